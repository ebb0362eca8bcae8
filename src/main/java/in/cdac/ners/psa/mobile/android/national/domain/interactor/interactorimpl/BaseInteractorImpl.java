/*
 * Exposes the request id that an interactor tags on its callbacks.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl;

public interface BaseInteractorImpl {

    int getRequestId();
}
