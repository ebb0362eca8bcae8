/*
 * Adapts a Retrofit callback to an InteractorCallback. Each HTTP outcome becomes exactly one
 * onSuccess or onError call, tagged with the stored request id. A successful body that is not
 * valid JSON is decrypted with Crypter before it is delivered, and a JSON body is passed through
 * unchanged. Transport failures are mapped to fixed status codes. Nothing is reported when the
 * presenter callback is null.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor.callback;

import android.util.Log;

import com.google.gson.JsonSyntaxException;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.parsers.Crypter;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback<T> implements Callback<T> {

    private static final String TAG = ResponseCallback.class.getSimpleName();
    /**
     * This is a raw type, so onSuccess receives either the decrypted String or the body of type T,
     * depending on which branch is taken.
     */
    private InteractorCallback presenterCallback;
    private int requestId;

    public ResponseCallback(InteractorCallback presenterCallback, int requestId) {
        this.presenterCallback = presenterCallback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (presenterCallback != null) {
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    // A body that is not plain JSON is encrypted and must be decrypted first
                    if (!Utils.isJSONValid(response.body().toString())) {
                        Log.d("BODY", "onResponse: " + response.body().toString());
                        // This stays null if any of the caught crypto exceptions is thrown, and a
                        // null result is then routed to onError with the response's own message
                        // and code.
                        String resp = null;
                        try {
                            resp = Crypter.decrypt(response.body().toString(), "<DECRYPTION_KEY>");
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                        } catch (BadPaddingException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (NoSuchPaddingException e) {
                            e.printStackTrace();
                        }
                        // The log shows -1 when decryption produced nothing, so a failed
                        // decryption can be told apart from an empty result.
                        Log.e("#####", "******resp length: " + (resp == null ? -1 : resp.length()));
                        if (resp == null) {
                            presenterCallback.onError(requestId, response.message(), response.code());
                        } else {
                            // The success value here is the decrypted String, not the original
                            // body.
                            presenterCallback.onSuccess(resp, requestId);
                        }
                    } else
                        presenterCallback.onSuccess(response.body(), requestId);
                } else {
                    // A successful response with a null body is reported as an error carrying the
                    // HTTP message and code.
                    presenterCallback.onError(requestId, response.message(), response.code());
                }
            } else {
                if (response.code() == 200) {
                    presenterCallback.onSuccess(response.body(), requestId);
                } else {
                    try {
                        if (response.errorBody() != null) {
                            Log.d("ERROR_BODY", "onResponse: " + response.errorBody());
                            // The error body is only logged, never parsed or forwarded. The
                            // callback gets just the HTTP message and code.
                            presenterCallback.onError(requestId, response.message(), response.code());
                        } else {
                            presenterCallback.onError(requestId, response.message(), response.code());
                        }
                    } catch (JsonSyntaxException e) {
                        presenterCallback.onError(requestId, response.message(), response.code());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.d(TAG, "onFailure: " + t.getMessage());
        if (presenterCallback != null) {
            int errorCode;
            // UnknownHostException is itself an IOException, so every I/O failure, including a
            // failed host lookup, is reported as 502. Any other throwable becomes 401.
            if (t instanceof UnknownHostException || t instanceof IOException) {
                errorCode = 502;
            } else {
                errorCode = 401;
            }
            // Throwable.getMessage may return null, and it is passed through as is.
            presenterCallback.onError(requestId, t.getMessage(), errorCode);
        }
    }
}
