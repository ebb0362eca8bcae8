/*
 * Shared base for the API repositories. It stores the domain and port, asks the subclass for its
 * host URL, and takes a Retrofit instance from RetrofitManager for creating services.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation;

import android.util.Log;

import in.cdac.ners.psa.mobile.android.national.GlobalConfig;

import retrofit2.Retrofit;

public abstract class BaseAPIRepository {
    protected Retrofit restAdapter;
    protected String stateDomain = "lb";
    protected int statePort;

    public BaseAPIRepository(String stateDomain, int port, boolean isHttps) {
        // A null or empty domain falls back to GlobalConfig.STATE_DOMAIN, replacing the lb
        // default.
        if (stateDomain == null || stateDomain.isEmpty()) {
            this.stateDomain = GlobalConfig.STATE_DOMAIN;
        } else {
            this.stateDomain = stateDomain;
        }
        // Domain and port are set before getHostUrl is called, because the subclass formats them
        // into the URL.
        this.statePort = port;
        Log.d("BaseAPIRepository", "getHostUrl: " + getHostUrl());
        restAdapter = RetrofitManager.getInstance(getHostUrl(), isHttps).getRestAdapter();
    }

    public abstract String getHostUrl();

    protected <Service> Service createService(Class<Service> serviceClass) {
        return restAdapter.create(serviceClass);
    }
}
