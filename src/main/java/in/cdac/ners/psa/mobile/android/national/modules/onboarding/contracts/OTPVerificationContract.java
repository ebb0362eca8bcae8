/*
 * Defines the presenter/view pair for the OTP step: the presenter sends the OTP request, fetches
 * citizen details and flattens a guardian list, and the view receives loading toggles, parsed
 * results or an error.
 */
package in.cdac.ners.psa.mobile.android.national.modules.onboarding.contracts;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.UserConfiguration;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseView;
import in.cdac.ners.psa.mobile.android.national.modules.base.ScopedPresenter;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;

import java.util.ArrayList;

public interface OTPVerificationContract {
    interface Presenter extends ScopedPresenter {
        void sendOTPVerification(String citizenId);
        void getCitizenInfo(String citizenId, String requestId);
        /**
         * Returns one string for a whole guardian list; the presenter writes name and primary
         * number joined by a comma, each entry ending in a semicolon.
         */
        String emergencyContactListToFlatString(ArrayList<GuardianInfo> guardianInfoArrayList);
    }

    interface View extends BaseView{
        void onShowLoading();
        void onHideLoading();

        /**
         * Receives the CitizenInfo parsed by getCitizenInfo; onOTPSentSuccess below receives the
         * decrypted UserConfiguration from sendOTPVerification.
         */
        void onSuccess(CitizenInfo data);

        void onError(int code, String errorMessage);
        void onOTPSentSuccess(UserConfiguration data);
    }
}
