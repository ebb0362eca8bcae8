/*
 * Sends system broadcasts to the app and checks what its receiver starts in response. Boot and
 * package-replaced actions restart the location service only when volunteer mode is stored as on.
 * An outgoing call to 112 switches volunteer mode off, opens the home screen with a police prompt,
 * and a later emergency request follows without any tap. Effects are read from the shadow
 * application's queues of started services and activities and from the stored preferences.
 */
package in.cdac.ners.psa.mobile.android.national.modules.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.enumerations.ServiceTypes;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class ActionReceiverTest extends AppTestCase {

    private void broadcast(Intent intent) {
        // Receivers run on the main looper, so idling after sending makes their effects visible
        // before the asserts.
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void systemStartsRestartLocationServiceInVolunteerMode() {
        onboard(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Each start-up action is tried twice: with is_volunteer_on 0 no service starts, with 1
        // the location service is started.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON",
                Intent.ACTION_MY_PACKAGE_REPLACED}) {
            PreferencesManager.set(app, "is_volunteer_on", 0);
            broadcast(new Intent(action));
            assertNull(action, shadowOf(app).getNextStartedService());

            PreferencesManager.set(app, "is_volunteer_on", 1);
            broadcast(new Intent(action));
            assertEquals("in.cdac.ners.psa.mobile.android.national.START_LOCATION_SERVICE",
                    shadowOf(app).peekNextStartedService().getAction());
            // Running the started service must end in a position upload; server.clear resets it so
            // the next action's wait cannot pass on this one's upload.
            startNextService(EmergencyAppService.class);
            waitFor(() -> server.position(MOBILE) != null);
            server.clear();
        }
    }

    @Test
    public void emergencyCallStopsVolunteeringAndOpensPolicePrompt() {
        onboard(true);
        PreferencesManager.set(app, "is_volunteer_on", 1);
        // A ringing phone and a call to another number change nothing: no activity starts and
        // volunteer mode stays 1.
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        broadcast(ringing);
        Intent other = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        other.putExtra(Intent.EXTRA_PHONE_NUMBER, "9447012345");
        broadcast(other);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, PreferencesManager.getInt(app, "is_volunteer_on"));

        // Only a call to 112 turns volunteer mode off and opens the home screen with the police
        // prompt.
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        call.putExtra(Intent.EXTRA_PHONE_NUMBER, "112");
        broadcast(call);
        assertEquals(0, PreferencesManager.getInt(app, "is_volunteer_on"));
        bindEmergencyService();
        startNextActivity(HomeActivity.class);
        // Services started so far are dropped, so the next one read is the one the prompt starts.
        shadowOf(app).clearStartedServices();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.alert_sos_title_police), shadowOf(prompt).getTitle().toString());

        // With no tap on the prompt, four seconds of idling are enough for it to start the
        // emergency request carrying the police service id.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent alert = shadowOf(app).getNextStartedService();
        assertEquals("in.cdac.ners.psa.mobile.android.national.SEND_EMERGENCY_REQUEST", alert.getAction());
        assertEquals(ServiceTypes.POLICE.getServiceTypeId(), alert.getIntExtra("serviceId", -1));
    }
}
