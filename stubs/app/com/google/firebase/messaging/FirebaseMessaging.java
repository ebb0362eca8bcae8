// Stand-in for Firebase's FirebaseMessaging: this device's token, made once and kept in the app's private preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseMessaging {

    static final String PREFERENCES = "com.google.firebase.messaging";
    static final String TOKEN = "token";

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    /**
     * Here the token is random bytes made on the device, in a completed task; Firebase gets it
     * from its servers asynchronously.
     */
    public Task<String> getToken() {
        SharedPreferences preferences = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        synchronized (FirebaseMessaging.class) {
            String token = preferences.getString(TOKEN, null);
            if (token == null) {
                byte[] bytes = new byte[24];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
                preferences.edit().putString(TOKEN, token).commit();
            }
            return Tasks.forResult(token);
        }
    }
}
