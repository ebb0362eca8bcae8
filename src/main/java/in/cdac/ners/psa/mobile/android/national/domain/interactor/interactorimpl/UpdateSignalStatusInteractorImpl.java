/*
 * Sends a RescuerAllocationStatus to the emergency repository's signal-status update and relays
 * the result through a ResponseCallback. The presenter then gets either the decrypted or JSON
 * body, or an error with an HTTP or mapped status code.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.UpdateSignalStatusInteractor;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.ResponseCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.RescuerAllocationStatus;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.EmergencyAPIRepository;

public class UpdateSignalStatusInteractorImpl implements UpdateSignalStatusInteractor {
    private final EmergencyAPIRepository repository;

    public UpdateSignalStatusInteractorImpl(EmergencyAPIRepository repository) {
        this.repository = repository;
    }

    @Override
    public void updateSignalStatus(RescuerAllocationStatus rescuerAllocationStatus, InteractorCallback<String> callback) {
        // This uses the same repository type as the alert interactor but calls a separate update
        // method.
        repository.updateSignalStatus(rescuerAllocationStatus, new ResponseCallback<String>(callback, getRequestId()));
    }

    @Override
    public int getRequestId() {
        // Because this is 1001, the presenter cannot rely on the id to separate this reply from an
        // alert or location reply.
        return 1001;
    }
}
