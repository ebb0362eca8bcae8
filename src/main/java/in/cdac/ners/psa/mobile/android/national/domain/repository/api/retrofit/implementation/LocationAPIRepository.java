/*
 * Posts an EmergencyMessage through the service's uploadLocation call and enqueues it with the
 * caller's callback.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation;

import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.EmergencyMessage;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.mapper.LocationMapper;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.service.LocationService;

import retrofit2.Callback;

public class LocationAPIRepository extends BaseAPIRepository implements LocationMapper {
    private LocationService apiService = createService(LocationService.class);

    public LocationAPIRepository() {
        // false means an existing RetrofitManager instance is reused, built with whichever host it
        // first received. This getHostUrl only applies when no instance exists yet.
        super(GlobalConfig.STATE_DOMAIN, GlobalConfig.STATE_PORT, false);
    }

    @Override
    public String getHostUrl() {
        // Produces the same https host as the other repositories for the same domain and port.
        return String.format("https://%s.ners.in:%s", stateDomain, String.valueOf(statePort));
    }

    @Override
    public void uploadLocation(EmergencyMessage emergencyMessage, Callback<String> callback) {
        apiService.uploadLocation(emergencyMessage).enqueue(callback);
    }
}
