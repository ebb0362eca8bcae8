package in.cdac.ners.psa.mobile.android.national.domain.interactor;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.BaseInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.EmergencyMessage;

/**
 * Interface for Interactor
 * Interactors should be used from presenter classes
 */
public interface SendEmergencyAlertInteractor extends BaseInteractorImpl {

    /**
     * Sends Emergency Message used for requesting Volunteers, etc...
     * @param emergencyMessage {@code EmergencyMessage} Information contains request details
     * @param interactorCallback {@code InteractorCallback} to return the result of the alert
     */
    void sendEmergencyAlert(EmergencyMessage emergencyMessage, InteractorCallback<String> interactorCallback);
}
