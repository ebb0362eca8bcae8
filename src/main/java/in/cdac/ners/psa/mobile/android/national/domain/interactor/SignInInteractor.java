package in.cdac.ners.psa.mobile.android.national.domain.interactor;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.BaseInteractorImpl;

/**
 * Interface for Interactor
 * Interactors should be used from presenter classes
 */
public interface SignInInteractor extends BaseInteractorImpl {

    /**
     * Signin User
     * @param citizenId {@code String} to be used for Sigin
     * @param interactorCallback {@code InteractorCallback} to return the result of Signin
     */
    void signinUser(String citizenId, InteractorCallback<String> interactorCallback);
}
