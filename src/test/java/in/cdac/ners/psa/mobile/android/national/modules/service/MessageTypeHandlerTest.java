/*
 * Feeds push bodies to FCMService and checks how each kind is handled. SHOUT alerts a verified
 * volunteer in volunteer mode, VINFO tells the person in emergency that a volunteer accepted, SAFE
 * ends a rescue, KYC updates the citizen and profile, and anything else becomes a plain
 * notification. Results are read from the rescue and victim inbox tables, started activities,
 * notifications and the fake server. The last three tests push malformed, duplicate and
 * out-of-state bodies and expect nothing stored or started.
 */
package in.cdac.ners.psa.mobile.android.national.modules.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.AppProvider;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.ShoutAlertActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.TransparentAlertActivity;
import in.cdac.ners.psa.mobile.android.national.modules.model.VictimInbox;
import in.cdac.ners.psa.mobile.android.national.modules.service.fcm.FCMService;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class MessageTypeHandlerTest extends AppTestCase {
    /**
     * The volunteer's contact number, kept apart from MOBILE so call and inbox lookups can tell
     * the two users apart.
     */
    private static final String VOLUNTEER = "9123456780";

    private static String shout(long signalId) {
        // The id follows "SHOUT,"; ';' then separates the sender with age and gender, the map link
        // after "Location:", and the place after "Near:". The tests expect the place "MG Road,
        // Bengaluru", without the trailing state.
        return "SHOUT," + signalId + ";SOS from-Ravi Kumar (34,M);Location:http://maps.google.com/?q=12.9716,77.5946;"
                + "Near:MG Road, Bengaluru:Karnataka";
    }

    private static String vinfo(long signalId, String mobile) {
        // After the id come the answer word and text carrying name and age in parentheses,
        // "Contact:" with the mobile and "Location:" with the link; the handler takes name Meera,
        // age 29 and latitude 12.9352 from it.
        return "VINFO," + signalId + ",ACCEPT:Volunteer Meera(29), is coming to help you. Contact:" + mobile
                + ", Location:http://maps.google.com/?q=12.9352,77.6245";
    }

    /** Hands the body to FCMService as the push service would. */
    private void push(String body) {
        // A fresh service per push; idling afterwards runs whatever the handler posted to the main
        // looper.
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("body", body), null));
        ShadowLooper.idleMainLooper();
    }

    private void volunteerOn() {
        onboard(true);
        PreferencesManager.set(app, "is_volunteer_on", 1);
        // Gives every media source a 1000 ms duration with no preparation delay, so the alert
        // sound can be prepared under Robolectric's media player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void assertNothingStarted() {
        assertNull(shadowOf(app).getNextStartedActivity());
        // Both channels are checked because some bodies start an activity and others only post a
        // notification.
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    private TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void shoutAlertsVolunteerAndAnswersReachServer() {
        volunteerOn();
        push(shout(41));
        // A new shout is stored with status 0; this test then traces 1 after accept and 2 after
        // reject.
        assertEquals(0, DBUtils.readRescueInboxMessage(app, 41).getRescuerStatus());
        assertEquals("MG Road, Bengaluru", DBUtils.readRescueInboxMessage(app, 41).getVictimPlace());
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The music stream is raised to its maximum for the alert.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        ShoutAlertActivity alert = startNextActivity(ShoutAlertActivity.class);
        waitFor(() -> text(alert, R.id.txt_title).getText().toString().equals("Ravi Kumar  needs help"));
        assertEquals("http://maps.google.com/?q=12.9716,77.5946", text(alert, R.id.btn_map_url).getText().toString());
        // Accept finishes the screen only after the answer has reached the server, so the server
        // is read right after the wait.
        alert.findViewById(R.id.btn_accept).performClick();
        waitFor(alert::isFinishing);
        assertEquals("ACCEPT", server.answers(41).get(MOBILE));
        assertEquals(1, DBUtils.readRescueInboxMessage(app, 41).getRescuerStatus());

        push(shout(42));
        ShoutAlertActivity second = startNextActivity(ShoutAlertActivity.class);
        second.findViewById(R.id.btn_reject).performClick();
        // Reject finishes at once, and the answer is waited for afterwards.
        assertTrue(second.isFinishing());
        waitFor(() -> "REJECT".equals(server.answers(42).get(MOBILE)));
        assertEquals(2, DBUtils.readRescueInboxMessage(app, 42).getRescuerStatus());
    }

    @Test
    public void volunteerAcceptanceReachesPersonInEmergency() {
        onboard(false);
        PreferencesManager.set(app, "current_signal_id", 7L);
        // With CALL_PHONE granted the contact button places a direct ACTION_CALL to the volunteer.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        push(vinfo(7, VOLUNTEER));
        VictimInbox row = DBUtils.getVictimInboxMessage(app, 7, VOLUNTEER);
        assertEquals("Meera", row.getRescuerName());
        assertEquals(29, row.getRescuerAge());
        assertEquals(12.9352, row.getRescuerLatitude(), 1e-9);

        TransparentAlertActivity alert = startNextActivity(TransparentAlertActivity.class);
        assertEquals("Dear user in emergency, volunteer Meera(29) has confirmed to help you",
                text(alert, R.id.txt_description).getText().toString());
        assertEquals("http://maps.google.com/?q=12.9352,77.6245", text(alert, R.id.btn_map_url).getText().toString());
        alert.findViewById(R.id.btn_contact_no).performClick();
        Intent call = shadowOf(alert).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + VOLUNTEER, call.getDataString());
    }

    @Test
    public void victimSafeEndsTheRescue() {
        volunteerOn();
        push(shout(41));
        // Takes the shout alert's start off the queue so the next activity read is the safe alert.
        shadowOf(app).getNextStartedActivity();
        // Marks signal 41 as accepted (status 1) now, as for a volunteer who answered.
        DBUtils.updateRescueMessage(app, 41, System.currentTimeMillis(), 1);
        push("SAFE,41;Victim-Ravi has marked himself safe");
        assertTrue(DBUtils.isSignalIdSafe(app, 41));
        TransparentAlertActivity alert = startNextActivity(TransparentAlertActivity.class);
        assertEquals("Victim Safe Alert", text(alert, R.id.txt_title).getText().toString());
        assertEquals("Dear Volunteer, Ravi has marked himself/herself as safe!!", text(alert, R.id.txt_description).getText().toString());
        // A repeated SAFE for a signal already safe starts nothing.
        push("SAFE,41;Victim-Ravi has marked himself safe");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void kycMessagesUpdateCitizenAndProfile() {
        CitizenInfo citizen = onboard(false);
        citizen.setRescuer(true);
        // A rescuer without KYC, so the profile button starts at the upload label.
        DBUtils.updateCitizen(app, citizen);
        List<Intent> received = new ArrayList<>();
        // Counts KYC_UPLOADED local broadcasts.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("in.cdac.ners.psa.mobile.android.national.KYC_UPLOADED"));
        bindEmergencyService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        ShadowLooper.idleMainLooper();
        TextView kyc = home.findViewById(R.id.btn_kyc_status);
        assertEquals(app.getString(R.string.txt_upload_kyc), kyc.getText().toString());

        // The upload message sets KYC present but unverified, sends one broadcast and relabels the
        // button as pending.
        push("KYC,9876543210; KYC information uploaded successfully");
        assertTrue(DBUtils.getCitizen(app).isKycAvailable());
        assertFalse(DBUtils.getCitizen(app).isVerifiedUser());
        assertEquals(1, received.size());
        assertEquals(app.getString(R.string.txt_verification_pending), kyc.getText().toString());

        push("KYC,9876543210;Your KYC verification is completed");
        assertTrue(DBUtils.getCitizen(app).isVerifiedUser());
        assertEquals(app.getString(R.string.txt_verified_volunteer), kyc.getText().toString());
        // The repeated completion, the rejection and the bare KYC body add only one broadcast
        // between them, two in all.
        push("KYC,9876543210;Your KYC verification is completed");
        push("KYC,9876543210;KYC documents rejected");
        push("KYC,9876543210");
        assertEquals(2, received.size());
    }

    @Test
    public void otherBodiesShowPlainNotification() {
        onboard(false);
        FCMService service = Robolectric.setupService(FCMService.class);
        // A message with no body entry and an empty body both start nothing.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "112 India"), "Stay safe"));
        push("");
        assertNothingStarted();
        // A body starting with SAFE but not in the SAFE,id; form is shown whole as a plain
        // notification.
        push("SAFE travel advisory: heavy rain expected in your district");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals("SAFE travel advisory: heavy rain expected in your district",
                shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    private int inboxRows() {
        // Rows in the rescue inbox, read through the app's content provider; the cursor is closed
        // on return.
        try (Cursor rows = app.getContentResolver().query(AppProvider.URI_INBOX, null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void shoutOnlyForVerifiedVolunteerInModeAndNewWellFormedSignal() {
        CitizenInfo citizen = onboard(false);
        PreferencesManager.set(app, "is_volunteer_on", 1);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Rejected in turn: not a rescuer, rescuer but unverified, verified with volunteer mode
        // off, no Near part, an extra id field, id 0, an empty id and a non-numeric id.
        push(shout(41));
        citizen.setRescuer(true);
        DBUtils.updateCitizen(app, citizen);
        push(shout(41));
        DBUtils.updateKYCVerifiedCitizen(app);
        PreferencesManager.set(app, "is_volunteer_on", 0);
        push(shout(41));
        PreferencesManager.set(app, "is_volunteer_on", 1);
        push(shout(41).substring(0, shout(41).lastIndexOf(';')));
        push(shout(41).replace("SHOUT,41;", "SHOUT,41,2;"));
        push(shout(0));
        push(shout(41).replace("SHOUT,41;", "SHOUT,;"));
        push(shout(41).replace("SHOUT,41;", "SHOUT,4l;"));
        assertEquals(0, inboxRows());
        assertNothingStarted();

        // The same valid shout twice stores one row and starts one alert.
        push(shout(41));
        push(shout(41));
        assertEquals(1, inboxRows());
        startNextActivity(ShoutAlertActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void acceptanceOnlyForCurrentSignalOncePerVolunteer() {
        onboard(false);
        PreferencesManager.set(app, "current_signal_id", 7L);
        // Ignored in turn: another signal than the current 7, a REJECT answer, no answer field, a
        // non-numeric id and no Location part.
        push(vinfo(6, VOLUNTEER));
        push(vinfo(7, VOLUNTEER).replace("ACCEPT", "REJECT"));
        push(vinfo(7, VOLUNTEER).replace("7,ACCEPT", "7"));
        push(vinfo(7, VOLUNTEER).replace("7,ACCEPT", "7b,ACCEPT"));
        push(vinfo(7, VOLUNTEER).substring(0, vinfo(7, VOLUNTEER).indexOf(", Location")));
        assertNull(DBUtils.getVictimInboxMessage(app, 6));
        assertNull(DBUtils.getVictimInboxMessage(app, 7));
        assertNothingStarted();

        // A repeat from the same volunteer is dropped, while a second volunteer and a third
        // without an age are kept: three rows and three alerts.
        push(vinfo(7, VOLUNTEER));
        push(vinfo(7, VOLUNTEER));
        push(vinfo(7, "9847001122"));
        push(vinfo(7, "9847003344").replace("(29)", ""));
        assertEquals(3, DBUtils.getVictimInboxMessage(app, 7).size());
        startNextActivity(TransparentAlertActivity.class);
        startNextActivity(TransparentAlertActivity.class);
        startNextActivity(TransparentAlertActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void safeOnlyForHeldSignalNotRejected() {
        volunteerOn();
        String safe = "SAFE,41;Victim-Ravi has marked himself safe";
        // SAFE before any shout for that signal is ignored.
        push(safe);
        push(shout(41));
        push(shout(42));
        shadowOf(app).clearNextStartedActivities();
        // Signal 42 is marked rejected (status 2), so its SAFE below is ignored.
        DBUtils.updateRescueMessage(app, 42, 1000, 2);
        push(safe.replace("41", "42"));
        push(safe.replace("41", "4l"));
        push("SAFE,41");
        push("SAFE,41;Ravi");
        push("SAFE,41;Ravi is safe now");
        // Malformed SAFE bodies for 41 leave its status at 0, and 42 stays rejected.
        assertEquals(0, DBUtils.readRescueInboxMessage(app, 41).getRescuerStatus());
        assertEquals(2, DBUtils.readRescueInboxMessage(app, 42).getRescuerStatus());
        assertNothingStarted();
    }
}
