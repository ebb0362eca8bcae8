/*
 * Keeps the home screen's emergency and volunteer state in preferences and tells the view what to
 * show or send. Raising an emergency writes a record through DBUtils, sets the "is_emergency" flag
 * and stores the new row's id, then asks the view to send the request. initiateIamSafe clears that
 * flag, and restoreState reads it back to decide whether rescuer controls are offered. The
 * "is_volunteer_on" key is shared by restoreState and toggleVolunteerMode as 1 or 0.
 * updateFCMToken sends the stored token with the local citizen record and saves the outcome when
 * the reply arrives.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.presenter;

import android.content.Context;

import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.SendUpdatedFCMTokenInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.base.BasePresenter;
import in.cdac.ners.psa.mobile.android.national.modules.enumerations.EmergencyStatus;
import in.cdac.ners.psa.mobile.android.national.modules.enumerations.ServiceTypes;
import in.cdac.ners.psa.mobile.android.national.modules.home.contracts.HomeViewContract;
import in.cdac.ners.psa.mobile.android.national.modules.model.EmergencyDetails;
import in.cdac.ners.psa.mobile.android.national.modules.service.EmergencyAppService;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public final class HomePresenter extends BasePresenter<HomeViewContract.View> implements HomeViewContract.Presenter{

    private static final String TAG = "HomePresenter";

    public HomePresenter(HomeViewContract.View view) {
        super(view);
    }

    @Override
    public void initiateEmergencyOperations(boolean isRescuerRequired, ServiceTypes serviceType, boolean isAlertFromSosPressed) {

        // With no attached view or context nothing is written, so no record, flag or request
        // results.
        if(getView() != null && getView().getAppContext() != null) {
            EmergencyDetails emergencyDetails = new EmergencyDetails();
            emergencyDetails.setEmergencyRaisedTime(System.currentTimeMillis());
            emergencyDetails.setEmergencyRescuersRequired(isRescuerRequired);
            // serviceType must not be null; its id is copied into the record.
            emergencyDetails.setEmergencyServiceTypeId(serviceType.getServiceTypeId());
            emergencyDetails.setEmergencyRequestStatusId(EmergencyStatus.OPEN.getValue());

            PreferencesManager.set(getView().getAppContext(),  "is_emergency", true);
            // The id DBUtils returns is kept in preferences, not set on emergencyDetails, whose
            // emergencyId stays 0.
            long generatedId = DBUtils.insertEmergency(getView().getAppContext(), emergencyDetails);

            PreferencesManager.set(getView().getAppContext(),  "current_emergency_id", generatedId);
            getView().setEmergencyEnabled(true);

            getView().sendEmergencyRequest(isRescuerRequired, serviceType, isAlertFromSosPressed);
        }
    }

    @Override
    public void restoreState(CitizenInfo citizenInfo) {
        // Needs an attached view; the flag reads false when it was never written.
        boolean isEmergencyEnabled = PreferencesManager.getBoolean(getView().getAppContext(), "is_emergency", false);
        getView().setEmergencyEnabled(isEmergencyEnabled);

        // Rescuer controls are left untouched while an emergency is active or the citizen is
        // unknown.
        if(citizenInfo != null && !isEmergencyEnabled) {

            int alreadySwitchedOnOff = PreferencesManager.getInt(getView().getAppContext(), "is_volunteer_on", 0);
            // Enabled only if the citizen is a rescuer, verified and has KYC; a rescuer without
            // KYC gets false but still receives the stored switch state.
            getView().enableRescuerAction(citizenInfo.isRescuer() && citizenInfo.isVerifiedUser() && citizenInfo.isKycAvailable(), alreadySwitchedOnOff);
        }
    }

    @Override
    public void toggleVolunteerMode(CitizenInfo citizenInfo, boolean isOn) {
        if(citizenInfo != null && citizenInfo.isRescuer()) {

            // Written as 1 or 0 so restoreState can read it back with getInt and a default of 0.
            PreferencesManager.set(getView().getAppContext(), "is_volunteer_on", isOn ? 1 : 0);

            // Only switching on starts the location service; switching off does not stop it here.
            if(isOn) {
                EmergencyAppService.startLocationService(getView().getAppContext());
            }
            getView().enableRescuerAction(citizenInfo.isRescuer() && citizenInfo.isVerifiedUser() && citizenInfo.isKycAvailable(), isOn ? 1 : 0);
        }
    }

    @Override
    public void initiateIamSafe() {
        // Only the flag is cleared; "current_emergency_id" keeps its last value.
        PreferencesManager.set(getView().getAppContext(),  "is_emergency", false);
        getView().sendIamSafeRequest();
    }

    @Override
    public void updateFCMToken() {

        String lastKnownFCMToken = PreferencesManager.getString(getView().getAppContext(), "last_known_fcm_token");
        PreferencesManager.getBoolean(getView().getAppContext(), "is_last_fcm_update_success");
        CitizenInfo citizenInfo = DBUtils.getCitizen(getView().getAppContext());
        // The reply may come after the screen has closed, so it is stored through the application.
        final Context context = getView().getAppContext().getApplicationContext();

        // Success stores the token the interactor returns and marks the update as done; an error
        // clears the token to null and records the failure.
        new SendUpdatedFCMTokenInteractorImpl().execute(lastKnownFCMToken, citizenInfo, new InteractorCallback<String>() {
            @Override
            public void onSuccess(String result, int internalCode) {
                PreferencesManager.set(context, "last_known_fcm_token", result);
                PreferencesManager.set(context, "is_last_fcm_update_success", true);
            }

            @Override
            public void onError(int error, String errorMessage, int internalCode) {
                PreferencesManager.set(context, "last_known_fcm_token", null);
                PreferencesManager.set(context, "is_last_fcm_update_success", false);

            }
        });
    }
}
