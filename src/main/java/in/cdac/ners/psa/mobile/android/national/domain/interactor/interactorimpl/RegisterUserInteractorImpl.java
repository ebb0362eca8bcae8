/*
 * Registers or updates a citizen through the authentication repository. The isUpdateUser flag is
 * passed through unchanged, so the repository chooses between the two. The reply comes back
 * through a ResponseCallback with request id 1001.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.RegisterUserInteractor;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.ResponseCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

public class RegisterUserInteractorImpl implements RegisterUserInteractor {

    private final AuthenticationAPIRepository repository;

    public RegisterUserInteractorImpl(AuthenticationAPIRepository repository) {
        this.repository = repository;
    }

    @Override
    public void registerUser(CitizenInfo citizenInfo, boolean isUpdateUser, InteractorCallback<String> callback) {
        repository.registerUser(citizenInfo, isUpdateUser, new ResponseCallback<String>(callback, getRequestId()));
    }

    @Override
    public int getRequestId() {
        // This is the same id as the other repository-backed interactors except sign-in, which
        // takes its id from HttpConstants.
        return 1001;
    }
}
