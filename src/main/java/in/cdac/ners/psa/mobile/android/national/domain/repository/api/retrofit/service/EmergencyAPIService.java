/*
 * Retrofit interface with two POST endpoints, one taking an EmergencyMessage and one taking a
 * RescuerAllocationStatus. Each accepts any response type and yields a Call whose body is read as
 * a String; the request goes out only when that Call is executed or enqueued.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.service;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.EmergencyMessage;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.RescuerAllocationStatus;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface EmergencyAPIService {

    @Headers("Accept: */*")
    @POST("/NERS/api/v2/user/register-sos")
    Call<String> sendEmergencyAlert(@Body EmergencyMessage request);

    @Headers("Accept: */*")
    @POST("/NERS/api/v2/user/allocation-status")
    Call<String> updateSignalStatus(@Body RescuerAllocationStatus request);
}
