/*
 * Sends emergency alerts and rescuer allocation status updates for a given state through a
 * Retrofit service, enqueuing each call with the caller's callback.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation;

import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.EmergencyMessage;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.RescuerAllocationStatus;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.mapper.EmergencyMapper;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.service.EmergencyAPIService;

import retrofit2.Callback;

public class EmergencyAPIRepository extends BaseAPIRepository implements EmergencyMapper {
    /**
     * Field initializers run after the base constructor, so restAdapter is already built when this
     * service is created.
     */
    private EmergencyAPIService apiService = createService(EmergencyAPIService.class);

    public EmergencyAPIRepository(String stateCode) {
        // Passing true makes RetrofitManager build a fresh instance, so the host always reflects
        // this stateCode rather than an earlier one. A null or empty stateCode uses
        // GlobalConfig.STATE_DOMAIN.
        super(stateCode, GlobalConfig.STATE_PORT, true);
    }

    @Override
    public String getHostUrl() {
        return String.format("https://%s.ners.in:%s", stateDomain, String.valueOf(statePort));
    }

    @Override
    public void sendEmergencyAlert(EmergencyMessage emergencyMessage, Callback<String> callback) {
        apiService.sendEmergencyAlert(emergencyMessage).enqueue(callback);
    }

    @Override
    public void updateSignalStatus(RescuerAllocationStatus rescuerAllocationStatus, Callback<String> callback) {
        apiService.updateSignalStatus(rescuerAllocationStatus).enqueue(callback);

    }
}
