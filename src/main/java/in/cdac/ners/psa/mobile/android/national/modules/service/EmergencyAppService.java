/*
 * Runs two repeating jobs from one Android service that is both started and bound: a rescuer
 * location upload and an emergency SOS signal sender. Callers use the static helpers to send
 * action intents, and onStartCommand passes each action to a start or stop method. Each job is a
 * Runnable posted to its own Handler, and every network callback posts that same Runnable again. A
 * job therefore repeats until its stop method removes it or a step returns without posting again.
 * The fused location callback writes mCurrentLocation on a background looper, both jobs read that
 * field, and the server's signal id is kept in preferences so later sends and the stop message
 * refer to one signal.
 */
package in.cdac.ners.psa.mobile.android.national.modules.service;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.LocationUpdateInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.SendEmergencyAlertInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.SignalInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.EmergencyMessage;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.EpssSosDeviceType;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.SosMessageType;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.EmergencyAPIRepository;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.LocationAPIRepository;
import in.cdac.ners.psa.mobile.android.national.modules.enumerations.ServiceTypes;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.TransparentAlertActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.LocationConstants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Binding gives clients the instance through LocalBinder so they can register a
 * LocationUpdateListener; the started side is driven only by action intents.
 */
public class EmergencyAppService extends Service {

    private static final String TAG = EmergencyAppService.class.getSimpleName();
    /**
     * Both values are in milliseconds and go into the fused LocationRequest built in
     * startLocationRequest.
     */
    public static final long LOCATION_FETCH_FASTEST_INTERVAL = 5000;
    public static final long LOCATION_FETCH_INTERVAL = 2000;
    /**
     * Id of the ongoing notification passed to startForeground.
     */
    private static final int ONGOING_NOTIFICATION_ID = 7005;
    /**
     * Extra keys written by startEmergencyRequestService and read back in onStartCommand; a
     * missing service id reads as -1.
     */
    private static final String SERVICE_ID = "serviceId";
    private static final String SHOUT_ENABLED = "isShoutEnabled";

    /**
     * Delay between emergency sends, 60 000 ms, used when the send callbacks post the task again.
     */
    private long EMERGENCY_UPDATE_INTERVAL = 60 * 1000;
    /**
     * Delay between location uploads in milliseconds; startLocationRequest overwrites it from the
     * update_frequency preference.
     */
    private long LOCATION_UPDATE_INTERVAL = Constants.RESCUER_SERVICE_LOCATION_UPDATE_FREQUENCY;
    /**
     * Loopers of the two HandlerThreads made in onCreate: the first delivers fused location
     * callbacks and the second runs emergency sends; onDestroy quits both.
     */
    private Looper mServiceLooper, mEmergencyServiceLooper;
    private LocationCallback mLocationCallback;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Latest known fix, written on the location looper thread and read by both jobs; while it is
     * null, messages carry zero coordinates.
     */
    private Location mCurrentLocation;
    /**
     * Guards locationUpdateListener, because the fused callback reads it on the location thread
     * while bound clients set or clear it from their own threads.
     */
    private Object locationUpdateListenerLock = new Object();
    private LocationUpdateListener locationUpdateListener;
    private CitizenInfo mCitizenInfo;
    /**
     * Each is null whenever its job is stopped, and callbacks check for null before posting again,
     * so clearing the field ends the cycle even for a request already in flight.
     */
    private Handler locationUpdateHandler, emergencySignalUpdateHandler;

    /**
     * One instance is reused for every post so that removeCallbacks in the start and stop methods
     * can match it.
     */
    private final Runnable UPDATE_LOCATION_TASK = new UpdateLocationTask();
    /**
     * Not final because startEmergencyRequest replaces it for each new emergency, so the task
     * carries that request's shout flag and service id.
     */
    private Runnable UPDATE_EMERGENCY_TASK = new SendEmergencyRequestTask(false, 0);

    private final IBinder mBinder = new LocalBinder();

