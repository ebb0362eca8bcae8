/*
 * Declares the asynchronous authentication operations: looking up a citizen, logging in,
 * registering, and de-registering. Each method returns nothing and delivers its string result
 * later through a callback.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.mapper;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.ResponseCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;

import retrofit2.Callback;

public interface AuthMapper {

    void getCitizenInfo(String citizen_id, Callback<String> callback);

    void login(String citizen_id, Callback<String> callback);

    /**
     * Unlike the other methods, this one reports through the app's own ResponseCallback rather
     * than a Retrofit Callback.
     */
    void registerUser(CitizenInfo citizen_info, boolean isUpdateUser, ResponseCallback<String> callback);

    void deRegistration(String citizen_id, Callback<String> callback);
}
