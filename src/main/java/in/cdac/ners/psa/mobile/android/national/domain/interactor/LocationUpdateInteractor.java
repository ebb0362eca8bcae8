package in.cdac.ners.psa.mobile.android.national.domain.interactor;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.BaseInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.EmergencyMessage;

/**
 * Interface for Interactor
 * Interactors should be used from presenter classes
 */
public interface LocationUpdateInteractor extends BaseInteractorImpl {

    /***
     * Upload Location Information to Server
     * @param emergencyMessage {@code EmergencyMessage} Emergency Signal can be requested or updated
     * @param interactorCallback {@code InteractorCallback} to return Location is uploaded successfully or not
     */
    void uploadLocation(EmergencyMessage emergencyMessage, InteractorCallback<String> interactorCallback);
}
