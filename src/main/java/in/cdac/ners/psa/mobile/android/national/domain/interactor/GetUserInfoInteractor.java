package in.cdac.ners.psa.mobile.android.national.domain.interactor;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.BaseInteractorImpl;

/**
 * Interface for Interactor
 * Interactors should be used from presenter classes
 */
public interface GetUserInfoInteractor extends BaseInteractorImpl {

    /**
     * Gets User Info using User Id
     * @param citizenId {@code String} to be used for getting the User Info
     * @param interactorCallback {@code InteractorCallback} to return the Result of User Info Request
     */
    void getUserInfo(String citizenId, InteractorCallback<String> interactorCallback);
}
