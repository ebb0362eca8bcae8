/*
 * Sends an EmergencyMessage to the location repository's upload call. The presenter's callback is
 * wrapped in a ResponseCallback, so encrypted replies, empty bodies and transport failures are
 * handled the same way as in the other interactors. Each call builds a new ResponseCallback bound
 * to request id 1001.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.LocationUpdateInteractor;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.ResponseCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.EmergencyMessage;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.LocationAPIRepository;

public class LocationUpdateInteractorImpl implements LocationUpdateInteractor {
    private final LocationAPIRepository repository;

    public LocationUpdateInteractorImpl(LocationAPIRepository repository) {
        this.repository = repository;
    }

    @Override
    public void uploadLocation(EmergencyMessage emergencyMessage, InteractorCallback<String> callback) {
        repository.uploadLocation(emergencyMessage, new ResponseCallback<String>(callback, getRequestId()));
    }

    @Override
    public int getRequestId() {
        // This shares 1001 with the citizen-info, registration, alert and signal-status
        // interactors.
        return 1001;
    }
}
