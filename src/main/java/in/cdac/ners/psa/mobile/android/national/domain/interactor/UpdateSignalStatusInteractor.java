package in.cdac.ners.psa.mobile.android.national.domain.interactor;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.BaseInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.RescuerAllocationStatus;

/**
 * Interface for Interactor
 * Interactors should be used from presenter classes
 */
public interface UpdateSignalStatusInteractor extends BaseInteractorImpl {

    /**
     * Receives Request status of the Receiver
     * @param rescuerAllocationStatus {@code RescuerAllocationStatus} class that contains Emergency Signal Request Status
     */
    void updateSignalStatus(RescuerAllocationStatus rescuerAllocationStatus, InteractorCallback<String> interactorCallback);
}
