/*
 * Sets up the process before any activity, service or receiver is created: it enables Stetho and
 * copies the state domain and port from Utils into the static fields of GlobalConfig. It also
 * offers a save and load pair that store a UserConfiguration in PreferencesManager and rebuild one
 * from it. Both methods use the same string keys, so a key renamed in one must be renamed in the
 * other.
 */
package in.cdac.ners.psa.mobile.android.national;

import android.app.Application;

import com.facebook.stetho.Stetho;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.UserConfiguration;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

public class AppApplication extends Application {

private final static String TAG = "AppApplication";


    /**
     * Holds a GlobalConfig instance, but the two fields set below are static, so they are reached
     * through the class, not through this object.
     */
    private final GlobalConfig globalConfig = new GlobalConfig();

    @Override
    public void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);

        // Filled in onCreate so the statics hold values before the app's activities, services and
        // receivers are created and read them.
        GlobalConfig.STATE_DOMAIN = Utils.getStateDomain(this);
        GlobalConfig.STATE_PORT = Utils.getStatePort(this);
        System.out.println("HTTPS -2 "+GlobalConfig.STATE_PORT);

    }

    /**
     * Writes each field under a fixed key; the mobile number comes from the caller because
     * UserConfiguration does not carry it. The emergency call number goes under the key
     * "emergency_cell_no".
     */
    public void saveUserConfig(UserConfiguration userConfiguration, String mobileNumber) {
        PreferencesManager.set(this, "mobile_number", mobileNumber);
        PreferencesManager.set(this, "gprs_port", userConfiguration.getGprsPort());
        PreferencesManager.set(this, "public_ip", userConfiguration.getPublicIp());
        PreferencesManager.set(this, "emergency_cell_no", userConfiguration.getEmergencyCallNo());
        PreferencesManager.set(this, "emergency_sms_no", userConfiguration.getEmergencySmsNo());
        PreferencesManager.set(this, "update_frequency", userConfiguration.getUpdateFrequency());
        PreferencesManager.set(this, "encrypted_otp", userConfiguration.getEncryptedOtp());
        PreferencesManager.set(this, "is_new_user", userConfiguration.isNewUser());
        PreferencesManager.set(this, "web_base_url", userConfiguration.getWebBaseUrl());
    }

    /**
     * Builds a new object on every call. The saved mobile number is not read back here. gprs_port
     * and encrypted_otp are read with getInt and is_new_user with getBoolean, so they must have
     * been saved with matching types.
     */
    public UserConfiguration getUserConfiguration() {
        UserConfiguration userConfiguration = new UserConfiguration();
        userConfiguration.setGprsPort(PreferencesManager.getInt(this, "gprs_port"));
        userConfiguration.setPublicIp(PreferencesManager.getString(this, "public_ip"));
        userConfiguration.setEmergencyCallNo(PreferencesManager.getString(this, "emergency_cell_no"));
        userConfiguration.setEmergencySmsNo(PreferencesManager.getString(this, "emergency_sms_no"));
        userConfiguration.setUpdateFrequency(PreferencesManager.getString(this, "update_frequency"));
        userConfiguration.setEncryptedOtp(PreferencesManager.getInt(this, "encrypted_otp"));
        userConfiguration.setNewUser(PreferencesManager.getBoolean(this, "is_new_user"));
        userConfiguration.setWebBaseUrl(PreferencesManager.getString(this, "web_base_url"));
        return userConfiguration;
    }

}
