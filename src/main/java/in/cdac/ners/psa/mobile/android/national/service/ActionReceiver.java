/*
 * Broadcast receiver that turns system and app broadcasts into two actions. Boot,
 * package-replaced, quick-boot and rescuer-mode broadcasts may restart the location service.
 * Phone-state and outgoing-call broadcasts check for a call to the stored emergency number. A
 * matching outgoing call switches off volunteer mode when it is on and opens the home screen.
 */
package in.cdac.ners.psa.mobile.android.national.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class ActionReceiver extends BroadcastReceiver {
    private static final String TAG = ActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + intent.getAction());
        // The switch on the action string would throw on null, so a broadcast with no action is
        // dropped here.
        if (intent.getAction() == null) return;
        String action = intent.getAction();
        // The action is mapped to a code first so that several actions can share a handler below;
        // an unlisted action keeps -1 and matches no case.
        int type = -1;
        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
                type = 0;
                break;
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                type = 1;
                break;
            case "android.intent.action.QUICKBOOT_POWERON":
                type = 2;
                break;
            case "in.cdac.ners.psa.mobile.android.national.ACTION_RESCUER_MODE_CHANGED":
                type = 3;
                break;
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                type = 4;
                break;
            case Intent.ACTION_NEW_OUTGOING_CALL:
                type = 5;
                break;
        }
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                modifyRescuerService(context);
                break;
            case 4:
            case 5:
                checkOnGoingCall(context, intent);
                break;
        }
    }

    private void checkOnGoingCall(Context context, Intent intent) {
        // Phone-state broadcasts carry EXTRA_STATE; the new-outgoing-call broadcast does not, so a
        // null state marks the outgoing-call case.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Only an outgoing call (no call state) to the emergency number
        if (state == null && intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER).equals(PreferencesManager.getString(context, "emergency_cell_no", null))) {
            CitizenInfo citizenInfo = DBUtils.getCitizen(context);
            if (citizenInfo != null) {
                // Volunteer mode is turned off only for a rescuer whose volunteer flag is
                // currently 1.
                if (citizenInfo.isRescuer() && PreferencesManager.getInt(context, "is_volunteer_on", 0) == 1) {
                    PreferencesManager.set(context, "is_volunteer_on", 0);
                    // The flag was just set to 0, so this call does not start the location
                    // service.
                    modifyRescuerService(context);
                }
                // A rescuer or non-rescuer citizen is sent to the home screen with the flag true;
                // when no citizen is stored, nothing happens.
                context.startActivity(HomeActivity.getIntent(context, true));
            }
        }
    }

    private void modifyRescuerService(Context context) {
        try {
            // The location service starts only when the volunteer flag reads 1; otherwise the
            // receiver does nothing.
            if (PreferencesManager.getInt(context, "is_volunteer_on") == 1) {
                EmergencyAppService.startLocationService(context);
            }
        } catch (Exception e) {
            // Any failure while reading the flag or starting the service is printed and swallowed,
            // so the broadcast never crashes the receiver.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
