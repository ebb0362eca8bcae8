// Stand-in for Firebase's FirebaseRemoteConfig: published values are read from the file -Dfirebase.remoteconfig.file names.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final String FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig sInstance;

    private final Context mContext;
    private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();
    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mFetched;
    private long mFetchedAtMillis;
    private Map<String, String> mActive = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new FirebaseRemoteConfig(context);
        }
        return sInstance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        try (XmlResourceParser parser = mContext.getResources().getXml(resourceId)) {
            String key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null && value != null) {
                        defaults.put(key, value);
                    }
                    key = value = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            mDefaults.clear();
            mDefaults.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /**
     * The task is already complete when returned, unlike Firebase, whose fetch runs in the
     * background.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (mFetched == null || now - mFetchedAtMillis >= mSettings.minimumFetchIntervalInSeconds * 1000) {
            String file = System.getProperty(FILE_PROPERTY);
            Properties published = new Properties();
            try (InputStream in = new FileInputStream(file == null ? "" : file)) {
                published.load(in);
            } catch (IOException e) {
                return Tasks.forException(new FirebaseException("The client is offline: no published values", e));
            }
            mFetched = new HashMap<>();
            for (String key : published.stringPropertyNames()) {
                mFetched.put(key, published.getProperty(key));
            }
            mFetchedAtMillis = now;
        }
        boolean changed = !mFetched.equals(mActive);
        mActive = mFetched;
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        String value = mActive.containsKey(key) ? mActive.get(key) : mDefaults.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        String value = getString(key).trim();
        // A value that is not a whole number throws NumberFormatException here, whereas Firebase
        // falls back to the default value and then 0.
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
