/*
 * Forwards any broadcast it receives to EmergencyAppService by starting the service with the same
 * action, so the service decides what to do; a failed start is only printed.
 */
package in.cdac.ners.psa.mobile.android.national.modules.service;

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
