/*
 * Sends the device's messaging token update to the server through a Retrofit service on the
 * configured state domain.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation;

import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.FCMTokenUpdate;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.mapper.FcmTokenUpdateMapper;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.service.FcmTokenUpdateService;

import retrofit2.Callback;

public class FCMTokenUpdateAPIRepository extends BaseAPIRepository implements FcmTokenUpdateMapper {

    private FcmTokenUpdateService apiService = createService(FcmTokenUpdateService.class);

    public FCMTokenUpdateAPIRepository() {
        // With false, RetrofitManager returns its existing instance if there is one, so requests
        // go to whatever host that instance was built with. This class's URL is used only when no
        // instance exists yet.
        super(GlobalConfig.STATE_DOMAIN, GlobalConfig.STATE_PORT, false);
    }

    @Override
    public String getHostUrl() {
        return String.format("https://%s.ners.in:%s", stateDomain, String.valueOf(statePort));
    }

    @Override
    public void sendFCMTokenUpdate(FCMTokenUpdate fcmTokenUpdate, Callback<String> callback) {
        apiService.sendFCMTokenUpdate(fcmTokenUpdate).enqueue(callback);
    }
}
