package in.cdac.ners.psa.mobile.android.national.modules.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RescuerServiceStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent intent1 = new Intent(context, EmergencyAppService.class);
            intent1.setAction(intent.getAction());
            context.startService(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
