/*
 * Signs a user in by mobile number through the authentication repository's login call. The result
 * goes to a ResponseCallback, so encrypted replies are decrypted before the presenter sees them.
 * The request id comes from HttpConstants rather than a literal.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.SignInInteractor;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.ResponseCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.HttpConstants;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;

public class SignInInteractorImpl implements SignInInteractor {

    private final AuthenticationAPIRepository repository;

    public SignInInteractorImpl(AuthenticationAPIRepository authenticationAPIRepository) {
        this.repository = authenticationAPIRepository;
    }

    @Override
    public void signinUser(String mobileNo, InteractorCallback<String> callback) {
        // Each sign-in gets its own ResponseCallback wrapping the given presenter callback.
        repository.login(mobileNo, new ResponseCallback<String>(callback, getRequestId()));
    }

    @Override
    public int getRequestId() {
        // This is the only interactor here whose id is a named constant, so a presenter can tell
        // sign-in replies apart from the 1001 group.
        return HttpConstants.RequestIds.REQ_SIGN_IN_USER;
    }
}
