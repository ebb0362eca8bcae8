package in.cdac.ners.psa.mobile.android.national.modules.profile.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.isapanah.awesomespinner.AwesomeSpinner;

import in.cdac.ners.psa.mobile.android.national.AppApplication;
import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.UserConfiguration;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseFragment;
import in.cdac.ners.psa.mobile.android.national.modules.base.BasePermissionActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.WebPageActivity;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;
import in.cdac.ners.psa.mobile.android.national.modules.profile.contracts.ProfileContract;
import in.cdac.ners.psa.mobile.android.national.modules.profile.listeners.EmergencyContactUpdateListener;
import in.cdac.ners.psa.mobile.android.national.modules.profile.presenter.ProfilePresenter;
import in.cdac.ners.psa.mobile.android.national.modules.utils.ActionConstants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.LocationConstants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the user registration screen
 */
public class ProfileFragment extends BaseFragment
        implements ProfileContract.View, OnMapReadyCallback, View.OnClickListener, EmergencyContactUpdateListener {

    private static final String TAG = "ProfileFragment";

    /**
     * Argument key read in onCreateView: true puts the screen in sign-up mode, false in profile
     * update mode.
     */
    private static final String IS_SIGN_UP = "is_sign_up";
    /**
     * Request code passed to checkRunTimePermission for contacts; when it comes back granted,
     * permissionGranted opens the emergency contact dialog, and when declined, permissionDeclined
     * explains why it is needed.
     */
    private static final int CONTACT_PERMISSION = 109;
    /**
     * Request code for the fine location request made from checkLocationPermission; when granted,
     * permissionGranted runs onMapReady again with the stored map.
     */
    private static final int LOCATION_PERMISSION = 100;
    /**
     * Preference key for the mobile number; it is shown when no citizen is stored and is parsed
     * into the number submitted in onValidationSuccess.
     */
    private static final String KEY_MOBILE_NUMBER = "mobile_number";
    private TextView etDateOfBirth;
    /**
     * Holds the chosen birth date and starts at the current moment; populateData sets it from the
     * stored citizen, the date picker sets it from the user's pick, and onValidationSuccess
     * formats it for submission.
     */
    private final Calendar birthDayCalendar = Calendar.getInstance();
    private EditText etName;
    private CheckBox cbIsVolunteer;
    private TextView tvMobileNumber;
    private TextView tvStateName;
    private ProfileContract.Presenter mPresenter;
    private Button mBtnKycStatus;
    private Button mBtnRegister;
    private LocalBroadcastManager mLocalBroadcastManager;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Locally stored citizen, null before the first registration; replaced by server responses in
     * onSuccess and onAccountCreatedSuccess and reloaded by the KYC broadcast. Whether it is null
     * decides between create and update when submitting and when handling the result.
     */
    private CitizenInfo mCitizenInfo;
    private MapView mapView;
    /**
     * Set in onMapReady; while it is null, setCurrentLocation does nothing and onValidationSuccess
     * submits -1 for both coordinates.
     */
    private GoogleMap mMap;
    private LatLng mUserLatLng;
    /**
     * Becomes true after the camera is first moved to the user's location, so later
     * setCurrentLocation calls leave the camera where the user put it.
     */
    private boolean isMoved;
    private LocationConstants.StateData mSelectedState;
    private AwesomeSpinner spGender;
    private Button btnAddContact;
    private TextView etStateName;
    private UserConfiguration mUserConfiguration;
    /**
     * Gender code submitted with the profile and passed to validation; the spinner listener sets
     * it.
     */
    private String mGender;

    public ProfileFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView because the delayed refresh, the click handlers
        // and the dialogs all call it once the view exists.
        mPresenter = new ProfilePresenter(this);
    }

    /**
     * @param isSignUp true if the fragment is shown during sign up,
     *                 false if it is shown to update the profile
     * @return ProfileFragment instance
     */
    public static ProfileFragment newInstance(boolean isSignUp) {
        // Stores the mode flag in the arguments bundle, which the framework keeps when it
        // re-creates the fragment, instead of in a field.
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SIGN_UP, isSignUp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The citizen and configuration are loaded before populateData, which reads mCitizenInfo,
        // and before the delayed refresh, which reads both.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        mCitizenInfo = DBUtils.getCitizen(getActivity());
        mUserConfiguration = ((AppApplication) getActivity().getApplication()).getUserConfiguration();
        // initView must run before populateData because populateData writes into the views that
        // initView looks up.
        initView(savedInstanceState, view);
        populateData();

        tvStateName = (TextView) view.findViewById(R.id.etxtStateName);
        tvStateName.setText(Utils.getStateName(getActivity()));
        System.out.println("HTTPS - 4" + Utils.getStateName(getActivity()));

        // Relies on the arguments set by newInstance. In update mode the KYC button shows the
        // stored status and the register button is relabelled; in sign-up mode the KYC button is
        // hidden.
        if (!getArguments().getBoolean(IS_SIGN_UP)) {
            updateKycDisplay();
            mBtnRegister.setText(R.string.txt_update_profile);
        } else {
            tvStateName.setVisibility(View.VISIBLE);
            mBtnKycStatus.setVisibility(View.GONE);
        }

        // Runs after populateData because the picker takes its initial year, month and day from
        // birthDayCalendar when it is built, so it opens on the stored birth date.
        setUpCalendar();
        Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because the fragment may be detached during the 500
                // ms delay; without a stored citizen, or while offline, no refresh is made. The
                // server's answer arrives in onSuccess.
                if (mCitizenInfo != null && getActivity() != null) {
                    if (Utils.isNetworkAvailable(getActivity(), false)) {
                        // The mobile number and encrypted OTP are turned into strings by joining
                        // them with an empty string.
                        mPresenter.getCitizenInfo(mCitizenInfo.getMobileNo() + "", "" + mUserConfiguration.getEncryptedOtp());
                    }
                }
            }
        };
        handler.postDelayed(runnable, 500L);
        return (view);
    }

    /**
     * With a stored citizen it fills every field from it; without one it only shows the mobile
     * number kept in preferences.
     */
    private void populateData() {

        if (mCitizenInfo != null) {

            etName.setText(mCitizenInfo.getPersonName());

            tvMobileNumber.setText(String.valueOf(mCitizenInfo.getMobileNo()));

            // birthDayCalendar is only moved when the stored date converts to a Date, so an
            // unconvertible value leaves the calendar at its earlier time.
            if (mCitizenInfo.getDateOfBirth() != null) {
                Date tempDate = Utils.convertDate(mCitizenInfo.getDateOfBirth());

                if (tempDate != null) {
                    birthDayCalendar.setTime(tempDate);
                }

                etDateOfBirth.setText(Utils.dateDisplayFormat(tempDate));
            }

            // An existing volunteer sees the box ticked and cannot change it; for a non-volunteer
            // the box keeps its default state and stays clickable.
            if (mCitizenInfo.isRescuer()) {
                cbIsVolunteer.setChecked(mCitizenInfo.isRescuer());
                cbIsVolunteer.setClickable(false);
            }

            // Maps the stored code to a spinner position: "F" to 0, "O" to 2, and any other
            // non-empty code, "M" included, to 1. An empty or null code leaves the spinner
            // unselected.
            if (!TextUtils.isEmpty(mCitizenInfo.getGender())) {
                switch (mCitizenInfo.getGender()) {
                    case "F":
                        spGender.setSelection(0);
                        break;
                    case "O":
                        spGender.setSelection(2);
                        break;
                    default:
                        spGender.setSelection(1);
                }
            }
        } else {//initialize with device store details

            tvMobileNumber.setText(PreferencesManager.getString(getActivity(), KEY_MOBILE_NUMBER));

        }
    }

    /**
     * Looks up the views, wires their listeners, starts loading the map and fills the gender
     * spinner from gender_array.
     */
    private void initView(Bundle savedInstanceState, View view) {

        mapView = (MapView) view.findViewById(R.id.mapview);

        etName = (EditText) view.findViewById(R.id.etxtName);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing clears the selected state that fullNameError uses as the error marker.
                if (etName.isSelected()) etName.setSelected(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etDateOfBirth = (TextView) view.findViewById(R.id.etxtDob);
        btnAddContact = (Button) view.findViewById(R.id.btnAddContact);
        // The label inserts the number of emergency contacts stored in the database into the
        // txt_add_contact format string; onEmergencyContactUpdated refreshes it after the contact
        // dialog changes the list.
        btnAddContact.setText(getString(R.string.txt_add_contact, DBUtils.getEmergencyContactNumberCount(getActivity())));
        etDateOfBirth.setOnClickListener(this);
        btnAddContact.setOnClickListener(this);

        cbIsVolunteer = (CheckBox) view.findViewById(R.id.check_box_volunteer);
        cbIsVolunteer.setOnClickListener(this);
        tvMobileNumber = (TextView) view.findViewById(R.id.etxtNumber);

        // MapView needs its lifecycle calls forwarded. onCreate must come before getMapAsync, and
        // onResume, onPause, onDestroy and onLowMemory are forwarded below.
        mapView.onCreate(savedInstanceState);

        // The map loads asynchronously and is delivered to onMapReady, which is why mMap can still
        // be null in other methods.
        mapView.getMapAsync(this);

        mBtnKycStatus = (Button) view.findViewById(R.id.btn_kyc_status);
        mBtnKycStatus.setOnClickListener(this);
        mBtnRegister = (Button) view.findViewById(R.id.btnRegister);
        mBtnRegister.setOnClickListener(this);

        spGender = view.findViewById(R.id.spGender);
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.gender_array));
        spGender.setAdapter(adapter);
        spGender.setOnSpinnerItemClickListener(new AwesomeSpinner.onSpinnerItemClickListener<String>() {
            @Override
            public void onItemSelected(int position, String itemAtPosition) {
                // Picking any item clears the selected state that genderError uses as the error
                // marker.
                spGender.setSelected(false);
                // This is the only place mGender is assigned, so it stays null until an item is
                // picked or set by populateData. Positions must stay in step with the switch in
                // populateData: 0 gives "F", 1 gives "M", 2 gives "O".
                switch (position) {
                    case 0: {
                        mGender = "F";
                        break;
                    }
                    case 1: {
                        mGender = "M";
                        break;
                    }
                    case 2: {
                        mGender = "O";
                        break;
                    }

                }
            }
        });
    }

    /**
     * Setup calendar
     */
    private void setUpCalendar() {

        // Used only to compute the latest date the picker allows.
        Calendar cal = Calendar.getInstance();

        // Built once and reused by every click on the date field; the picker keeps its own state
        // between openings.
        mDatePickerDialog = new DatePickerDialog(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker's month is zero-based like Calendar.MONTH, so it is stored
                        // unchanged.
                        birthDayCalendar.set(Calendar.YEAR, year);
                        birthDayCalendar.set(Calendar.MONTH, monthOfYear);
                        birthDayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The field shows the display format. The value actually sent is
                        // reformatted from birthDayCalendar with the legacy formatter in
                        // onValidationSuccess.
                        etDateOfBirth.setText(Constants.DATE_FORMATTER_DATE_OF_BIRTH.format(birthDayCalendar.getTime()));
                        // Clears the selected state that dateOfBirthError uses as the error
                        // marker.
                        if (etDateOfBirth.isSelected()) etDateOfBirth.setSelected(false);
                    }

                },
                birthDayCalendar.get(Calendar.YEAR),
                birthDayCalendar.get(Calendar.MONTH),
                birthDayCalendar.get(Calendar.DAY_OF_MONTH));

        // The latest selectable date is five years before today, so no birth date within the last
        // five years can be picked.
        cal.add(Calendar.YEAR, -5);

        mDatePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
        mDatePickerDialog.setTitle("Select your Date of Birth ");
        mDatePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Registered here and unregistered in onPause, so KYC_UPLOADED broadcasts are only handled
        // while the fragment is resumed; the two calls must stay paired.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mLocalBroadcastManager.registerReceiver(mLocalReceiver,
                new IntentFilter(ActionConstants.KYC_UPLOADED));

        mapView.onResume();
    }

    @Override
    public void onPause() {

        // Uses the manager obtained in onResume, so it depends on onResume having run first.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        mapView.onPause();

        super.onPause();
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
    public String getTitle() {
        return getString(R.string.nav_profile);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The map can finish loading after the fragment has been detached; nothing is set up in
        // that case.
        if (getActivity() == null) {
            return;
        }
        mMap = googleMap;

        // If neither fine nor coarse location is granted, the consent dialog is shown and the map
        // is left without the my-location layer. A later grant calls back into this method through
        // permissionGranted.
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            checkLocationPermission();

            return;
        }

        // Reached only once at least one location permission is granted, which the my-location
        // layer requires.
        mMap.setMyLocationEnabled(true);

        // The location button recentres at zoom 18 on HomeActivity's current location; returning
        // true consumes the click. If the host is not a HomeActivity or the lookup throws, false
        // is returned and the map handles the click itself.
        mMap.setOnMyLocationButtonClickListener(() -> {
            try {
                LatLng centerLocation = ((HomeActivity) getActivity()).getCurrentLocation();

                CameraPosition cameraPosition = new CameraPosition.Builder().target(centerLocation)
                        .zoom(18).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                return true;
            } catch (Exception e) {
                return false;
            }
        });

        // The first centring happens only when the host is a HomeActivity; otherwise the camera
        // stays where the map opened.
        if (getActivity() instanceof HomeActivity) {
            setCurrentLocation(((HomeActivity) getActivity()).getCurrentLocation());
        }


    }


    @Override
    public void permissionGranted(int requestCode) {

        // Both branches require an attached activity; any other request code is ignored.
        if (requestCode == CONTACT_PERMISSION && getActivity() != null) {
            EmergencyContactDialogFragment emergencyContactDialogFragment = EmergencyContactDialogFragment.getInstance();
            emergencyContactDialogFragment.setEmergencyContactUpdateListener(this);
            emergencyContactDialogFragment.show(getActivity().getSupportFragmentManager(), "AddContacts");
        } else if (requestCode == LOCATION_PERMISSION && getActivity() != null) {
            // Reuses the map stored by the earlier onMapReady call that stopped at the permission
            // check.
            onMapReady(mMap);
        }
    }

    @Override
    public void permissionDeclined(int requestCode) {
        super.permissionDeclined(requestCode);
        if (requestCode == CONTACT_PERMISSION) {
            // Explains that adding contacts needs the contact permission; the OK button only
            // closes the dialog.
            new AlertDialog.Builder(getActivity()).setMessage(R.string.msg_add_contact_function_permssion).setTitle(R.string.alert_title)
                    .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    /**
     * @param latLng to display the current location in map
     */
    @Override
    public void setCurrentLocation(LatLng latLng) {

        // A null location leaves isMoved false, so a later non-null location can still centre the
        // map.
        if (latLng == null) {
            return;
        }

        // Only the first location after the map is ready moves the camera, for example to the
        // user's position at zoom 18; a call made before onMapReady is dropped without setting
        // isMoved.
        if (mMap != null && !isMoved) {
            isMoved = true;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        }
    }


    /**
     * Checks in order: no KYC upload shows the upload text, an upload without verification shows
     * pending, and a verified user shows verified. Red, orange and green are used only for
     * volunteers; anyone else always gets grey.
     */
    private void updateKycDisplay() {

        if (mCitizenInfo == null) {

            return;
        }

        if (!mCitizenInfo.isKycAvailable()) {

            setKYCBackground(mCitizenInfo.isRescuer() ? R.drawable.bg_button_red : R.drawable.bg_button_grey);
            mBtnKycStatus.setText(R.string.txt_upload_kyc);
        } else if (!mCitizenInfo.isVerifiedUser()) {
            setKYCBackground(mCitizenInfo.isRescuer() ? R.drawable.bg_button_orange : R.drawable.bg_button_grey);
            mBtnKycStatus.setText(R.string.txt_verification_pending);
        } else {
            setKYCBackground(mCitizenInfo.isRescuer() ? R.drawable.bg_button_green : R.drawable.bg_button_grey);
            mBtnKycStatus.setText(R.string.txt_verified_volunteer);
        }
    }

    private void setKYCBackground(int colorRes) {
        mBtnKycStatus.setBackground(getResources().getDrawable(colorRes));
    }

    /**
     * Method to handle add contact button click.
     */
    void handleAddContact() {
        // The host must be a BasePermissionActivity; its result comes back through
        // permissionGranted or permissionDeclined with CONTACT_PERMISSION.
        String[] permissionList = Utils.getContactPermissionList();
        ((BasePermissionActivity) getActivity()).checkRunTimePermission(CONTACT_PERMISSION, permissionList);
    }

    /**
     * Check location permission
     */
    public void checkLocationPermission() {
        // Shows a consent dialog first; only Accept leads to the runtime request for fine location
        // with LOCATION_PERMISSION, and Reject just closes it, leaving the map without location.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Using your location");
        alertDialog.setMessage("The App collects your Location data to verify your location, this information will be retained by us.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.txt_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String[] permissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                ((BasePermissionActivity) getActivity()).checkRunTimePermission(LOCATION_PERMISSION, permissionList);
                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.txt_reject), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onClick(View view) {

        // Dispatches on view id; each view listed here had this fragment set as its click listener
        // in initView.
        switch (view.getId()) {
            case R.id.btnAddContact:
                Log.i(TAG, "boom boom");
                handleAddContact();
                break;
            case R.id.check_box_volunteer:
                Log.e(TAG, "clicked " + cbIsVolunteer.isChecked());
                // The checkbox has already toggled when its click is delivered, so isChecked is
                // the new state; only ticking shows the confirmation, and unticking does nothing
                // more.
                if (cbIsVolunteer.isChecked()) {
                    Log.e(TAG, "clicked**" + cbIsVolunteer.isChecked());
                    showVolunteerConfirmation();
                }
                break;

            case R.id.btn_kyc_status:

                // The KYC button checks in order: a non-volunteer gets an info alert, a volunteer
                // without a KYC upload gets the redirect dialog, an unverified upload gets the
                // pending alert, and a verified volunteer gets the verified alert.
                if (!mCitizenInfo.isRescuer()) {

                    Utils.showAlert(getActivity(), R.string.title_kyc_verification, R.string.message_kyc_non_volunteers);
                    return;
                }

                if (!mCitizenInfo.isKycAvailable()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyleNormal);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle(getResources().getString(R.string.redirect_to_web_portal_title));
                    alertDialog.setMessage(getResources().getString(R.string.redirect_to_kyc));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.proceed), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showUploadKyc();
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.go_back), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Not cancellable, so the user must pick Proceed or Go back.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    return;
                }
                if (!mCitizenInfo.isVerifiedUser()) {
                    showPendingAlert();
                    return;
                }

                Utils.showAlert(getActivity(), R.string.title_verified_volunteer, R.string.message_verified_volunteer);

                break;
            case R.id.btnRegister:

                citizenRegistration();

                break;
            case R.id.etxtDob:
                mDatePickerDialog.show();
                break;
        }
    }

    /**
     * this method is responsible to validate the user input data
     * if the user input data valid
     * then it is responsible to send the data to the server
     */
    private void citizenRegistration() {
        Log.e(TAG, "new state**" + Utils.getStateName(getActivity()));
        // Submission stops when offline, when the "is_emergency" preference is set (after an
        // alert), or when the fragment is detached.
        if (!Utils.isNetworkAvailable(getActivity(), true)) return;

        if (PreferencesManager.getBoolean(getActivity(), "is_emergency", false)) {
            Utils.showAlert(getActivity(), R.string.title_emrgency_mode, R.string.message_emergency_mode);
            return;
        }
        if (getActivity() == null || !Utils.isNetworkAvailable(getActivity(), true)) {
            return;
        }

        // The presenter answers with fullNameError, genderError or dateOfBirthError for invalid
        // input, or with onValidationSuccess.
        String fullName = etName.getText().toString();

        String DOB = etDateOfBirth.getText().toString();

        mPresenter.validateData(fullName, mGender, DOB);

    }


    /**
     * Method to Display the volunteer confirmation dialog.
     */
    private void showVolunteerConfirmation() {
        // Yes keeps the box ticked and No unticks it; any exception while building or showing the
        // dialog is printed and otherwise ignored.
        try {
            Log.e(TAG, "showVolunteerConfirmation**");
            new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setCancelable(true)
                    .setTitle(R.string.title_kyc_info)
                    .setMessage(R.string.message_kyc_info)
                    .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cbIsVolunteer.setChecked(false);
                            dialog.dismiss();
                        }
                    }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Method to Display the KYC upload dialog.
     */
    private void showUploadKyc() {
        try {
            // OK opens the KYC page, built from the configured web base URL, "kyc.jsp" and the
            // mobile number, in WebPageActivity. Refresh status fetches the citizen again, and the
            // answer arrives in onSuccess.
            new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setCancelable(true)
                    .setTitle(R.string.title_upload_kyc_info)
                    .setMessage(R.string.message_upload_kyc_info)
                    .setPositiveButton(R.string.alert_Ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = WebPageActivity.getIntent(getActivity(), mUserConfiguration.getWebBaseUrl() + "kyc.jsp?mode=add&mobileNo=" + mCitizenInfo.getMobileNo(), R.string.title_upload_kyc_info);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.txt_refresh_status, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mPresenter.getCitizenInfo(mCitizenInfo.getMobileNo() + "", "" + mUserConfiguration.getEncryptedOtp());
                        }
                    }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show pending alert
     */
    private void showPendingAlert() {

        try {

            // Refresh status asks the server for the citizen again, with the result handled in
            // onSuccess; Not now only closes the dialog.
            new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setTitle(R.string.title_kyc_pending)
                    .setMessage(R.string.message_kyc_pending)
                    .setPositiveButton(R.string.txt_refresh_status, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mPresenter.getCitizenInfo(mCitizenInfo.getMobileNo() + "", "" + mUserConfiguration.getEncryptedOtp());
                        }
                    })
                    .setNegativeButton(R.string.but_not_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowLoading() {
        showProgress();
    }

    @Override
    public void onHideLoading() {
        hideProgress();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }

    /**
     * Handles only KYC_UPLOADED while attached. It reloads the citizen from the database, shows a
     * toast where a completed verification takes precedence over an upload, and then redraws the
     * KYC button.
     */
    public BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("UT_LOG_KYC", "onReceive: ");

            if (intent != null
                    && intent.getAction() != null && getActivity() != null
                    && intent.getAction().equals(ActionConstants.KYC_UPLOADED)) {

                // The citizen is read back from the database because no data is taken from the
                // intent.
                mCitizenInfo = DBUtils.getCitizen(getActivity());

                if (mCitizenInfo.isVerifiedUser()) {

                    Toast.makeText(getActivity(), "Your KYC verification is completed", Toast.LENGTH_LONG).show();
                } else if (mCitizenInfo.isKycAvailable()) {

                    Toast.makeText(getActivity(), "KYC information uploaded successfully", Toast.LENGTH_LONG).show();
                }

                updateKycDisplay();
            }


        }
    };

    @Override
    public void onSuccess(CitizenInfo citizenInfo) {
        // Answers that arrive after detaching, and null answers, are ignored.
        if (getActivity() == null || citizenInfo == null) {
            return;
        }

        // The server copy replaces the local one, is written to the database and then drives the
        // KYC button.
        mCitizenInfo = citizenInfo;

        DBUtils.insertCitizen(getActivity(), mCitizenInfo);
        updateKycDisplay();
    }

    /**
     * this method receives the response from the sever if the user is
     * successfully created and then based of the response This method is
     * Responsible to Update UI or update citizen information or add citizen
     * information to database as per user choice.
     *
     * @param citizenInfo User information is return from this method when the
     *                    user create account with Success
     */
    @Override
    public void onAccountCreatedSuccess(CitizenInfo citizenInfo) {

        if (getActivity() == null) {
            return;
        }

        // A null local citizen means a first registration: the response is stored, onboarding is
        // marked complete, and this activity is finished and replaced by HomeActivity.
        if (mCitizenInfo == null) { //first time citizen registration

            DBUtils.insertCitizen(getActivity(), citizenInfo);
            PreferencesManager.set(getActivity(), "on_boarding_state", Constants.OnBoardState.ON_BOARDED);
            DBUtils.insertCitizen(getActivity(), citizenInfo);
            getActivity().finish();
            getActivity().startActivity(HomeActivity.getIntent(getActivity(), false));
        } else {//update the citizen profile
            // On an update, the verified and KYC flags are taken from the previous local copy
            // instead of the response before it is saved.
            citizenInfo.setVerifiedUser(mCitizenInfo.isVerifiedUser());
            citizenInfo.setKycAvailable(mCitizenInfo.isKycAvailable());
            mCitizenInfo = citizenInfo;

            DBUtils.updateCitizen(getActivity(), mCitizenInfo);

            // The update path casts the host to HomeActivity to refresh the navigation title with
            // the new name.
            Utils.showAlertDialog(getActivity(), -1, R.string.alert_sub_title_updated_success);
            ((HomeActivity) getActivity()).setNavigationTitle(mCitizenInfo.getPersonName());
        }

        // Both paths end by sending ACTION_USER_PROFILE_CHANGED as a local broadcast.
        Intent intent = new Intent(ActionConstants.ACTION_USER_PROFILE_CHANGED);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

    }


    /**
     * if there is error while creating user then it is responsible to show
     * error dialog
     *
     * @param errorMsg sever error message
     */
    @Override
    public void onAccountCreateError(String errorMsg) {
        if (getActivity() == null) {
            return;
        }
        // The server message is not shown; the dialog only uses the update failed title.
        Utils.showAlertDialog(getActivity(), R.string.alert_title_update_failed, -1);
    }

    /**
     * this method is responsible to show error view when the fullName is invalid
     */
    @Override
    public void fullNameError() {
        // The selected state acts as the error marker; the name field's text watcher clears it.
        etName.setSelected(true);
    }

    /**
     * this method is responsible to show error view when the genderType is invalid
     */
    @Override
    public void genderError() {
        // The spinner's item listener clears this marker.
        spGender.setSelected(true);
    }

    /**
     * this method received response from the presenter when the user input data
     * is valid. After receiving valid response it is responsible to send the
     * data to the server
     */
    @Override
    public void onValidationSuccess() {

        // Both coordinates stay at -1 when the map has not loaded.
        double latitude = -1;
        double longitude = -1;

        if (mMap != null) {
            // The submitted location is the centre of the visible map area, not the device
            // position, so panning the map changes what is sent.
            LatLng location = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            latitude = location.latitude;
            longitude = location.longitude;
        }


        // Address and place are always sent empty.
        String address = "";
        String placeName = "";

        String fullName = etName.getText().toString();
        // The submitted date comes from birthDayCalendar, not from the text field. If no date was
        // ever loaded or picked, the calendar still holds the moment the fragment was created.
        String dateOfBirth = Constants.LEGACY_DATE_FORMATTER_DATE_OF_BIRTH.format(birthDayCalendar.getTime());
        boolean isRescuer = cbIsVolunteer.isChecked();
        // The mobile number comes from preferences rather than mCitizenInfo, and it must be a
        // numeric string or Long.parseLong throws NumberFormatException.
        String sPhoneNumber = PreferencesManager.getString(getActivity(), KEY_MOBILE_NUMBER);

        CitizenInfo sTempCitizenInfo = new CitizenInfo();
        sTempCitizenInfo.setPersonName(fullName);
        sTempCitizenInfo.setMobileNo(Long.parseLong(sPhoneNumber));
        sTempCitizenInfo.setGender(mGender);
        sTempCitizenInfo.setDateOfBirth(dateOfBirth);
        // A domain of "lb" is sent as state code "KL"; any other domain value is sent unchanged.
        sTempCitizenInfo.setStateCode(GlobalConfig.STATE_DOMAIN.equals("lb") ? "KL" : GlobalConfig.STATE_DOMAIN);
        sTempCitizenInfo.setAddress(address);
        sTempCitizenInfo.setPlace(placeName);
        sTempCitizenInfo.setLatitude(latitude);
        sTempCitizenInfo.setLongitude(longitude);

        sTempCitizenInfo.setRescuer(isRescuer);

        // A new volunteer is a ticked box with either no stored citizen or a stored citizen who is
        // not yet a rescuer. Existing rescuers and unticked boxes skip the terms popup.
        boolean isNewVolunteer = false;

        if (cbIsVolunteer.isChecked()) {

            if (mCitizenInfo == null || !mCitizenInfo.isRescuer()) {

                isNewVolunteer = true;
            }
        }

       // The emergency contacts stored in the database are attached as a single string.
       sTempCitizenInfo.setstrGuardianList(DBUtils.getEmergencyContactNumbersString(getActivity()));

        if (isNewVolunteer) {
            showVolunteerAlert(sTempCitizenInfo);
        } else {
            // The second argument is true when a citizen is already stored, meaning an update
            // rather than a first registration.
            mPresenter.createAccount(sTempCitizenInfo,mCitizenInfo != null);
        }
    }

    /**
     * show error message when the date of birth is invalid
     */
    @Override
    public void dateOfBirthError() {
        // The selected state marks the error, and the date picker's callback clears it.
        etDateOfBirth.setSelected(true);
    }

    /**
     * Show the volunteer terms popup when the user opts in as a volunteer for the first time
     *
     * @param sTempCitizenInfo user input data
     */
    @SuppressLint("RestrictedApi")
    private void showVolunteerAlert(final CitizenInfo sTempCitizenInfo) {
        // Inflates view_rescuer_info into a popup centred on screen; the account is only submitted
        // from its OK button.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.view_rescuer_info, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final CheckBox chkbxAgree = (CheckBox) popupView.findViewById(R.id.chkbxAgree);
        final Button btnOK = (Button) popupView.findViewById(R.id.btnOK);
        ImageButton btnCancel = (ImageButton) popupView.findViewById(R.id.imageButton);
        btnOK.setVisibility(View.VISIBLE);
        // The OK button follows the agree box: it is enabled while the box is ticked and disabled
        // when it is unticked.
        chkbxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    btnOK.setEnabled(true);
                } else {
                    btnOK.setEnabled(false);
                }
            }
        });


        // Set a click listener for the popup window OK button
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without agreement the profile is submitted as a non-volunteer and the main
                // volunteer box is unticked; with agreement it is submitted as a rescuer. Both
                // cases submit and then close the popup.
                if (!chkbxAgree.isChecked()) {

                    cbIsVolunteer.setChecked(false);
                    sTempCitizenInfo.setRescuer(false);

                } else {
                    sTempCitizenInfo.setRescuer(true);
                }
                mPresenter.createAccount(sTempCitizenInfo,mCitizenInfo != null);
                // Dismiss the popup window
                popupWindow.dismiss();
            }
        });

        // Cancel only closes the popup; nothing is submitted and the volunteer box stays ticked.
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(android.view.View v) {
                // close the dialog
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Finally, show the popup window at the center of the screen
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);


    }

    @Override
    public void onEmergencyContactUpdated(ArrayList<GuardianInfo> contactList) {
        // A null list leaves the label unchanged; otherwise the count comes from the list the
        // dialog passed back.
        if (contactList != null)
            btnAddContact.setText(getString(R.string.txt_add_contact, contactList.size()));
    }


    @Override
    public void onStart() {
        super.onStart();
        // Location availability is checked every time the fragment starts, passing true.
        Utils.isLocationAvailable(getContext(), true);
    }

    @Override
    public int getMenuId() {
        return R.id.nav_profile;
    }
}
