/*
 * Reacts to system and app broadcasts: phone-state and outgoing-call events, an app-defined
 * emergency trigger, rescuer-mode changes, boot and package replacement, and screen on/off.
 * onReceive switches on the action string and hands off to private helpers. These helpers read
 * PreferencesManager flags and start work through EmergencyAppService or HomeActivity. The
 * preference key is_volunteer_on is the shared state that decides whether the rescuer location
 * service runs.
 */
package in.cdac.ners.psa.mobile.android.national.modules.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
        Log.e(TAG, "onReceive: " + intent.getAction());

        // A null action cannot be switched on, so such broadcasts are dropped before the switch.
        if(intent.getAction() == null) return;

        switch (intent.getAction()) {
            case "android.intent.action.PHONE_STATE":
            case Intent.ACTION_NEW_OUTGOING_CALL:
                checkOnGoingCall(context, intent);
                break;

            case "in.cdac.ners.psa.mobile.android.national.INITIATE_EMERGENCY":
                Bundle bundle = intent.getExtras();
                if(bundle != null) {
                    // Missing extras fall back to the Bundle defaults, false for param_shout and 0
                    // for param_service.
                    modifyEmergencySenderService(context, bundle.getBoolean("param_shout"), bundle.getInt("param_service"));
                }
                break;

            case "in.cdac.ners.psa.mobile.android.national.ACTION_RESCUER_MODE_CHANGED":
            case Intent.ACTION_BOOT_COMPLETED:
            case "android.intent.action.QUICKBOOT_POWERON":
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                // After a boot, a package update or a mode change, the location service is
                // restarted only if the volunteer flag is still set, which modifyRescuerService
                // checks.
                modifyRescuerService(context);
                break;

            case Intent.ACTION_SCREEN_ON:
            case Intent.ACTION_SCREEN_OFF:
                Log.e(TAG, "onReceive: " + intent.getAction());
                break;
        }
    }

    private void checkOnGoingCall(Context context, Intent intent) {
        // Phone-state broadcasts qualify only when they carry a state extra; outgoing-call
        // broadcasts always pass.
        if(intent.getStringExtra(TelephonyManager.EXTRA_STATE) != null || Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.e(TAG, "outgoingNumber: " + outgoingNumber);
            String emergencyCellNo = PreferencesManager.getString(context, "emergency_cell_no", null);
            // The number must equal the saved emergency number exactly; because outgoingNumber
            // must be non-null, an unset preference (null) never matches.
            if(outgoingNumber != null && outgoingNumber.equals(emergencyCellNo)) {
                CitizenInfo citizenInfo = DBUtils.getCitizen(context);
                if(citizenInfo != null) {
                    if(citizenInfo.isRescuer() && PreferencesManager.getInt(context, "is_volunteer_on", 0) == 1) {
                        // Clearing the flag first means the following modifyRescuerService call
                        // reads 0 and does not start the location service.
                        PreferencesManager.set(context, "is_volunteer_on", 0);
                        modifyRescuerService(context);
                    }
                    // HomeActivity is opened for any stored citizen who dials the emergency
                    // number, rescuer or not.
                    context.startActivity(HomeActivity.getIntent(context, true));
                }
            }
        }
    }

    private void modifyRescuerService(Context context) {
        try {
            // Any exception from the preference read or the service start is caught and only
            // printed.
            if(PreferencesManager.getInt(context, "is_volunteer_on") == 1) {
                EmergencyAppService.startLocationService(context);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();

            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    private void modifyEmergencySenderService(Context context, boolean isShoutNERS, int serviceNo) {
        try {
            EmergencyAppService.startEmergencyRequestService(context, isShoutNERS, serviceNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
