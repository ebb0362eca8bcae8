/*
 * Declares one asynchronous operation that uploads an emergency message and hands the string reply
 * to a Retrofit Callback.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.mapper;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.EmergencyMessage;

import retrofit2.Callback;

public interface LocationMapper {

    void uploadLocation(EmergencyMessage request, Callback<String> callback);
}
