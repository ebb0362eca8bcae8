/*
 * Checks that the receiver passes RESCUER_SERVICE_DEFAULT on to EmergencyAppService with the same
 * action, and that running the service in volunteer mode uploads a position with validGps "V".
 */
package in.cdac.ners.psa.mobile.android.national.modules.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class RescuerServiceStartReceiverTest extends AppTestCase {

    @Test
    public void forwardsItsActionToTheService() {
        onboard(true);
        PreferencesManager.set(app, "is_volunteer_on", 1);
        app.sendBroadcast(new Intent("in.cdac.ners.psa.mobile.android.national.RESCUER_SERVICE_DEFAULT"));
        ShadowLooper.idleMainLooper();
        // Peeked, not taken, so startNextService can still run this intent.
        Intent forwarded = shadowOf(app).peekNextStartedService();
        assertEquals(EmergencyAppService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("in.cdac.ners.psa.mobile.android.national.RESCUER_SERVICE_DEFAULT", forwarded.getAction());
        startNextService(EmergencyAppService.class);
        waitFor(() -> server.position(MOBILE) != null);
        assertEquals("V", server.position(MOBILE).get("validGps").getAsString());
    }
}
