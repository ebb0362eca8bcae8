/*
 * Retrofit interface with one POST endpoint. It sends an FCMTokenUpdate as the body and yields a
 * Call whose response body is read as a String.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.service;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.FCMTokenUpdate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FcmTokenUpdateService {

    @Headers("Accept: */*")
    @POST("/NERS/api/v2/user/fcm-update")
    Call<String> sendFCMTokenUpdate(@Body FCMTokenUpdate fcmTokenUpdate);
}
