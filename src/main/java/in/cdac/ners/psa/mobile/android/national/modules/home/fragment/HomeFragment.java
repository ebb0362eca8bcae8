/*
 * Runs the app's home screen as the view for HomePresenter: a map, one button per emergency
 * service, a note button, an I-am-safe control and a rescuer toggle. Service taps open a
 * confirmation dialog that auto-confirms after four seconds and hands the choice to the presenter,
 * whose view-contract callbacks then switch which controls are visible. Emergency start and
 * rescuer-mode changes leave as explicit broadcasts to ActionReceiver, and the safe request goes
 * to EmergencyAppService. The citizen record comes from the database and is reloaded on a local
 * profile-changed broadcast, which is listened for only between onResume and onPause. The map is
 * centred once on the activity's location, and rescuers who answered the current signal can be
 * shown as coloured markers.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseFragment;
import in.cdac.ners.psa.mobile.android.national.modules.base.BasePermissionActivity;
import in.cdac.ners.psa.mobile.android.national.modules.enumerations.ServiceTypes;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.adapter.ArrayAdapterCurrentEmergencyInboxItem;
import in.cdac.ners.psa.mobile.android.national.modules.home.contracts.HomeViewContract;
import in.cdac.ners.psa.mobile.android.national.modules.home.presenter.HomePresenter;
import in.cdac.ners.psa.mobile.android.national.modules.model.VictimInbox;
import in.cdac.ners.psa.mobile.android.national.modules.service.ActionReceiver;
import in.cdac.ners.psa.mobile.android.national.modules.service.EmergencyAppService;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;
import in.cdac.ners.psa.mobile.android.national.widgets.ToggleSwitch;

import java.util.ArrayList;

/**
 * One instance is registered as the map-ready callback, the click listener for every button and
 * the rescuer toggle listener, so all those events meet in the methods below.
 */
public class HomeFragment extends BaseFragment implements HomeViewContract.View, OnMapReadyCallback, View.OnClickListener, ToggleSwitch.OnToggleSwitchChangeListener {
    private static final String TAG = "HomeFragment";

    /**
     * Argument key read in onCreateView; when true the police confirmation opens as soon as the
     * view is built.
     */
    private static final String SOS_ENABLED = "sos_enabled";
    private MapView mapView;
    private GoogleMap mMap;
    private ToggleSwitch toggleRescuer;
    private View imgBtnVolunteerInfo;
    private View imgBtnNote;
    private View mEmergencyActions, mSafeAction;
    private TextView txtAlertSafe;
    private HomeViewContract.Presenter mPresenter;
    /**
     * Becomes true the first time the camera is centred and is not reset in this class, so later
     * location updates leave the camera alone and the onMapReady call inside setCurrentLocation
     * cannot recurse.
     */
    private boolean isLocationMoved;
    /**
     * Markers added by showVolunteerDetails, kept so they can be removed on the next display or
     * when the user reports being safe.
     */
    private ArrayList<Marker> visibleVolunteerMarkers = new ArrayList<>();
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Citizen record handed to the presenter on restore and when volunteer mode is switched off at
     * the start of an emergency.
     */
    private CitizenInfo mCitizenInfo;
    /**
     * Request code sent with the phone permission request and matched in permissionGranted before
     * dialling.
     */
    public static final int PHONE_CALL_PERMISSION = 0x65;

    private WebView mBrowserPhone;
    private ImageButton imgBtnBrowserPhone;
    private String url;
    private static final int CLICK_ON_WEBVIEW = 1;

