/*
 * Sends an EmergencyMessage through the emergency repository's alert call and relays the outcome
 * to the presenter via ResponseCallback. That callback decrypts non-JSON success bodies and maps
 * transport failures to status codes.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.SendEmergencyAlertInteractor;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.ResponseCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.EmergencyMessage;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.EmergencyAPIRepository;

public class SendEmergencyAlertInteractorImpl implements SendEmergencyAlertInteractor {
    private final EmergencyAPIRepository repository;

    public SendEmergencyAlertInteractorImpl(EmergencyAPIRepository repository) {
        this.repository = repository;
    }

    @Override
    public void sendEmergencyAlert(EmergencyMessage emergencyMessage, InteractorCallback<String> callback) {
        // A fresh ResponseCallback per call keeps each request's presenter and id separate.
        repository.sendEmergencyAlert(emergencyMessage, new ResponseCallback<String>(callback, getRequestId()));
    }

    @Override
    public int getRequestId() {
        // This is the same value as the location upload, so both report with id 1001.
        return 1001;
    }
}
