/*
 * Sends a sign-in request for a citizen ID and gives the view either the parsed UserConfiguration
 * through onOTPSentSuccess or an error code and message through onError, showing the loader while
 * the request runs. Unlike OTPVerificationPresenter, it builds its repository with true and parses
 * the reply as plain JSON with no decryption.
 */
package in.cdac.ners.psa.mobile.android.national.modules.onboarding.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.SignInInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.UserConfiguration;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import in.cdac.ners.psa.mobile.android.national.modules.base.BasePresenter;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.contracts.SigninContract;

public final class SigninPresenter extends BasePresenter<SigninContract.View> implements SigninContract.Presenter {

    public SigninPresenter(SigninContract.View view) {
        super(view);
    }

    @Override
    public void signinUser(String citizenId) {
        // With no view attached it returns before any request, so no loader is left shown with
        // nothing to hide it.
        if (getView() == null) {
            return;
        }
        getView().onShowLoading();
        try {
            AuthenticationAPIRepository authenticationAPIRepository = new AuthenticationAPIRepository(true);
            SignInInteractorImpl signInInteractor = new SignInInteractorImpl(authenticationAPIRepository);
            signInInteractor.signinUser(citizenId, new InteractorCallback<String>() {
                @Override
                public void onSuccess(String data, int statusCode) {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    // The reply is parsed as plain JSON into UserConfiguration, with no decryption
                    // step.
                    UserConfiguration user = gson.fromJson(data, UserConfiguration.class);
                    if (getView() == null) {
                        return;
                    }
                    getView().onHideLoading();
                    getView().onOTPSentSuccess(user);
                }

                @Override
                public void onError(int errorCode, String errorMessage, int statusCode) {
                    // The error is logged before the view check, so it is recorded even when no
                    // view remains to show it.
                    Log.e("######", "#rror: " + errorMessage + ", " + statusCode + ", ");
                    if (getView() == null) {
                        return;
                    }
                    getView().onHideLoading();
                    getView().onError(errorCode, errorMessage);
                }
            });
        } catch (Exception ex) {
            // Only exceptions thrown while building the repository or starting the request reach
            // this catch; the callbacks run later, outside this try block.
            ex.printStackTrace();
        }
    }
}
