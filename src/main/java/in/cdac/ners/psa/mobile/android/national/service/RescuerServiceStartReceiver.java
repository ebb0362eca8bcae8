/*
 * Forwards every broadcast it receives to EmergencyAppService as a service start carrying the same
 * action; any exception from starting the service is caught and its stack trace printed.
 */
package in.cdac.ners.psa.mobile.android.national.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RescuerServiceStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent serviceIntent = new Intent(context, EmergencyAppService.class);
            serviceIntent.setAction(intent.getAction());
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
