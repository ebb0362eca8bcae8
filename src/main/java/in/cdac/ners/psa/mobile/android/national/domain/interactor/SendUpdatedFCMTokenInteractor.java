package in.cdac.ners.psa.mobile.android.national.domain.interactor;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.BaseInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;

/**
 * Interface for Interactor
 * Interactors should be used from presenter classes
 */
public interface SendUpdatedFCMTokenInteractor extends BaseInteractorImpl {

    /**
     * Updates FCM Token to Server if Required
     * @param lastKnownToken {@code String} last known FCM token; the current one is sent only if it differs
     * @param citizenInfo {@code CitizenInfo} User Register Request Body
     * @param interactorCallback {@code InteractorCallback} to return whether FCM Token Updated or not
     */
    void execute(String lastKnownToken, CitizenInfo citizenInfo, InteractorCallback<String> interactorCallback);
}
