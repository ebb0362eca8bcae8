/*
 * Builds and caches the Retrofit instance the API repositories use, with a lenient Gson converter
 * and an OkHttp client that has 20-second timeouts. getInstance either returns the cached instance
 * or replaces it, and repositories call getRestAdapter on the result to create their services. It
 * also holds a token type and an access token that getAuth joins into one string.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitManager {
    private static final String TAG = "RetrofitManager";
    private static final int TIME_OUT = 20;
    private static RetrofitManager mRetrofitManager;
    private Retrofit restAdapter;
    public String tokenType;
    public String accessToken;

    private RetrofitManager(final String hostURL) {
        Log.d("*************", "getHostUrl: " + hostURL);
        init(hostURL);
    }

    public static RetrofitManager getInstance(String hostUrl, boolean isHttps) {
        // A new instance replaces the cached one whenever isHttps is true or none exists.
        // Otherwise the cached one is returned whatever hostUrl is passed.
        if (mRetrofitManager == null || isHttps) {
            synchronized (RetrofitManager.class) {
                mRetrofitManager = new RetrofitManager(hostUrl);
            }
        }
        return mRetrofitManager;
    }

    private void init(String hostUrl) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Scalars is registered first so String bodies and responses pass as raw text; other types
        // fall through to the lenient Gson, which accepts loosely formed JSON.
        restAdapter = new Retrofit.Builder()
                .baseUrl(hostUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(getOkHttpClient())
                .build();
    }

    private OkHttpClient getOkHttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        return buildOkHttpClient(builder);
    }

    public Retrofit getRestAdapter() {
        return restAdapter;
    }

    public String getAuth() {
        // With tokenType Bearer and accessToken abc this returns Bearer abc; a null or empty token
        // gives an empty string.
        if (!TextUtils.isEmpty(accessToken)) {
            return tokenType + " " + accessToken;
        }
        return "";
    }

    public void setAuth(String tokenType, String accessToken) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
    }

    public OkHttpClient buildOkHttpClient(OkHttpClient.Builder builder) {
        // Keeps the platform's default certificate and hostname verification
        return builder.build();
    }
}
