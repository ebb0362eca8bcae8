/*
 * Reports a request's result or failure, tagged with its request id.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor.callback;

public interface InteractorCallback<T> {

    void onSuccess(T message, int requestId);

    void onError(int requestId, String msg, int httpStatusCode);
}
