/*
 * Declares the Presenter and View interfaces for the home feature. The Presenter starts emergency
 * and I-am-safe actions, switches volunteer mode for a CitizenInfo, updates the FCM token and
 * restores state. The View sends the matching requests, toggles rescuer actions by position,
 * enables emergency input and supplies a Context. The emergency methods on both sides take the
 * same three arguments in the same order.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.contracts;

import android.content.Context;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseView;
import in.cdac.ners.psa.mobile.android.national.modules.base.ScopedPresenter;
import in.cdac.ners.psa.mobile.android.national.modules.enumerations.ServiceTypes;

public interface HomeViewContract {
    interface Presenter extends ScopedPresenter {
        void initiateEmergencyOperations(boolean isRescuerRequired, ServiceTypes serviceType, boolean isAlertFromSosPressed);
        void initiateIamSafe();
        void toggleVolunteerMode(CitizenInfo citizenInfo, boolean enabled);
        void updateFCMToken();
        void restoreState(CitizenInfo citizenInfo);
    }

    interface View extends BaseView {
        void sendEmergencyRequest(boolean isRescuerRequired, ServiceTypes serviceType, boolean isAlertFromSosPressed);
        void sendIamSafeRequest();
        void enableRescuerAction(boolean isShow, int position);
        void setRescuerActionOnly(boolean isShow, int position);
        void setEmergencyEnabled(boolean isEnable);
        Context getAppContext();
    }
}
