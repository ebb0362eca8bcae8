/*
 * Runs location tracking and SOS messaging as one service that can be both started and bound.
 * Static helpers send action intents, and onStartCommand dispatches on them. Starting tracking
 * registers fused location updates on a private HandlerThread, caches the latest fix in
 * mCurrentLocation, and starts a main-thread loop that uploads rescuer location updates. Stopping
 * ends that loop and, unless the volunteer preference is on, the fused updates too. Emergency and
 * safe requests build an EmergencyMessage from the cached fix and the citizen record, geocode the
 * state and send it; the two are linked through the "current_signal_id" preference. Bound clients
 * can register a listener that receives each fused fix.
 */
package in.cdac.ners.psa.mobile.android.national.service;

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

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.LocationUpdateInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.SendEmergencyAlertInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.request.EmergencyMessage;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.request.EpssSosDeviceType;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.request.SosMessageType;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.SignalInfo;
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EmergencyAppService extends Service {

    private static final String TAG = "EmergencyAppService";
    /**
     * Intent extra keys that startEmergencyRequestService writes and onStartCommand reads back, so
     * both sides must use these same constants.
     */
    private static final String SHOUT_ENABLED = "isShoutEnabled";
    private static final String SERVICE_ID = "serviceId";

    /**
     * Both values are milliseconds and only feed the fused LocationRequest built in
     * startLocationRequest; they do not control how often location updates are uploaded.
     */
    public static final long LOCATION_FETCH_INTERVAL = 2 * 1000;
    public static final long LOCATION_FETCH_FASTEST_INTERVAL = 5 * 1000;

    /**
     * Created lazily by the first startLocationRequest together with mLocationCallback. It stays
     * null if tracking never started or permission was missing, and then onDestroy and
     * stopLocationRequest skip removal.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Looper of the HandlerThread made in onCreate. Fused callbacks and emergency sends run on it,
     * and onDestroy quits it.
     */
    private Looper mServiceLooper;
    /**
     * Handler that drives the upload loop, non-null only while tracking is active. Every
     * reschedule checks it for null, which is how the loop knows whether to continue.
     */
    private Handler locationUpdateHandler;
    private LocationCallback mLocationCallback;
    /**
     * Latest known fix, written by the fused callback on the service thread and by the
     * last-location listener. It stays null until either delivers, and messages then fall back to
     * zero coordinates.
     */
    private Location mCurrentLocation;
    private CitizenInfo mCitizenInfo;
    /**
     * Delay in milliseconds between uploads, replaced from the update_frequency preference each
     * time tracking starts.
     */
    private long LOCATION_UPDATE_INTERVAL = Constants.RESCUER_SERVICE_LOCATION_UPDATE_FREQUENCY;
    private LocationUpdateListener locationUpdateListener;
    /**
     * Guards locationUpdateListener, because clients set and clear it from their own thread while
     * the fused callback reads it on the service thread.
     */
    private Object locationUpdateListenerLock = new Object();
    /**
     * A single shared Runnable instance, so removeCallbacks can cancel any pending run posted with
     * post or postDelayed.
     */
    private final Runnable UPDATE_LOCATION_TASK = new UpdateLocationTask();
    private final IBinder mBinder = new LocalBinder();
    private static final int ONGOING_NOTIFICATION_ID = 7005;
    /**
     * Set to 1 for each emergency request before the send is posted. prepareAlertObject uses it to
     * choose the invoke id and copies it into the message count.
     */
    private int counter = 0;

    /**
     * Implemented by bound clients. onLocationUpdated runs on the service HandlerThread, not the
     * main thread, and receives the last location of each fused result.
     */
    public interface LocationUpdateListener {
        public void onLocationUpdated(Location location);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded here and again in every onStartCommand, so each message uses the citizen record
        // as it stood when the command arrived.
        mCitizenInfo = DBUtils.getCitizen(this);
        // A dedicated thread keeps fused callbacks and the emergency alert's blocking geocoder
        // call off the main thread.
        HandlerThread thread = new HandlerThread("LocationServiceHandler");
        thread.start();
        mServiceLooper = thread.getLooper();
    }

    @Override
    public void onDestroy() {
        // stopLocationRequest keeps fused updates alive when the volunteer preference is on, so
        // the explicit removal below is what ends them on destroy. The looper is quit only after
        // that removal.
        stopLocationRequest();
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        mServiceLooper.quit();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients get the LocalBinder and then call getService to reach setLocationUpdateListener
        // and removeLocationUpdateListener.
        return mBinder;
    }

    /**
     * Location update handler
     */
    private class UpdateLocationTask implements Runnable {
        @Override
        public void run() {
            // Runs on the thread whose handler posted it: the main thread for the upload loop
            // started in startLocationRequest.
            updateLocation();
        }
    }

    /**
     * Each static starter sends an action string through startService. onStartCommand switches on
     * the exact same literals and has no default branch, so a mismatched action does nothing.
     */
    public static void startLocationService(Context context) {
        Intent intent = new Intent(context, EmergencyAppService.class);
        intent.setAction("in.cdac.ners.psa.mobile.android.national.START_LOCATION_SERVICE");
        context.startService(intent);
    }

    /**
     * Stopping also goes through startService rather than stopService, so the service instance
     * stays alive and only tracking ends.
     */
    public static void stopLocationService(Context context) {
        Intent intent = new Intent(context, EmergencyAppService.class);
        intent.setAction("in.cdac.ners.psa.mobile.android.national.STOP_LOCATION_SERVICE");
        context.startService(intent);
    }

    /**
     * Starts emergency alert submission service
     *
     * @param context
     * @param shoutAlert
     * @param serviceType
     */
    public static void startEmergencyRequestService(Context context, boolean shoutAlert, int serviceType) {
        // shoutAlert and serviceType travel as intent extras; a missing SERVICE_ID reads back as
        // -1 in onStartCommand.
        Intent intent = new Intent(context, EmergencyAppService.class);
        intent.putExtra(SHOUT_ENABLED, shoutAlert);
        intent.putExtra(SERVICE_ID, serviceType);
        intent.setAction("in.cdac.ners.psa.mobile.android.national.SEND_EMERGENCY_REQUEST");
        context.startService(intent);
    }

    /**
     * Starts safe request submission service
     *
     * @param context
     */
    public static void startSafeRequestService(Context context) {
        Intent intent = new Intent(context, EmergencyAppService.class);
        intent.setAction("in.cdac.ners.psa.mobile.android.national.SEND_SAFE_REQUEST");
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can redeliver a null intent; the service then keeps running with
        // nothing to do.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        mCitizenInfo = DBUtils.getCitizen(this);
        switch (action) {
            case "in.cdac.ners.psa.mobile.android.national.RESCUER_SERVICE_DEFAULT":
                updateLocation();
                break;
            case "in.cdac.ners.psa.mobile.android.national.START_LOCATION_SERVICE":
                startLocationRequest();
                break;
            case "in.cdac.ners.psa.mobile.android.national.STOP_LOCATION_SERVICE":
                stopLocationRequest();
                break;
            case "in.cdac.ners.psa.mobile.android.national.SEND_EMERGENCY_REQUEST": {
                counter = 1;
                final boolean shoutAlert = intent.getBooleanExtra(SHOUT_ENABLED, false);
                final int serviceType = intent.getIntExtra(SERVICE_ID, -1);
                // The alert's geocoder lookup blocks, so it is built and sent on the service thread.
                new Handler(mServiceLooper).post(new Runnable() {
                    @Override
                    public void run() {
                        sendEmergencyRequest(shoutAlert, serviceType);
                    }
                });
            }
            break;
            case "in.cdac.ners.psa.mobile.android.national.SEND_SAFE_REQUEST": {
                sendSafeRequest();
            }
            break;
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why a
        // null intent is handled above.
        return START_STICKY;
    }

    /**
     * Sends a stop message that carries the signal id saved by the last successful emergency
     * alert. On success it resets that id to 0, so a later emergency starts fresh. A null message
     * from prepareAlertObject ends the call with no request and no notification.
     */
    private void sendSafeRequest() {
        EmergencyMessage emergencyMessage = prepareAlertObject(false, ServiceTypes.OTHERS, true);
        if (emergencyMessage == null) {
            return;
        }
        // The repository is built per call with the message's state code, which prepareAlertObject
        // may have replaced with the geocoded state.
        new SendEmergencyAlertInteractorImpl(new EmergencyAPIRepository(emergencyMessage.getStateCode()))
                .sendEmergencyAlert(emergencyMessage, new InteractorCallback<SignalInfo>() {
                    @Override
                    public void onSuccess(SignalInfo response, int requestId) {
                        if (response != null) {
                            PreferencesManager.set(EmergencyAppService.this, "current_signal_id", 0L);
                            Utils.showNotification(120,
                                    EmergencyAppService.this.getApplicationContext(),
                                    R.mipmap.ic_launcher_112,
                                    "STOPPED GPRS Signal id: " + response.getSignalId() + " " + new Date(System.currentTimeMillis()));
                        }
                    }

                    @Override
                    public void onError(int requestId, String errorMessage, int statusCode) {
                        try {
                            Utils.showNotification(120,
                                    EmergencyAppService.this.getApplicationContext(),
                                    R.mipmap.ic_launcher_112,
                                    "STOPPING GPRS Failed " + new Date(System.currentTimeMillis()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showNotification(120,
                                    EmergencyAppService.this.getApplicationContext(),
                                    R.mipmap.ic_launcher_112,
                                    "STOPPING GPRS Failed " + new Date(System.currentTimeMillis()));
                        }
                    }
                });
    }

    /**
     * Sending emergency alert request to the server
     *
     * @param shoutAlert
     * @param serviceType
     */
    private void sendEmergencyRequest(boolean shoutAlert, int serviceType) {
        // Runs on the service thread. The message is built with the cached fix as it stands at
        // that moment, not as it stood when the request was made.
        EmergencyMessage emergencyMessage = prepareAlertObject(shoutAlert,
                ServiceTypes.getServiceType(serviceType), false);
        if (emergencyMessage == null) {
            return;
        }
        new SendEmergencyAlertInteractorImpl(new EmergencyAPIRepository(emergencyMessage.getStateCode()))
                .sendEmergencyAlert(emergencyMessage, new InteractorCallback<SignalInfo>() {
                    @Override
                    public void onSuccess(SignalInfo response, int requestId) {
                        // A null response counts as neither success nor failure: nothing is
                        // stored, no notification is shown and no screen is opened.
                        if (response != null) {
                            // The stored id becomes the invoke id of the stop message built by
                            // sendSafeRequest, and of later emergency messages whenever counter is
                            // not 1.
                            PreferencesManager.set(EmergencyAppService.this, "current_signal_id", response.getSignalId());
                            Utils.showNotification(120,
                                    EmergencyAppService.this.getApplicationContext(),
                                    R.mipmap.ic_launcher_112,
                                    "Emergency GPRS @ Signal id: " + response.getSignalId() + " " + new Date(System.currentTimeMillis()));
                            // Opening transparent emergency screen
                            startActivity(TransparentAlertActivity.getEmergencyIntent(EmergencyAppService.this));
                        }
                    }

                    @Override
                    public void onError(int requestId, String errorMessage, int statusCode) {
                        try {
                            Utils.showNotification(120,
                                    EmergencyAppService.this.getApplicationContext(),
                                    R.mipmap.ic_launcher_112,
                                    "Emergency GPRS Failed @ " + new Date(System.currentTimeMillis()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showNotification(120,
                                    EmergencyAppService.this.getApplicationContext(),
                                    R.mipmap.ic_launcher_112,
                                    "Emergency GPRS Failed @ " + new Date(System.currentTimeMillis()));
                        }
                    }
                });
    }

    /**
     * Always drops the foreground state and the upload loop. Fused updates are removed only when
     * the volunteer preference is not 1, so a volunteer keeps feeding mCurrentLocation and any
     * registered listener.
     */
    private void stopLocationRequest() {
        stopForeground(true);
        if (locationUpdateHandler != null) {
            locationUpdateHandler.removeCallbacks(UPDATE_LOCATION_TASK);
            // Nulling the handler also stops upload callbacks already in flight from rescheduling,
            // since every reschedule checks it for null.
            locationUpdateHandler = null;
        }

        if (PreferencesManager.getInt(this, "is_volunteer_on", 0) == 1) {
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
     * The client and callback are created once and reused. Each call registers updates again with
     * the same callback, rereads the interval and restarts the upload loop.
     */
    private void startLocationRequest() {
        // Above API 21, a missing fine-location permission aborts setup entirely; on older
        // versions the SecurityException handlers below cover it.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) && !Utils.hasPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Only the newest fix of a batch is kept. The listener is called under the
                    // lock, so set or remove calls wait until a delivery in progress returns.
                    mCurrentLocation = locationResult.getLastLocation();
                    synchronized (locationUpdateListenerLock) {
                        if (locationUpdateListener != null)
                            locationUpdateListener.onLocationUpdated(locationResult.getLastLocation());
                    }
                }
            };
        }

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(LOCATION_FETCH_INTERVAL);
        locationRequest.setFastestInterval(LOCATION_FETCH_FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            // Seeds mCurrentLocation from the cached last fix, so an alert sent before the first
            // callback still has coordinates; a null result leaves it unchanged.
            mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@Nonnull Task<Location> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        mCurrentLocation = task.getResult();
                    }
                }
            });
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission." + unlikely);
        }
        try {
            // Passing mServiceLooper makes onLocationResult run on the HandlerThread instead of
            // the caller's thread.
            mFusedLocationClient.requestLocationUpdates(locationRequest,
                    mLocationCallback, mServiceLooper);
        } catch (SecurityException unlikely) {
            // Updates are silently skipped without location permission
        }
        // The preference holds seconds: "30" gives 30000 ms, and anything below one second, such
        // as "0", falls back to the constant. A missing or non-numeric value throws
        // NumberFormatException and keeps the previous interval.
        String updateFrequency = PreferencesManager.getString(this, "update_frequency");
        try {
            LOCATION_UPDATE_INTERVAL = (Long.valueOf(updateFrequency) * 1000);
            if (LOCATION_UPDATE_INTERVAL < 1000) {
                LOCATION_UPDATE_INTERVAL = Constants.RESCUER_SERVICE_LOCATION_UPDATE_FREQUENCY;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Cancels a pending run left by an earlier start, so restarting does not leave two loops
        // running.
        if (locationUpdateHandler != null) {
            locationUpdateHandler.removeCallbacks(UPDATE_LOCATION_TASK);
        }
        // Bound to the calling thread's looper, which is the main thread when reached from
        // onStartCommand. Posting at once makes the first update go out without waiting one
        // interval.
        locationUpdateHandler = new Handler();
        locationUpdateHandler.post(UPDATE_LOCATION_TASK);
        startInForeground();
    }

    /**
     * Sends one rescuer location update only when the volunteer preference is 1 and the citizen is
     * a rescuer with KYC available and a verified account; sendLocationUpdate then schedules the
     * next run.
     */
    private void updateLocation() {
        if (mCitizenInfo != null) {
            if (PreferencesManager.getInt(EmergencyAppService.this, "is_volunteer_on", 0) == 1
                    && mCitizenInfo.isRescuer() &&
                    mCitizenInfo.isKycAvailable() && mCitizenInfo.isVerifiedUser()) {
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
                    // With a fix, its coordinates, speed, altitude and time are sent. Without one,
                    // zero values and the current time are sent with a different validity flag and
                    // provider label.
                    if (mCurrentLocation != null) {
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
                    sendLocationUpdate(emergencyMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (locationUpdateHandler != null) {
                locationUpdateHandler.postDelayed(UPDATE_LOCATION_TASK, LOCATION_UPDATE_INTERVAL);
            }
        }
    }

    /**
     * Every outcome, including no network, posts the next run after LOCATION_UPDATE_INTERVAL while
     * the handler is non-null. The loop therefore continues until stopLocationRequest nulls it.
     */
    private void sendLocationUpdate(EmergencyMessage emergencyMessage) {
        // With no network no request is made, and a notification with a long beep reports the
        // failure instead.
        if (Utils.isNetworkAvailable(this, false)) {
            new LocationUpdateInteractorImpl(new LocationAPIRepository())
                    .uploadLocation(emergencyMessage, new InteractorCallback<SignalInfo>() {
                        @Override
                        public void onSuccess(SignalInfo response, int requestId) {
                            Utils.showNotification(Constants.NotificationConstants.RESCUER,
                                    EmergencyAppService.this.getApplicationContext(),
                                    R.mipmap.ic_launcher_112,
                                    EmergencyAppService.this.getResources().getString(R.string.rescuer_notification_update) + new Date(System.currentTimeMillis()));
                            if (locationUpdateHandler != null) {
                                locationUpdateHandler.postDelayed(UPDATE_LOCATION_TASK, LOCATION_UPDATE_INTERVAL);
                            }
                        }

                        @Override
                        public void onError(int requestId, String errorMessage, int statusCode) {
                            Utils.showNotification(Constants.NotificationConstants.RESCUER,
                                    EmergencyAppService.this.getApplicationContext(),
                                    R.mipmap.ic_launcher_112,
                                    EmergencyAppService.this.getResources().getString(R.string.rescuer_notification_not_update) + new Date(System.currentTimeMillis()));
                            if (locationUpdateHandler != null) {
                                locationUpdateHandler.postDelayed(UPDATE_LOCATION_TASK, LOCATION_UPDATE_INTERVAL);
                            }
                        }
                    });
        } else {
            Utils.showNotification(Constants.NotificationConstants.RESCUER, getApplicationContext(), R.mipmap.ic_launcher_112,
                    this.getResources().getString(R.string.rescuer_notification_update_failed), R.raw.beep_long);
            if (locationUpdateHandler != null) {
                locationUpdateHandler.postDelayed(UPDATE_LOCATION_TASK, LOCATION_UPDATE_INTERVAL);
            }
        }

    }

    /**
     * startForeground is called only when Utils.showNotification returns a notification; otherwise
     * the service keeps running without foreground status.
     */
    private void startInForeground() {
        Notification foregroundNotification = Utils.showNotification(ONGOING_NOTIFICATION_ID,
                this, R.mipmap.ic_launcher_112, this.getResources()
                        .getString(R.string.msg_112_location_update_is_active));
        if (foregroundNotification != null) {
            startForeground(ONGOING_NOTIFICATION_ID, foregroundNotification);
        }
    }

    /**
     * This is the object that receives interactions from clients.
     */
    public class LocalBinder extends Binder {
        public EmergencyAppService getService() {
            // Return this service instance so clients can call public methods
            return EmergencyAppService.this;
        }
    }

    /**
     * Replaces any earlier listener, since only one is held at a time.
     */
    public void setLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        synchronized (locationUpdateListenerLock) {
            this.locationUpdateListener = locationUpdateListener;
        }
    }

    public void removeLocationUpdateListener() {
        synchronized (locationUpdateListenerLock) {
            this.locationUpdateListener = null;
        }
    }

    /**
     * Builds either an emergency alert or, when isStopSignal is true, a stop message. The state
     * code starts as the citizen's registered state and is replaced when the geocoded state maps
     * to a code. Returns null if any step throws, for example when mCitizenInfo is null.
     */
    private EmergencyMessage prepareAlertObject(boolean shoutAlert,
                                                ServiceTypes serviceType, boolean isStopSignal) {
        try {
            // Defaults used when there is no cached fix: zero coordinates, speed, altitude and
            // accuracy, with the current time as the fix time.
            long gpsFixTime = System.currentTimeMillis();
            double latitude = 0;
            double longitude = 0;
            double speed = 0;
            double altitude = 0;
            double gpsAccuracy = 0;
            EmergencyMessage emergencyMessage = new EmergencyMessage();
            emergencyMessage.setHeader("NIM");
            emergencyMessage.setDeviceType(EpssSosDeviceType.APK);
            emergencyMessage.setMobileNo(mCitizenInfo.getMobileNo());
            emergencyMessage.setSenderName(mCitizenInfo.getPersonName());
            emergencyMessage.setStateCode(mCitizenInfo.getStateCode());
            emergencyMessage.setAppVersion(Utils.getVersionName(this));
            emergencyMessage.setDeviceInfo(Utils.getDeviceDetails());
            if (mCurrentLocation != null) {
                gpsFixTime = mCurrentLocation.getTime();
                latitude = mCurrentLocation.getLatitude();
                longitude = mCurrentLocation.getLongitude();
                speed = mCurrentLocation.getSpeed();
                altitude = mCurrentLocation.getAltitude();
                // Accuracy stays 0 when the fix reports none.
                if (mCurrentLocation.hasAccuracy()) {
                    gpsAccuracy = mCurrentLocation.getAccuracy();
                }

                // Geocoder lookup is synchronous and runs on the thread building the alert, the
                // service thread for an emergency alert.
                String state = getAddressFromLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                // An empty or null state, or one that LocationConstants cannot map, keeps the
                // registered state code set above.
                if (state != null && !state.equals("")) {
                    String stateCode = LocationConstants.getStateCode(state);
                    // Setting state according to current location
                    if (stateCode != null) {
                        emergencyMessage.setStateCode(stateCode);
                    }
                }
            }
            // A stop message carries only the stored signal id as its invoke id; coordinates,
            // service code, shout flag and count are set only on emergency messages.
            if (isStopSignal) {
                emergencyMessage.setMessageType(SosMessageType.STOP_SOS_MSG);
                emergencyMessage.setInvokeId(PreferencesManager.getLong(this, "current_signal_id"));
            } else {
                emergencyMessage.setMessageType(SosMessageType.EMERGENCY_SOS_MSG);
                emergencyMessage.setServiceCode(getServiceCode(serviceType, shoutAlert));
                emergencyMessage.setShoutMsg(shoutAlert);
                emergencyMessage.setValidGps("A");
                emergencyMessage.setLatitude(latitude);
                emergencyMessage.setLongitude(longitude);
                emergencyMessage.setSpeed(speed);
                emergencyMessage.setAltitude(altitude);
                emergencyMessage.setGpsPacketTime(gpsFixTime);
                emergencyMessage.setGpsProvider("fused");
                // An emergency request always sets counter to 1 before posting, so a fresh alert
                // goes out with invoke id 0 and count 1.
                if (counter == 1) {
                    emergencyMessage.setInvokeId(0);
                } else {
                    emergencyMessage.setInvokeId(PreferencesManager.getLong(this, "current_signal_id"));
                }
                emergencyMessage.setCount(counter);
                emergencyMessage.setGpsAccuracy(gpsAccuracy);
            }
            return emergencyMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param serviceType
     * @param isShoutAlert
     * @return service code, a 5 digit String
     */
    private String getServiceCode(ServiceTypes serviceType, boolean isShoutAlert) {
        // Builds the code from a shout digit followed by one flag per service. A shout MEDICAL
        // alert gives "1" + "0010" = "10010", and a silent POLICE alert gives "01000". A null
        // serviceType makes the switch throw, and prepareAlertObject's catch turns that into a
        // null message.
        String serviceCode = isShoutAlert ? "1" : "0";
        switch (serviceType) {
            case POLICE:
                serviceCode += "1000";
                break;
            case FIRE:
                serviceCode += "0100";
                break;
            case MEDICAL:
                serviceCode += "0010";
                break;
            case OTHERS:
                serviceCode += "0001";
                break;
        }
        return serviceCode;
    }

    /**
     * @param latitude
     * @param longitude
     * @return administrative area (state) of the location, or null
     */
    private String getAddressFromLocation(final double latitude, final double longitude) {
        // Returns the admin area of the first geocoded address. It returns null when no geocoder
        // backend exists, when no address is found or when any call fails.
        Geocoder geocoder;
        List<Address> addresses;
        String state = null;
        try {
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            if (Geocoder.isPresent()) {
                addresses = geocoder.getFromLocation(
                        latitude,
                        longitude,
                        // Get just a single address.
                        1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    StringBuilder stringBuilder = new StringBuilder();
                    // A null first address leaves the builder empty, so the result is "", which
                    // prepareAlertObject treats like no state.
                    if (address != null) {
                        stringBuilder.append(address.getAdminArea());
                    }
                    state = stringBuilder.toString();
                    Log.e(TAG, state);
                }
            } else {
                Log.e(TAG, "Geocoder not present");
            }
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            Log.e(TAG, "Unable connect to Geocoder", ioException);
        } catch (Throwable ignored) {
            // Any other geocoder failure leaves the state unresolved
        }
        return state;
    }
}
