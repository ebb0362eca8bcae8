/*
 * Fetches the current Firebase messaging token and, when it differs from the last known one, sends
 * it to the backend with the citizen's mobile number. The token arrives asynchronously on a
 * Firebase completion listener. The upload is then started on AsyncTask's background executor. Its
 * Retrofit result goes straight to the presenter callback, without ResponseCallback's decryption
 * or status mapping. The callback fires only after an upload attempt. A failed token fetch, an
 * empty or unchanged token, or a missing citizen or mobile number ends silently.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.SendUpdatedFCMTokenInteractor;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.FCMTokenUpdate;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.FCMTokenUpdateAPIRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendUpdatedFCMTokenInteractorImpl implements SendUpdatedFCMTokenInteractor {

    private static final String TAG = SendUpdatedFCMTokenInteractorImpl.class.getSimpleName();

    /**
     * lastKnownToken may be null. String.equals then returns false, so any non-empty token is
     * uploaded.
     */
    @Override
    public void execute(String lastKnownToken, final CitizenInfo citizenInfo, final InteractorCallback<String> callback) {

        if (FirebaseMessaging.getInstance() != null) {

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // A failed token fetch is only logged, and the presenter callback is
                            // never called in this case.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get the current FCM token
                            final String token = task.getResult();

                            if (!TextUtils.isEmpty(token)) {
                                // Comparing against the stored token skips the network call when
                                // the token has not changed.
                                if (!token.equals(lastKnownToken)) {
                                    if (citizenInfo != null) {
                                        // This moves the repository setup and request off the main
                                        // thread, where Task listeners run by default. The token
                                        // and the citizen are captured as finals.
                                        AsyncTask.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (citizenInfo != null) {
                                                    Long mobileNo = citizenInfo.getMobileNo();
                                                    if (mobileNo != null) {
                                                        FCMTokenUpdate fcmTokenUpdate = new FCMTokenUpdate();
                                                        fcmTokenUpdate.setMobileNo(mobileNo);
                                                        fcmTokenUpdate.setFcmToken(token);
                                                        // A new repository is built for every upload rather
                                                        // than being passed in, as it is in the other
                                                        // interactors.
                                                        FCMTokenUpdateAPIRepository repository = new FCMTokenUpdateAPIRepository();
                                                        repository.sendFCMTokenUpdate(fcmTokenUpdate, new Callback<String>() {
                                                            @Override
                                                            public void onResponse(Call<String> call, Response<String> response) {
                                                                if (response.isSuccessful()) {
                                                                    // The success value is the uploaded token itself,
                                                                    // not the response body.
                                                                    callback.onSuccess(token, getRequestId());
                                                                } else {
                                                                    callback.onError(getRequestId(), response.message(), response.code());
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<String> call, Throwable t) {
                                                                // Transport failures carry an empty message and
                                                                // status -1, unlike ResponseCallback's 502 and 401
                                                                // mapping.
                                                                callback.onError(getRequestId(), "", -1);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public int getRequestId() {
        // This returns 0, unlike the 1001 used elsewhere. The inner callbacks read it through the
        // enclosing instance.
        return 0;
    }
}
