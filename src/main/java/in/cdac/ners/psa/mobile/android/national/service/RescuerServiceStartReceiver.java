package in.cdac.ners.psa.mobile.android.national.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards the received broadcast's action to EmergencyAppService so the service can see what
 * started it.
 */
public class RescuerServiceStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // startService can throw on newer Android versions while the app is in the background. It
        // is caught so the receiver does not crash.
        try {
            Intent i = new Intent(context, EmergencyAppService.class);
            i.setAction(intent.getAction());
            context.startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
