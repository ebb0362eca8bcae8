/*
 * Fetches citizen details for an applicant id through the authentication repository. The result is
 * reported via ResponseCallback, which decrypts non-JSON bodies before calling back.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.GetUserInfoInteractor;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.ResponseCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

public class GetCitizenInfoInteractorImpl implements GetUserInfoInteractor {

    private final AuthenticationAPIRepository repository;

    public GetCitizenInfoInteractorImpl(AuthenticationAPIRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getUserInfo(String applicantId, InteractorCallback<String> callback) {
        // A fresh ResponseCallback is bound per call, so overlapping requests keep their own
        // presenter callbacks.
        repository.getCitizenInfo(applicantId, new ResponseCallback<String>(callback, getRequestId()));
    }

    @Override
    public int getRequestId() {
        // This is fixed at 1001, the same id several other interactors use, so the id alone does
        // not show which of those requests answered.
        return 1001;
    }
}