    /**
     * Promotes the service to the foreground with the location-active notification; when
     * Utils.showNotification returns null the service stays in the background.
     */
    private void startInForeground() {
        Notification notification = Utils.showNotification(ONGOING_NOTIFICATION_ID, this, R.mipmap.ic_launcher_112, getResources().getString(R.string.msg_112_location_update_is_active));
        if(notification!=null) {
            startForeground(ONGOING_NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The citizen is read here so a location task that runs before any start command has
        // profile data; onStartCommand and prepareAlertObject read it again.
        mCitizenInfo = DBUtils.getCitizen(this);

        // Start up the thread running the service.  We create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        HandlerThread thread = new HandlerThread("LocationServiceHandler");
        thread.start();

        // Get the HandlerThread's Looper and use it for the location callbacks
        mServiceLooper = thread.getLooper();

        // A second thread keeps emergency sends off both the main thread and the location callback
        // thread.
        HandlerThread emergencyServiceHandlerThread = new HandlerThread("EmergencyServiceHandler");
        emergencyServiceHandlerThread.start();
        mEmergencyServiceLooper = emergencyServiceHandlerThread.getLooper();
    }

    @Override
    public void onDestroy() {
        // Handlers are cleared before the loopers quit, so nothing is posted again to a dead
        // thread. Location updates are removed here even when stopLocationRequest kept them for
        // volunteer mode.
        stopEmergencyRequest();
        stopLocationRequest();
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        // Quitting ends both HandlerThreads, and messages still queued on them are discarded.
        mServiceLooper.quit();
        mEmergencyServiceLooper.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same LocalBinder every time; binding does not start either job.
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, and an intent without a known action falls
        // through, so neither case starts or stops anything.
        if(intent!=null && intent.getAction()!=null) {
            String action= intent.getAction();

            // The citizen is refreshed for each command so that profile changes made since
            // creation are used.
            mCitizenInfo = DBUtils.getCitizen(this);
            switch (action) {
                // Runs one location upload right away; it only repeats if locationUpdateHandler
                // was already set by START_LOCATION_SERVICE.
                case "in.cdac.ners.psa.mobile.android.national.RESCUER_SERVICE_DEFAULT":
                    updateLocation();
                    break;
                case "in.cdac.ners.psa.mobile.android.national.START_LOCATION_SERVICE":
                    startLocationRequest();
                    break;
                case "in.cdac.ners.psa.mobile.android.national.STOP_LOCATION_SERVICE":
                    stopLocationRequest();
                    break;
                case "in.cdac.ners.psa.mobile.android.national.SEND_EMERGENCY_REQUEST":
                    // Counter 1 marks the next send as the first of a new emergency, so
                    // prepareAlertObject sends invoke id 0 and the returned signal id gets stored.
                    counter = 1;
                    boolean isShoutEnabled = intent.getBooleanExtra(SHOUT_ENABLED, false);
                    int serviceId = intent.getIntExtra(SERVICE_ID, -1);
                    startEmergencyRequest(isShoutEnabled, serviceId);
                    break;
                case "in.cdac.ners.psa.mobile.android.national.SEND_SAFE_REQUEST":
                    // The repeating SOS task is removed and its handler cleared first, so no
                    // further SOS send is posted after the stop message.
                    stopEmergencyRequest();
                    sendSafeRequest();
                    break;
                default:
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // call may get the null intent handled above.
        return START_STICKY;
    }

    /**
     * Sends a STOP_SOS_MSG that carries the stored signal id; nothing is sent when
     * prepareAlertObject returns null.
     */
    private void sendSafeRequest() {

        final EmergencyMessage emergencyMessage = prepareAlertObject(false, ServiceTypes.OTHERS, true);
        if (emergencyMessage != null) {
            // The repository is built with the message's state code, which prepareAlertObject may
            // have replaced with the geocoded state.
            SendEmergencyAlertInteractorImpl interactor = new SendEmergencyAlertInteractorImpl(new EmergencyAPIRepository(emergencyMessage.getStateCode()));
            interactor.sendEmergencyAlert(emergencyMessage, new InteractorCallback<String>() {
                @Override
                public void onSuccess(String response, int requestId) {
                    SignalInfo signalInfo = new Gson().fromJson(response, SignalInfo.class);
                    if (signalInfo != null) {
                        // After a confirmed stop the stored id is reset to 0, so a later stop or
                        // second SOS send carries 0 until a new first send stores an id.
                        PreferencesManager.set(EmergencyAppService.this, "current_signal_id", 0l);
                        Utils.showNotification(120, getApplicationContext(), R.mipmap.ic_launcher_112, "STOPPED GPRS Signal id: " + signalInfo.getSignalId() +" " + new Date(System.currentTimeMillis()));
                    }
                }

                @Override
                public void onError(int requestId, String errorMessage, int statusCode) {
                    try {
                        Utils.showNotification(120, getApplicationContext(), R.mipmap.ic_launcher_112, "STOPPING GPRS Failed " + new Date(System.currentTimeMillis()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showNotification(120, getApplicationContext(), R.mipmap.ic_launcher_112, "STOPPING GPRS Failed " + new Date(System.currentTimeMillis()));
                    }
                }
            });
        }
    }

    /**
     * Builds and sends one SOS, while its callbacks schedule the next send after
     * EMERGENCY_UPDATE_INTERVAL. When prepareAlertObject returns null, nothing is sent or posted
     * again and counter stays the same, so the cycle ends.
     */
    private void sendEmergencyRequest(boolean isShoutEnabled, int serviceId) {
        final EmergencyMessage emergencyMessage = prepareAlertObject(isShoutEnabled,ServiceTypes.getServiceType(serviceId), false);
        if (emergencyMessage != null) {
            SendEmergencyAlertInteractorImpl interactor = new SendEmergencyAlertInteractorImpl(new EmergencyAPIRepository(emergencyMessage.getStateCode()));
            interactor.sendEmergencyAlert(emergencyMessage, new InteractorCallback<String>() {
                @Override
                public void onSuccess(String response, int requestId) {
                    SignalInfo signalInfo = new Gson().fromJson(response, SignalInfo.class);
                    if (signalInfo != null) {
                        Log.e(TAG, "sendEmergencyRequest success");
                        // Only the first send, with invoke id 0, stores the returned signal id;
                        // later sends reuse it as their invoke id.
                        if (emergencyMessage.getInvokeId() == 0) {
                            PreferencesManager.set(EmergencyAppService.this, "current_signal_id", signalInfo.getSignalId());
                        }

                        Utils.showNotification(120, getApplicationContext(), R.mipmap.ic_launcher_112, "Emergency GPRS " +"@ Signal id: "+signalInfo.getSignalId()+" " + new Date(System.currentTimeMillis()));
                        startActivity(TransparentAlertActivity.getEmergencyIntent(EmergencyAppService.this));
                        if (emergencySignalUpdateHandler != null) {
                            // Posting again runs on the emergency looper; a null handler means
                            // stopEmergencyRequest ran in the meantime, so the cycle ends.
                            emergencySignalUpdateHandler.postDelayed(UPDATE_EMERGENCY_TASK, EMERGENCY_UPDATE_INTERVAL);
                        }
                    }
                }
                @Override
                public void onError(int requestId, String errorMessage, int statusCode) {
                    try {
                        Utils.showNotification(120, getApplicationContext(), R.mipmap.ic_launcher_112, "Emergency GPRS Failed " + "@ " + new Date(System.currentTimeMillis()));
                        if (emergencySignalUpdateHandler != null) {
                            emergencySignalUpdateHandler.postDelayed(UPDATE_EMERGENCY_TASK, EMERGENCY_UPDATE_INTERVAL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showNotification(120, getApplicationContext(), R.mipmap.ic_launcher_112, "Emergency GPRS Failed " +"@ " +  new Date(System.currentTimeMillis()));
                        if (emergencySignalUpdateHandler != null) {
                            emergencySignalUpdateHandler.postDelayed(UPDATE_EMERGENCY_TASK, EMERGENCY_UPDATE_INTERVAL);
                        }
                    }
                }
            });
            // Incremented right after dispatch rather than in the callbacks, so the next send
            // reads 2, 3 and so on even when the previous one failed.
            counter++;
        }
    }

    /**
     * Send count of the current emergency, set on the main thread by onStartCommand and read and
     * incremented on the emergency thread; 1 means first send.
     */
    private int counter = 0;

    private void startEmergencyRequest(boolean isShoutEnabled, int serviceId) {
        // The first send is immediate and the send callbacks post the later ones, all as
        // UPDATE_EMERGENCY_TASK, the instance that removeCallbacks here and in
        // stopEmergencyRequest matches. Sends run on the emergency handler thread, as the
        // geocoder lookup blocks.
        if (emergencySignalUpdateHandler != null) {
            emergencySignalUpdateHandler.removeCallbacks(UPDATE_EMERGENCY_TASK);
        }
        UPDATE_EMERGENCY_TASK = new SendEmergencyRequestTask(isShoutEnabled, serviceId);
        // A new Handler on the same emergency looper is made for each start; stopEmergencyRequest
        // sets it to null to end the cycle.
        emergencySignalUpdateHandler = new Handler(mEmergencyServiceLooper);
        emergencySignalUpdateHandler.post(UPDATE_EMERGENCY_TASK);//will repeat post by itself
        startInForeground();
    }

    private void stopEmergencyRequest() {
        // A service has one foreground state, so this also removes the notification started by the
        // location job.
        stopForeground(true);
        if (emergencySignalUpdateHandler != null) {
            emergencySignalUpdateHandler.removeCallbacks(UPDATE_EMERGENCY_TASK);
            emergencySignalUpdateHandler = null;
        }
    }



    /**
     * Stops the periodic upload; while is_volunteer_on is 1 the fused updates keep running, so
     * mCurrentLocation keeps being refreshed.
     */
    private void stopLocationRequest() {
        stopForeground(true);

        if(locationUpdateHandler!=null) {
            locationUpdateHandler.removeCallbacks(UPDATE_LOCATION_TASK);
            locationUpdateHandler = null;
        }

        if(PreferencesManager.getInt(this,"is_volunteer_on",0)==1){
            return;
        }

        Log.i(TAG, "Removing location updates");
        if (mFusedLocationClient == null) {
            return;
        }

        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    /**
     * Sets up fused updates and the upload cycle. Above Lollipop, a missing fine-location
     * permission returns before anything starts.
     */
    private void startLocationRequest() {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!Utils.hasPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return;
            }
        }

        // The client and callback are created once and reused, so removeLocationUpdates in the
        // stop method and onDestroy receives the same callback that was registered.
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(EmergencyAppService.this);
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    mCurrentLocation = locationResult.getLastLocation();
                    synchronized (locationUpdateListenerLock) {
                        if (locationUpdateListener != null) {
                            Log.e(TAG, "f");
                            locationUpdateListener.onLocationUpdated(locationResult.getLastLocation());
                        }
                    }
                }
                };
        }

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(LOCATION_FETCH_INTERVAL);
        locationRequest.setFastestInterval(LOCATION_FETCH_FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            // Seeds mCurrentLocation from the last cached fix so the first upload can carry
            // coordinates before a fresh update arrives; a null result leaves the field unchanged.
            mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        mCurrentLocation = task.getResult();
                        Log.e(TAG, "i");
                    }
                }
            });
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission." + unlikely);
        }

        try {
            // Passing mServiceLooper delivers onLocationResult on the LocationServiceHandler
            // thread rather than on the main thread.
            mFusedLocationClient.requestLocationUpdates(locationRequest,
                    mLocationCallback, mServiceLooper);
        } catch (SecurityException unlikely) {
        }

        // The preference holds seconds: "30" gives 30 000 ms, while "0" or "-5" falls under 1000
        // and uses the default. A missing or non-numeric value throws NumberFormatException and
        // keeps the previous interval.
        String updateFrequencyValue = PreferencesManager.getString(this,"update_frequency");
        try {
            LOCATION_UPDATE_INTERVAL = Long.valueOf(updateFrequencyValue) * 1000;
            if(LOCATION_UPDATE_INTERVAL<1000)
                LOCATION_UPDATE_INTERVAL=Constants.RESCUER_SERVICE_LOCATION_UPDATE_FREQUENCY;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        if (locationUpdateHandler != null) {
            locationUpdateHandler.removeCallbacks(UPDATE_LOCATION_TASK);
        }
        // A Handler made without arguments binds to the calling thread's looper; this runs from
        // onStartCommand, so uploads run on the main thread.
        locationUpdateHandler = new Handler();
        locationUpdateHandler.post(UPDATE_LOCATION_TASK);//will repeat post by itself
        startInForeground();
    }


    /**
     * Each helper sends an action intent through startService, and the service handles it in
     * onStartCommand.
     */
    public static void startLocationService(Context context) {
        Intent intent= new Intent(context, EmergencyAppService.class);
        intent.setAction("in.cdac.ners.psa.mobile.android.national.START_LOCATION_SERVICE");
        context.startService(intent);
        return;
    }

    public static void stopLocationService(Context context) {
        Intent intent= new Intent(context, EmergencyAppService.class);
        intent.setAction("in.cdac.ners.psa.mobile.android.national.STOP_LOCATION_SERVICE");
        context.startService(intent);
        return;
    }
    public static void startEmergencyRequestService(Context context, boolean isShoutEnabled, int serviceId) {
        Intent intent = new Intent(context, EmergencyAppService.class);
        intent.putExtra(SHOUT_ENABLED, isShoutEnabled);
        intent.putExtra(SERVICE_ID, serviceId);
        intent.setAction("in.cdac.ners.psa.mobile.android.national.SEND_EMERGENCY_REQUEST");
        context.startService(intent);
    }
    public static void startSafeRequestService(Context context) {
        Intent intent = new Intent(context, EmergencyAppService.class);
        intent.setAction("in.cdac.ners.psa.mobile.android.national.SEND_SAFE_REQUEST");
        context.startService(intent);
    }

    /**
     * Posted, and posted again, on locationUpdateHandler; each run makes one upload attempt.
     */
    private class UpdateLocationTask implements Runnable {

        @Override
        public void run() {
            Log.e(TAG, UpdateLocationTask.class.getSimpleName());
            updateLocation();
        }
    }


    // Sends the rescuer's current location when volunteering is on
    private void updateLocation() {
        // Unless volunteering is on and the citizen is a rescuer with KYC who is verified, nothing
        // is sent and nothing is posted again, so the cycle stops until a start command posts the
        // task again.
        if(mCitizenInfo!=null) {
            if (!(PreferencesManager.getInt(this, "is_volunteer_on", 0) == 1 && mCitizenInfo.isRescuer() && mCitizenInfo.isKycAvailable() && mCitizenInfo.isVerifiedUser())) {
                return;
            }

            EmergencyMessage emergencyMessage = new EmergencyMessage();
            emergencyMessage.setHeader("NIM");
            emergencyMessage.setMessageType(SosMessageType.USR_LOCATION_UPDATE);
            emergencyMessage.setDeviceType(EpssSosDeviceType.APK);
            emergencyMessage.setMobileNo(mCitizenInfo.getMobileNo());
            emergencyMessage.setSenderName(mCitizenInfo.getPersonName());
            emergencyMessage.setStateCode(mCitizenInfo.getStateCode());
            emergencyMessage.setAppVersion(Utils.getVersionName(this));
            emergencyMessage.setDeviceInfo(Utils.getDeviceDetails());

            try {
                if (mCurrentLocation != null) {
                    // With a fix, validGps "A" and the fix's own time are sent; without one, "V"
                    // with zero coordinates and the current time is sent.
                    emergencyMessage.setValidGps("A");
                    emergencyMessage.setLatitude(mCurrentLocation.getLatitude());
                    emergencyMessage.setLongitude(mCurrentLocation.getLongitude());
                    emergencyMessage.setSpeed(mCurrentLocation.getSpeed());
                    emergencyMessage.setAltitude(mCurrentLocation.getAltitude());
                    emergencyMessage.setGpsPacketTime(mCurrentLocation.getTime());
                    emergencyMessage.setGpsProvider("fused");
                } else {
                    emergencyMessage.setValidGps("V");
                    emergencyMessage.setLatitude(0);
                    emergencyMessage.setLongitude(0);
                    emergencyMessage.setSpeed(0);
                    emergencyMessage.setAltitude(0);
                    emergencyMessage.setGpsPacketTime(System.currentTimeMillis());
                    emergencyMessage.setGpsProvider("network");
                }
                // sendLocationUpdate handles rescheduling; an exception thrown here skips it,
                // which ends the cycle.
                sendLocationUpdate(emergencyMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // No citizen available; try again after the update interval
            if(locationUpdateHandler!=null) {
                locationUpdateHandler.postDelayed(UPDATE_LOCATION_TASK, LOCATION_UPDATE_INTERVAL);
            }
        }
    }
    /**
     * Every branch posts UPDATE_LOCATION_TASK again after LOCATION_UPDATE_INTERVAL while the
     * handler still exists, so success, a server error and no network all keep the cycle going.
     */
    private void sendLocationUpdate(final EmergencyMessage emergencyMessage) {
        if(Utils.isNetworkAvailable(EmergencyAppService.this, false)) {
            LocationUpdateInteractorImpl locationUpdateInteractor = new LocationUpdateInteractorImpl(new LocationAPIRepository());
            locationUpdateInteractor.uploadLocation(emergencyMessage, new InteractorCallback<String>() {
                @Override
                public void onSuccess(String response, int requestId) {
                    Utils.showNotification(Constants.NotificationConstants.RESCUER, EmergencyAppService.this.getApplicationContext(), R.mipmap.ic_launcher_112, EmergencyAppService.this.getResources().getString(R.string.rescuer_notification_update) + new Date(System.currentTimeMillis()));
                    if (locationUpdateHandler != null) {
                        locationUpdateHandler.postDelayed(UPDATE_LOCATION_TASK, LOCATION_UPDATE_INTERVAL);
                    }
                }

                @Override
                public void onError(int requestId, String errorMessage, int statusCode) {
                    Log.e("####################", "error :" + errorMessage);
                    Utils.showNotification(Constants.NotificationConstants.RESCUER, EmergencyAppService.this.getApplicationContext(), R.mipmap.ic_launcher_112, EmergencyAppService.this.getResources().getString(R.string.rescuer_notification_not_update) + new Date(System.currentTimeMillis()));
                    if (locationUpdateHandler != null) {
                        locationUpdateHandler.postDelayed(UPDATE_LOCATION_TASK, LOCATION_UPDATE_INTERVAL);
                    }
                }
            });
        }else{
            // When offline, no request is made and the attempt is only retried after the interval.
            Utils.showNotification(Constants.NotificationConstants.RESCUER, getApplicationContext(), R.mipmap.ic_launcher_112, getResources().getString(R.string.rescuer_notification_update_failed),R.raw.beep_long);
            if(locationUpdateHandler!=null) {
                locationUpdateHandler.postDelayed(UPDATE_LOCATION_TASK, LOCATION_UPDATE_INTERVAL);
            }
        }
    }

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public EmergencyAppService getService() {
            // Return this instance of EmergencyAppService so clients can call public methods
            return EmergencyAppService.this;
        }
    }

    /**
     * Called on the location looper thread with each new fix, so implementations run off the main
     * thread.
     */
    public interface LocationUpdateListener{
        void onLocationUpdated(Location location);
    }

    /**
     * Only one listener is kept, and setting a new one replaces the old.
     */
    public void setLocationUpdateListener(LocationUpdateListener locationUpdateListener){
        synchronized (locationUpdateListenerLock) {
            this.locationUpdateListener = locationUpdateListener;
        }
    }

    public void removeLocationUpdateListener(){
        synchronized (locationUpdateListenerLock) {
            this.locationUpdateListener = null;
        }
    }

    /**
     * Returns null when no citizen is stored or any step throws, and callers then send nothing.
     * Stop and SOS messages share the header, sender and state fields; only the SOS branch adds
     * coordinates, service code and count.
     */
    private EmergencyMessage prepareAlertObject(boolean isShoutEnabled, ServiceTypes type, boolean isStopSignal) {
        try {
            long currentTimeMillis=System.currentTimeMillis();
            double latitude = 0;
            double longitude = 0;
            double speed=0;
            double altitude = 0;
            double gpsAccuracy = 0;

            mCitizenInfo = DBUtils.getCitizen(this);
            if (mCitizenInfo != null) {
                EmergencyMessage emergencyMessage = new EmergencyMessage();
                emergencyMessage.setHeader("NIM");
                emergencyMessage.setDeviceType(EpssSosDeviceType.APK);
                if (mCitizenInfo.getMobileNo() != null) {
                    emergencyMessage.setMobileNo(mCitizenInfo.getMobileNo());
                }
                emergencyMessage.setSenderName(mCitizenInfo.getPersonName());
                emergencyMessage.setStateCode(mCitizenInfo.getStateCode());
                emergencyMessage.setAppVersion(Utils.getVersionName(this));
                emergencyMessage.setDeviceInfo(Utils.getDeviceDetails());
                Log.e(TAG, " location : " + mCurrentLocation);
                if (mCurrentLocation != null) {
                    // The fix's time replaces the current time as the packet time.
                    currentTimeMillis=mCurrentLocation.getTime();
                    latitude = mCurrentLocation.getLatitude();
                    longitude = mCurrentLocation.getLongitude();
                    speed = mCurrentLocation.getSpeed();
                    altitude = mCurrentLocation.getAltitude();

                    if (mCurrentLocation.hasAccuracy())
                        gpsAccuracy = mCurrentLocation.getAccuracy();
                    // The geocoded state replaces the citizen's stored state code only when
                    // LocationConstants maps it to a code; an empty or unmapped name keeps the
                    // stored code.
                    String state = getAddressFromLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                    if (state != null && !state.equals("")) {
                        String stateCode = LocationConstants.getStateCode(state);
                        if (stateCode != null) {
                            emergencyMessage.setStateCode(stateCode);
                        } else {
                            emergencyMessage.setStateCode(mCitizenInfo.getStateCode());
                        }
                    } else {
                        emergencyMessage.setStateCode(mCitizenInfo.getStateCode());
                    }
                }

                if (isStopSignal) {
                    emergencyMessage.setMessageType(SosMessageType.STOP_SOS_MSG);
                    long signalId = PreferencesManager.getLong(this,"current_signal_id");
                    emergencyMessage.setInvokeId(signalId);
                } else {
                    emergencyMessage.setMessageType(SosMessageType.EMERGENCY_SOS_MSG);
                    emergencyMessage.setServiceCode(getServiceCode(type, isShoutEnabled));
                    emergencyMessage.setShoutMsg(isShoutEnabled);
                    emergencyMessage.setValidGps("A");
                    emergencyMessage.setLatitude(latitude);
                    emergencyMessage.setLongitude(longitude);
                    emergencyMessage.setSpeed(speed);
                    emergencyMessage.setAltitude(altitude);
                    emergencyMessage.setGpsPacketTime(currentTimeMillis);
                    emergencyMessage.setGpsProvider("fused");

                    // Counter 1 sends invoke id 0 to open a new signal; any other count reuses the
                    // stored id.
                    if (counter == 1) {
                        emergencyMessage.setInvokeId(0l);
                    } else {
                        long signalId = PreferencesManager.getLong(this,"current_signal_id");
                        emergencyMessage.setInvokeId(signalId);
                    }

                    emergencyMessage.setCount(counter);
                    emergencyMessage.setGpsAccuracy(gpsAccuracy);
                }

                // Attach a pending emergency message if it is less than a minute old, then clear it
                if(PreferencesManager.getBoolean(this, "is_emergency_message")){
                    long timeDiff = System.currentTimeMillis() - PreferencesManager.getLong(this, "emergency_message_time");
                    // For example, a message saved 45 000 ms ago is attached because 60 000 > 45
                    // 000, while one saved 70 000 ms ago is not.
                    if( 60 * 1000 > timeDiff ){
                        emergencyMessage.setAdditionalInfo(PreferencesManager.getString(this, "emergency_message"));
                    }
                    PreferencesManager.set(this, "emergency_message_time", 0L);
                    PreferencesManager.set(this, "is_emergency_message", false);
                    PreferencesManager.set(this, "emergency_message", "");
                }

                return emergencyMessage;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a shout digit followed by one flag per service: shout with FIRE gives "1" +
     * "01000000" = "101000000", and POLICE without shout gives "010000000".
     */
    private String getServiceCode(ServiceTypes type, boolean isShoutEnabled) {
        String serviceCode = "0";
        if (isShoutEnabled) {
            serviceCode = "1";
        }
        switch (type) {
            case POLICE:
                serviceCode = serviceCode.concat("10000000");
                break;
            case FIRE:
                serviceCode = serviceCode.concat("01000000");
                break;
            case MEDICAL:
                serviceCode = serviceCode.concat("00100000");
                break;
            case DISASTER:
                serviceCode = serviceCode.concat("00010000");
                break;
            case WOMEN:
                serviceCode = serviceCode.concat("00001000");
                break;
            case CHILD:
                serviceCode = serviceCode.concat("00000100");
                break;
            case RAILWAY:
                serviceCode = serviceCode.concat("00000010");
                break;
            case OTHERS:
                serviceCode = serviceCode.concat("00000001");
                break;
            default:
                serviceCode = serviceCode.concat("1000000");
                break;
        }
        return serviceCode;
    }

    /**
     * Returns the admin area of the first address, or null when no geocoder is present, it finds
     * nothing or it fails.
     */
    private String getAddressFromLocation(double latitude, double longitude) {
        String result = null;
        try {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            if (Geocoder.isPresent()) {
                List<Address> list = geocoder.getFromLocation(
                        latitude, longitude, 1);
                if (list != null && list.size() > 0) {
                    Address address = list.get(0);
                    // only the admin area (state) of the first address is used
                    StringBuilder stringBuilder = new StringBuilder();
                    if (address != null) {
                        // getAdminArea may return null, and StringBuilder.append(null) writes the
                        // text "null", so in that case the result is that four-letter string.
                        stringBuilder.append(address.getAdminArea());
                    }
                    result = stringBuilder.toString();
                    Log.e(TAG, result);
                }
            } else {
                Log.e(TAG, "Geocoder not present");
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable connect to Geocoder", e);
        } catch (Throwable ignored) {
            // any other geocoder failure leaves the result as it is
        }
        return result;
    }

    /**
     * Holds one emergency's shout flag and service id so that each repeated post sends the same
     * request.
     */
    private class SendEmergencyRequestTask implements Runnable {
        boolean isShoutEnabled;
        int serviceId;


        public SendEmergencyRequestTask(boolean isShoutEnabled, int serviceId) {
            this.isShoutEnabled = isShoutEnabled;
            this.serviceId = serviceId;
        }

        @Override
        public void run() {
            Log.e(TAG, SendEmergencyRequestTask.class.getSimpleName());
            sendEmergencyRequest(isShoutEnabled, serviceId);
        }
    }

}
