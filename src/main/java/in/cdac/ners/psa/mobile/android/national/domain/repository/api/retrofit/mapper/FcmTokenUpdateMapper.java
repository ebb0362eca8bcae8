/*
 * Declares one asynchronous operation that sends a messaging-token update and hands the server's
 * string reply to a Retrofit Callback.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.mapper;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.FCMTokenUpdate;

import retrofit2.Callback;

public interface FcmTokenUpdateMapper {

    void sendFCMTokenUpdate(FCMTokenUpdate request, Callback<String> callback);
}
