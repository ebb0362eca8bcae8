/*
 * Declares asynchronous operations for sending an emergency message and for reporting a rescuer
 * allocation status. Each returns nothing and delivers the server's string reply to a Retrofit
 * Callback.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.mapper;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.EmergencyMessage;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.RescuerAllocationStatus;

import retrofit2.Callback;

public interface EmergencyMapper {

    void sendEmergencyAlert(EmergencyMessage request, Callback<String> callback);

    void updateSignalStatus(RescuerAllocationStatus rescuerAllocationStatus, Callback<String> callback);
}
