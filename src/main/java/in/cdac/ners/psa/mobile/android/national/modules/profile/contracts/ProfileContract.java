/*
 * Declares the profile screen's view and presenter roles. The presenter fetches citizen details by
 * mobile number and OTP, creates or updates an account, validates name, gender and date of birth,
 * and counts contacts in a flat guardian string. The view receives each outcome through its own
 * callback, including showing and hiding loading.
 */
package in.cdac.ners.psa.mobile.android.national.modules.profile.contracts;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseView;
import in.cdac.ners.psa.mobile.android.national.modules.base.ScopedPresenter;

public interface ProfileContract {

    public interface View extends BaseView {
        void onAccountCreatedSuccess(CitizenInfo citizenInfo);

        void onAccountCreateError(String message);

        void onSuccess(CitizenInfo citizenReg);

        void onError(int responseCode, String msg);

        void fullNameError();

        void genderError();

        void dateOfBirthError();

        void onValidationSuccess();

        void onShowLoading();

        void onHideLoading();
    }

    public interface Presenter extends ScopedPresenter {
        void getCitizenInfo(String mobile, String otpNumber);

        void createAccount(CitizenInfo citizenInfo, boolean isUpdate);

        void validateData(String fullName, String gender, String dob);

        int numberOfEmergencyContacts(String flatGuardianList);
    }
}
