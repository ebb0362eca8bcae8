package in.cdac.ners.psa.mobile.android.national.domain.interactor;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.BaseInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;

/**
 * Interface for Interactor
 * Interactors should be used from presenter classes
 */
public interface RegisterUserInteractor extends BaseInteractorImpl {

    /**
     * Register New User using this method
     * @param citizenInfo {@code CitizenInfo} to be used for Register
     * @param isRegistered {@code boolean} to differentiate RegisterUser and UpdateUser
     * @param interactorCallback {@code InteractorCallback} to return the Result of Register User
     */
    void registerUser(CitizenInfo citizenInfo, boolean isRegistered, InteractorCallback<String> interactorCallback);
}
