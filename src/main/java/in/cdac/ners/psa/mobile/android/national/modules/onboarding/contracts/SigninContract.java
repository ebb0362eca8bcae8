/*
 * Defines the presenter/view pair for sign-in: the presenter takes a citizen ID, and the view
 * receives loading toggles and either a UserConfiguration or an error code and message.
 */
package in.cdac.ners.psa.mobile.android.national.modules.onboarding.contracts;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.UserConfiguration;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseView;
import in.cdac.ners.psa.mobile.android.national.modules.base.ScopedPresenter;

public interface SigninContract
{
    interface Presenter extends ScopedPresenter {
        void signinUser(String citizenId);
    }

    interface View extends BaseView {
        void onShowLoading();
        void onHideLoading();

        void response(UserConfiguration data);

        void onError(int code, String errorMessage);
        /**
         * Called by SigninPresenter with the UserConfiguration parsed from a successful sign-in
         * reply.
         */
        void onOTPSentSuccess(UserConfiguration data);
    }
}