    /**
     * The flag travels in the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static HomeFragment newInstance(boolean sosEnabled) {
        Bundle args = new Bundle();
        args.putBoolean(SOS_ENABLED, sosEnabled);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists, so onCreateView, the receiver and the
        // dialogs can always call it.
        mPresenter = new HomePresenter(this);
        mPresenter.updateFCMToken();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_home, container, false);
        // initView has to run before restoreState so that the widget fields used by the
        // view-contract methods are already assigned.
        initView(savedInstanceState, mView);
        mCitizenInfo = DBUtils.getCitizen(getActivity());
        mPresenter.restoreState(mCitizenInfo);
        // This runs on every view creation, so the police prompt reopens whenever the view is
        // rebuilt while the argument is still true; with no arguments nothing opens.
        if (getArguments() != null && getArguments().getBoolean(SOS_ENABLED, false)) {
            handleClick(ServiceTypes.POLICE, true, getResources().getString(R.string.alert_sos_title_police));
        }

        showInfoMessage();
        return mView;
    }

    /**
     * Shows the intro dialog only while the stored flag is false, and the flag is written before
     * the dialog is built, so a failure while showing still prevents a retry. Any exception is
     * printed and ignored.
     */
    private void showInfoMessage() {

        try {
            if(PreferencesManager.getBoolean(getContext(), "is_showed_intro", false)) {
                return;
            }
            PreferencesManager.set(getContext(), "is_showed_intro", true);

            final Dialog dialog = new Dialog(getContext(), R.style.AlertDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the back key and outside touches do not close it and the OK
            // button is the way out.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.view_info);
            Button button = dialog.findViewById(R.id.btn_ok);
            dialog.show();
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                public void run() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    handler.removeCallbacks(runnable);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the widgets and routes every service button, the safe button, the note button and the
     * volunteer-info button to onClick. The MapView needs onCreate with the saved state before
     * getMapAsync.
     */
    private void initView(Bundle savedInstanceState, View mView) {
        mapView = mView.findViewById(R.id.mapview);
        toggleRescuer = mView.findViewById(R.id.toggleRescuer);
        mEmergencyActions = mView.findViewById(R.id.emergency_action);
        mSafeAction = mView.findViewById(R.id.btn_safe);
        imgBtnNote=mView.findViewById(R.id.img_btn_note);
        txtAlertSafe = mView.findViewById(R.id.alertSafe);
        imgBtnVolunteerInfo = mView.findViewById(R.id.imgBtnVolunteerInfo);
        imgBtnVolunteerInfo.setOnClickListener(this);
        toggleRescuer.setOnToggleSwitchChangeListener(this);
        imgBtnNote.setOnClickListener(this);
        // Gets the MapView from the XML layout and creates it
        mapView.onCreate(savedInstanceState);
        mView.findViewById(R.id.btnPolice).setOnClickListener(this);
        mView.findViewById(R.id.btnFire).setOnClickListener(this);
        mView.findViewById(R.id.btnMedical).setOnClickListener(this);
        mView.findViewById(R.id.btnOthers).setOnClickListener(this);
        mView.findViewById(R.id.btn_safe).setOnClickListener(this);
        mView.findViewById(R.id.btnWomen).setOnClickListener(this);
        mView.findViewById(R.id.btnChild).setOnClickListener(this);
        mView.findViewById(R.id.img_btn_general).setOnClickListener(this);
        mView.findViewById(R.id.btnTrain).setOnClickListener(this);
        // Gets to GoogleMap from the MapView and does initialization stuff
        mapView.getMapAsync(this);

    }


    @Override
    public void onResume() {
        // The receiver is registered here and removed in onPause, so profile changes are only
        // applied while the fragment is resumed. MapView needs every lifecycle call forwarded, as
        // done here and in the pause, destroy and low-memory methods.
        super.onResume();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, new IntentFilter("in.cdac.ners.psa.mobile.android.national.USER_PROFILE_CHANGED"));

        mapView.onResume();
    }

    @Override
    public void onPause() {
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        mapView.onPause();
        super.onPause();
    }

    /**
     * On the profile-changed action, reloads the citizen and reapplies presenter state. The
     * activity check skips the database read once the fragment is detached.
     */
    public BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && getActivity() != null) {
                if (intent.getAction().equals("in.cdac.ners.psa.mobile.android.national.USER_PROFILE_CHANGED")) {
                    mCitizenInfo = DBUtils.getCitizen(getActivity());
                    mPresenter.restoreState(mCitizenInfo);
                }
            }
        }
    };

    @Override
    public void onStart() {
        Log.d(TAG, "onStart: HomeFragment");
        super.onStart();
    }

    @Override
    public String getTitle() {
        return getString(R.string.app_name);
    }

    /**
     * Stores the map, turns on the my-location layer and centres the camera on the activity's
     * location. It is also re-entered from setCurrentLocation, but by then isLocationMoved is
     * true, so the nested setCurrentLocation call returns without moving the camera again.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (getActivity() == null) {
            return;
        }
        mMap = googleMap;
        try {
            // The Maps API throws SecurityException here when location permission is missing; the
            // catch leaves the map working without the location layer and button.
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            // Returning true consumes the tap after animating to zoom 18 on the activity's
            // location. Any exception, such as the activity not being a HomeActivity, returns
            // false so the map's default button behaviour runs instead.
            mMap.setOnMyLocationButtonClickListener(() -> {
                try {
                    LatLng loc = ((HomeActivity) getActivity()).getCurrentLocation();
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(loc)      // Sets the center of the map to location user
                            .zoom(18)                   // Sets the zoom
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    return true;
                } catch (Exception exp) {
                }

                return false;
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        if (getActivity() instanceof HomeActivity) {
            setCurrentLocation(((HomeActivity) getActivity()).getCurrentLocation());
        }

    }

    /**
     * Each emergency type goes through handleClick with its own dialog title, and the general
     * button reuses the police type with the SOS title. Passing false marks these as manual taps,
     * unlike the SOS launch from onCreateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPolice:
                handleClick(ServiceTypes.POLICE, false, getResources().getString(R.string.alert_sos_title_police));
                break;
            case R.id.btnFire:
                handleClick(ServiceTypes.FIRE, false, getResources().getString(R.string.alert_sos_title_fire));
                break;
            case R.id.btnMedical:
                handleClick(ServiceTypes.MEDICAL, false, getResources().getString(R.string.alert_sos_title_medical));
                break;
            case R.id.btnWomen:
                handleClick(ServiceTypes.WOMEN, false, getResources().getString(R.string.alert_sos_title_women));

                break;
            case R.id.btnChild:
                handleClick(ServiceTypes.CHILD, false, getResources().getString(R.string.alert_sos_title_child));
                break;
            case R.id.btnTrain:
                handleClick(ServiceTypes.RAILWAY, false, getResources().getString(R.string.alert_sos_title_railway));
                break;
            case R.id.btnOthers:
                handleClick(ServiceTypes.DISASTER, false, getResources().getString(R.string.alert_sos_title_disaster));
                break;
            case R.id.img_btn_general:
                 handleClick(ServiceTypes.POLICE, false, getResources().getString(R.string.alert_sos_title_sos));
                 Log.d(TAG, "img_btn_general: HomeFragment");
                break;
            case R.id.btn_safe:
                showSafeDialog();
                break;
            case R.id.imgBtnVolunteerInfo:
                showVolunteerDetails();
                break;
            case R.id.img_btn_note:
                showNoteDialog();
                break;

        }
    }

    /**
     * Only Yes reaches the presenter; No just closes the dialog.
     */
    private void showSafeDialog(){
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.alert_title))
                .setMessage(getResources().getString(R.string.alert_confirm_stop_emergency))
                .setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.initiateIamSafe();
                    }
                }).setNegativeButton(R.string.txt_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Collects an optional note. Both buttons write the note preferences with a fresh timestamp:
     * Add stores the flag true with the typed text, and Cancel stores false with an empty string,
     * so cancelling also clears an earlier note.
     */
    private void showNoteDialog(){
        final EditText input = new EditText(getAppContext());

        // The height is 100 raw pixels and is not scaled for screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
        input.setHint(" Type here...");
        input.setBackground(getContext().getResources().getDrawable(R.drawable.bg_dialog));
        input.setLayoutParams(lp);
        input.setPadding(24, 24, 24, 24);
        input.setMovementMethod(new ScrollingMovementMethod());

        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.alert_title_note)+"\n")
                .setMessage(getResources().getString(R.string.alert_emergency_note)+"\n")
                .setPositiveButton(R.string.txt_add, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesManager.set(getView().getContext(),"emergency_message_time", System.currentTimeMillis());
                        PreferencesManager.set(getView().getContext(),"is_emergency_message",true);
                        PreferencesManager.set(getView().getContext(),"emergency_message", input.getText().toString());

                    }
                }).setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PreferencesManager.set(getView().getContext(),"emergency_message_time", System.currentTimeMillis());
                PreferencesManager.set(getView().getContext(),"is_emergency_message",false);
                PreferencesManager.set(getView().getContext(),"emergency_message", "");
                dialog.dismiss();
            }
        });

        AlertDialog dialog=builder.create();
        // Uses the input as the dialog's view with 50-pixel spacing on the left and right.
        dialog.setView(input, 50, 0, 50, 0);

        dialog.show();
    }

    /**
     * Without a network it returns before building anything, so no dialog appears. Otherwise it
     * shows a non-cancelable prompt for the chosen service with the shout switch preset on, and
     * the switch state at the moment of confirmation goes to the presenter. Any exception is
     * printed and ignored.
     */
    private void handleClick(ServiceTypes type, boolean isAlertFromSosPressed,String alertTitle) {
        try {
            if (!Utils.isNetworkAvailable(getActivity(), true)) {
               return;
            }

            LayoutInflater li = LayoutInflater.from(getActivity());
            View confirmView = li.inflate(R.layout.view_shoutservice_propmt, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                    .setTitle(alertTitle);
            alertDialogBuilder.setView(confirmView);
            Switch chkShout = confirmView.findViewById(R.id.vsp_swtchShout);
            chkShout.setChecked(true);

            final AlertDialog alertDialog = alertDialogBuilder.setCancelable(false)
                    .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A manual Yes calls only the presenter; unlike the timed path below,
                            // it never opens the dialer itself.
                            mPresenter.initiateEmergencyOperations(chkShout.isChecked(), type, isAlertFromSosPressed);
                        }
                    }).setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

            alertDialog.show();

            // Confirms automatically if the dialog is still open after the delay
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                public void run() {
                    if (alertDialog.isShowing()) {
                        // The timed confirm makes the same presenter call as Yes. For an SOS
                        // launch it also opens the dialer here, because sendEmergencyRequest dials
                        // only when isAlertFromSosPressed is false.
                        mPresenter.initiateEmergencyOperations(chkShout.isChecked(), type, isAlertFromSosPressed);
                        alertDialog.dismiss();
                        if (isAlertFromSosPressed) {
                            makeEmergencyCall();
                        }


                    }
                }
            };
            // Button presses dismiss an AlertDialog, so this removes the pending runnable whenever
            // the user answers. That keeps one prompt from confirming twice.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    handler.removeCallbacks(runnable);
                }
            });
            // Example: the dialog is shown at t=0 and Yes is pressed at t=2 s, so the dismissal
            // cancels the runnable. With no tap, the runnable fires at t=4 s while isShowing is
            // still true and confirms.
            handler.postDelayed(runnable, 4000);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null locations and calls made before the map is ready are ignored. The flag is set before
     * onMapReady is re-entered so the nested call stops at this check.
     */
    @Override
    public void setCurrentLocation(LatLng location) {
        if (location == null) {
            return;
        }
        if (mMap != null && !isLocationMoved) {
            isLocationMoved = true;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 18));
            onMapReady(mMap);
        }
    }

    @Override
    public boolean onToggleSwitchChangeListener(View view, int position) {
        // When offline or detached, it returns false without saving or broadcasting.
        if (getActivity() == null || !Utils.isNetworkAvailable(getActivity(), true)) {
            return false;
        }
        // Saves the position under is_volunteer_on, then sends an explicit broadcast to
        // ActionReceiver, and returns true once it has been sent.
        PreferencesManager.set(getActivity(), "is_volunteer_on", position);
        Intent intent = new Intent("in.cdac.ners.psa.mobile.android.national.ACTION_RESCUER_MODE_CHANGED");
        intent.setClass(getActivity(), ActionReceiver.class);  // mentioning the receiver class
        getActivity().sendBroadcast(intent);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public Context getAppContext() {
        return getActivity();
    }

    @Override
    public void setEmergencyEnabled(boolean emergencyEnabled) {
        // True hides the service and note buttons and shows the safe button, its label and the
        // volunteer-info button; false reverses this. INVISIBLE keeps a widget's space in the
        // layout, while GONE releases it. The rescuer toggle is hidden in both cases.
        mEmergencyActions.setVisibility(emergencyEnabled ? View.INVISIBLE : View.VISIBLE);
        imgBtnNote.setVisibility(emergencyEnabled ? View.INVISIBLE : View.VISIBLE);
        mSafeAction.setVisibility(emergencyEnabled ? View.VISIBLE : View.GONE);
        txtAlertSafe.setVisibility(emergencyEnabled ? View.VISIBLE : View.GONE);
        imgBtnVolunteerInfo.setVisibility(emergencyEnabled ? View.VISIBLE : View.INVISIBLE);
        toggleRescuer.setVisibility(View.GONE);
    }

    @Override
    public void enableRescuerAction(boolean shouldEnableIamRescuer, int position) {
        toggleRescuer.setVisibility(shouldEnableIamRescuer ? View.VISIBLE : View.GONE);
        if (shouldEnableIamRescuer) {
            toggleRescuer.setCheckedTogglePosition(position);
        }
        mEmergencyActions.setVisibility(View.VISIBLE);
        imgBtnNote.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRescuerActionOnly(boolean shouldEnableIamRescuer, int position) {
        toggleRescuer.setVisibility(shouldEnableIamRescuer ? View.VISIBLE : View.GONE);
        if (shouldEnableIamRescuer) {
            toggleRescuer.setCheckedTogglePosition(position);
        }
        mEmergencyActions.setVisibility(View.GONE);
        mSafeAction.setVisibility(View.GONE);
        txtAlertSafe.setVisibility(View.GONE);
        imgBtnVolunteerInfo.setVisibility(View.INVISIBLE);
        imgBtnNote.setVisibility(View.GONE);
    }

    @Override
    public void sendEmergencyRequest(boolean isRescuerRequired, ServiceTypes serviceType, boolean isAlertFromSosPressed) {
        mPresenter.toggleVolunteerMode(mCitizenInfo, false);
        mEmergencyActions.setVisibility(View.INVISIBLE);
        imgBtnNote.setVisibility(View.INVISIBLE);
        if (getActivity() != null && Utils.isNetworkAvailable(getActivity(), true)) {
            Intent intent = new Intent("in.cdac.ners.psa.mobile.android.national.INITIATE_EMERGENCY");
            intent.putExtra("param_shout", isRescuerRequired);
            intent.putExtra("param_service", serviceType.getServiceTypeId());
            intent.setClass(getActivity(), ActionReceiver.class);  // mentioning the receiver class
            getActivity().sendBroadcast(intent);
        }
        if(!isAlertFromSosPressed) {
            makeEmergencyCall();
        }
    }

    @Override
    public void sendIamSafeRequest() {

        mPresenter.restoreState(mCitizenInfo);
        EmergencyAppService.startSafeRequestService(getActivity());
        clearVolunteerMapMarkers();

    }

    /**
     * Removes each marker from the map, then empties the list so later calls start from nothing.
     */
    private void clearVolunteerMapMarkers() {
        for (Marker marker : visibleVolunteerMarkers) {
            marker.remove();
            System.out.println("Removed " + marker.getId());
        }
        visibleVolunteerMarkers.clear();
    }

    /**
     * Asks the activity for the phone permission group under PHONE_CALL_PERMISSION, and does
     * nothing when the activity is not a BasePermissionActivity. Dialling happens in
     * permissionGranted, not here.
     */
    public void callEmergency() {
        if (getActivity() != null && getActivity() instanceof BasePermissionActivity) {
            ((BasePermissionActivity) getActivity()).checkRunTimePermission(PHONE_CALL_PERMISSION, Utils.getPhoneGrpPermissionList());
        }
    }

    @Override
    public void permissionGranted(int requestCode) {
        // Dials only for the phone request code; every code is still passed on to the base class
        // afterwards.
        if (requestCode == PHONE_CALL_PERMISSION) {
            makeEmergencyCall();
        }
        super.permissionGranted(requestCode);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call to
     * the user.
     */
    private void makeEmergencyCall() {
        String number= PreferencesManager.getString(getActivity(),"emergency_cell_no",null);
        Intent intent=new Intent(Intent.ACTION_DIAL);
        // Without a stored number the dialer opens empty for the user to type one.
        if (number != null) {
            intent.setData(Uri.parse("tel:"+number));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Shows the rescuers who answered the current signal as a list popup and as map markers. When
     * the stored signal id is 0 nothing happens. Old markers are cleared first so repeated taps do
     * not stack duplicates, and an empty or null inbox shows a no-volunteers alert instead.
     */
    private void showVolunteerDetails() {

        long currentId = PreferencesManager.getLong(getActivity(), "current_signal_id");
        if (currentId != 0) {
            clearVolunteerMapMarkers();
            visibleVolunteerMarkers.clear();
            ArrayList<VictimInbox> victimInboxMessages = DBUtils.getVictimInboxMessage(getActivity(), currentId);

            if (victimInboxMessages != null && victimInboxMessages.size() > 0) {

                LayoutInflater layoutInflater
                        = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.view_volunteers_info_list, null);
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                ListView listViewInbox = popupView.findViewById(R.id.listviewInbox);
                ArrayAdapterCurrentEmergencyInboxItem mAdapterCurrentEmergencyInboxItem = new ArrayAdapterCurrentEmergencyInboxItem(getContext(), R.layout.item_home_volunteer_info, victimInboxMessages);
                listViewInbox.setAdapter(mAdapterCurrentEmergencyInboxItem);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                int[] location = new int[2];
                // The info button's screen coordinates become the popup's top-left corner.
                imgBtnVolunteerInfo.getLocationOnScreen(location);
                popupWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, location[0], location[1]);
                MarkerOptions markerOption;
                Marker currentMarker;
                // Adds a marker for each rescuer, cycling through three colours
                for (int i = 0; i < victimInboxMessages.size(); i++) {
                    // Without a ready map the popup still shows, but no markers are added.
                    if (mMap != null) {
                        markerOption = new MarkerOptions();
                        markerOption.position(new LatLng(victimInboxMessages.get(i).getRescuerLatitude(), victimInboxMessages.get(i).getRescuerLongitude()));
                        // The title reads as the rescuer's name followed by the age in
                        // parentheses, and the snippet holds the mobile number.
                        markerOption.title(victimInboxMessages.get(i).getRescuerName() + "(" + victimInboxMessages.get(i).getRescuerAge() + ")");
                        markerOption.snippet("Contact No: " + victimInboxMessages.get(i).getRescuerMobileNumber());
                        // The index modulo 3 picks the colour: rescuers 0, 1, 2 and 3 get red,
                        // blue, green and red.
                        switch (i % 3) {
                            case 0:
                                markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                                break;
                            case 1:
                                markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                                break;
                            case 2:
                                markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                                break;
                            default:
                                markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                                break;
                        }

                        currentMarker = mMap.addMarker(markerOption);
                        // Every marker is kept in this list so that clearVolunteerMapMarkers can
                        // remove it later.
                        visibleVolunteerMarkers.add(currentMarker);
                        System.out.println("added " + currentMarker.getId());
                    }
                }
            } else {
                Utils.showAlert(getActivity(), R.string.txt_no_volunteers, R.string.txt_no_volunteer_message, true);
            }
        }

    }

    /**
     * Both context getters return the activity, so they give null once the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public int getMenuId() {
        return R.id.nav_home;
    }
}
