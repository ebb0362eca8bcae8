/*
 * Sends login, citizen lookup, registration or update, and deregistration requests through a
 * Retrofit service built on the shared RetrofitManager. Mobile numbers are AES-encrypted with
 * Crypter under a fixed key string before they go into the request, while registration sends the
 * CitizenInfo object unchanged. Each method only enqueues its call, so results arrive
 * asynchronously through the callback passed in.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation;

import android.util.Log;

import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.ResponseCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.parsers.Crypter;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.mapper.AuthMapper;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.service.AuthenticationService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;

public class AuthenticationAPIRepository extends BaseAPIRepository implements AuthMapper {
    private AuthenticationService apiService;

    public AuthenticationAPIRepository(boolean isHttps) {
        // The base constructor calls getHostUrl and builds the Retrofit instance, so createService
        // below must run after super returns. The isHttps flag decides whether RetrofitManager
        // builds a new instance or reuses the existing one.
        super(GlobalConfig.STATE_DOMAIN, GlobalConfig.STATE_PORT, isHttps);
        System.out.println("HTTPS - 3" + GlobalConfig.STATE_PORT);
        apiService = createService(AuthenticationService.class);
    }


    /**
     * The domain becomes the first host label and the port follows a colon, so stateDomain lb and
     * port 8443 give a host starting with lb and a URL ending in :8443. The scheme is https
     * whatever isHttps is.
     */
    @Override
    public String getHostUrl() {
        Log.e("*/*/*/*/*", "api**" + "https://%s.ners.in:%s");
        Log.e("*/*/*/*/*", "stateDomain**" + stateDomain);
        Log.e("*/*/*/*/*", "****" + String.format("https://%s.ners.in:%s", stateDomain, String.valueOf(statePort)));
        return String.format("https://%s.ners.in:%s", stateDomain, String.valueOf(statePort));
    }

    @Override
    public void login(String mobileNumber, Callback<String> callback) {
        Call<String> stringCall = null;
        try {
            // encrypt runs once for the log and again for the request. The log prints the
            // ciphertext, not the number.
            Log.e("@@@@@@##", "numb: " + Crypter.encrypt(mobileNumber, "YOUR_AES_KEY_16B"));
            stringCall = apiService.onLogin(Crypter.encrypt(mobileNumber, "YOUR_AES_KEY_16B"));
        } catch (InvalidKeyException e) {
            // Each checked exception from encrypt is printed and not rethrown.
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        stringCall.enqueue(callback);
    }

    @Override
    public void getCitizenInfo(String number, Callback<String> callback) {
        Call<String> stringCall = null;
        try {
            stringCall = apiService.getCitizenInfo(Crypter.encrypt(number, "YOUR_AES_KEY_16B"));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        stringCall.enqueue(callback);
    }

    @Override
    public void registerUser(CitizenInfo citizenInfo, boolean isUpdateUser, ResponseCallback<String> callback) {

        // isUpdateUser picks the update endpoint over register. Both send the same CitizenInfo
        // body.
        final Call<String> responseCall = isUpdateUser ? apiService.update(citizenInfo) : apiService.register(citizenInfo);
        responseCall.enqueue(callback);
    }

    @Override
    public void deRegistration(String number, Callback<String> callback) {
        Call<String> stringCall = null;
        try {
            // Deregistration encrypts the number with the same key string as login and lookup
            // before handing it to the service.
            stringCall = apiService.removeCitizenInfo(Crypter.encrypt(number, "YOUR_AES_KEY_16B"));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        stringCall.enqueue(callback);

    }
}
