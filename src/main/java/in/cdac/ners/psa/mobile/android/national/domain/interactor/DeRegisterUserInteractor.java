package in.cdac.ners.psa.mobile.android.national.domain.interactor;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.BaseInteractorImpl;

/**
 * Interface for Interactor
 * Interactors should be used from presenter classes
 */
public interface DeRegisterUserInteractor extends BaseInteractorImpl {

    /**
     * DeRegister User using this method
     * @param citizenId {@code String} to be used for DeRegister User
     * @param interactorCallback {@code InteractorCallback} to return the result of DeRegister User
     */
    void deRegisterUser(String citizenId, InteractorCallback<String> interactorCallback);
}
