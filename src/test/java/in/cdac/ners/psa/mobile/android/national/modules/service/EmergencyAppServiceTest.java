/*
 * Drives EmergencyAppService against a fake server, moving the main looper's clock to trigger its
 * repeats and scheduled uploads. Alerts are started through the service's static helpers and
 * delivered to the one instance built in createService. Notification 120 is the signal that a
 * reply was handled, and notification 126 that uploads are running. The tests cover signal ids and
 * repeat counters, the service code string, sending off the main thread, the update_frequency
 * setting, the one-minute limit on a stored note, and a stop with no signal.
 */
package in.cdac.ners.psa.mobile.android.national.modules.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class EmergencyAppServiceTest extends AppTestCase {
    /**
     * Single instance that runServices hands queued start intents to, so state carried between
     * alerts in a test lives here.
     */
    private EmergencyAppService service;
    private NotificationManager notifications;

    @Before
    public void createService() {
        onboard(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        service = Robolectric.buildService(EmergencyAppService.class).create().get();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Advances the clock and waits until the reply to the alert sent then has been handled. */
    private void resend(int seconds) {
        // Clearing first keeps an old notification 120 from satisfying the wait at once.
        notifications.cancelAll();
        advance(seconds);
        waitFor(() -> shadowOf(notifications).getNotification(120) != null);
    }

    private String notice(int id) {
        return shadowOf(notifications).getNotification(id).extras.getString("android.text");
    }

    private void alert(boolean shout, int serviceId, long signalId) {
        EmergencyAppService.startEmergencyRequestService(app, shout, serviceId);
        runServices(service);
        // The stored current_signal_id reaching the expected value marks the server's reply as
        // handled; the tests expect ids 1, 2, 3 in the order they send alerts.
        waitFor(() -> PreferencesManager.getLong(app, "current_signal_id") == signalId);
    }

    @Test
    public void alertsSendInvokeIdZeroFirstThenTheSavedSignalIdWithTheCounter() {
        // The first send of signal 1 has count 1; two repeats 60 s apart bring invokes and count
        // to 3 on the same signal, and only one signal exists, so repeats reuse the saved id.
        alert(true, 3, 1);
        assertEquals(1, server.signal(1).count);
        resend(60);
        resend(60);
        assertEquals(3, server.signal(1).invokes);
        assertEquals(3, server.signal(1).count);
        assertEquals("100100000", server.signal(1).serviceCode);
        assertEquals(1, server.signals().size());

        // A new alert gets a new signal whose count starts again at 1.
        alert(false, 2, 2);
        assertEquals(1, server.signal(2).count);
    }

    @Test
    public void theServiceCodeIsTheShoutFlagAndOneFlagPerService() throws InterruptedException {
        alert(true, 3, 1);
        alert(false, 7, 2);
        alert(false, 0, 3);
        // Nine characters: the shout flag first, then serviceId 3 at index 3, 7 at index 7, and 0
        // on the last place.
        assertEquals("100100000", server.signal(1).serviceCode);
        assertEquals("000000010", server.signal(2).serviceCode);
        assertEquals("000000001", server.signal(3).serviceCode);

        // After one 60 s repeat, signal 3 alone has been sent twice; the real-time sleep gives any
        // extra send time to arrive before invokes is read.
        resend(60);
        Thread.sleep(300);
        assertEquals("a new alert replaces the one repeating", 2, server.signal(3).invokes);
    }

    @Test
    public void theAlertIsSentWithoutWaitingForTheMainThread() throws InterruptedException {
        EmergencyAppService.startEmergencyRequestService(app, false, 1);
        // The start is handled on the test thread and the main looper is never idled, so a signal
        // can only arrive if the send runs elsewhere; polling real time allows up to 15 s.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        long end = System.currentTimeMillis() + 15000;
        while (server.signals().isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Starts the uploads with that update_frequency; the next one must come after the given seconds. */
    private void assertUploadEvery(String frequency, int seconds) throws InterruptedException {
        PreferencesManager.set(app, "update_frequency", frequency);
        notifications.cancelAll();
        EmergencyAppService.startLocationService(app);
        runServices(service);
        // Notification 126 marks the uploads as running; server.clear then drops the position sent
        // at start so only the scheduled one counts.
        waitFor(() -> shadowOf(notifications).getNotification(126) != null);
        server.clear();
        // One second short of the interval, plus 300 ms of real time for a background upload,
        // there must be no position; one more second must produce one.
        advance(seconds - 1);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(frequency, server.position(MOBILE));
        advance(1);
        waitFor(() -> server.position(MOBILE) != null);
        // Stopping lets the next call start the uploads afresh with its own frequency.
        EmergencyAppService.stopLocationService(app);
        runServices(service);
    }

    @Test
    public void updateFrequencyIsInSecondsWithAFallbackForZeroAndNoChangeForText() throws InterruptedException {
        PreferencesManager.set(app, "is_volunteer_on", 1);
        // Order matters: after "30", the text "soon" leaves the interval at 30 s, and "0" falls
        // back to 60 s.
        assertUploadEvery("30", 30);
        assertUploadEvery("soon", 30);
        assertUploadEvery("0", 60);
    }

    @Test
    public void aNoteOlderThanAMinuteIsDroppedAndAFreshOneGoesOnce() {
        PreferencesManager.set(app, "is_emergency_message", true);
        PreferencesManager.set(app, "emergency_message", "stale");
        // Stamped 61 s ago by the wall clock, the note is past the one-minute limit, so it is not
        // sent and its flag is cleared.
        PreferencesManager.set(app, "emergency_message_time", System.currentTimeMillis() - 61_000);
        alert(false, 1, 1);
        assertEquals(List.of(), server.signal(1).additionalInfo);
        assertFalse(PreferencesManager.getBoolean(app, "is_emergency_message"));

        advance(30);
        PreferencesManager.set(app, "is_emergency_message", true);
        PreferencesManager.set(app, "emergency_message", "fresh");
        // The fresh note goes out with the repeat 30 s later and not with the one after, so three
        // sends carry it once.
        PreferencesManager.set(app, "emergency_message_time", System.currentTimeMillis());
        resend(30);
        resend(60);
        assertEquals(3, server.signal(1).invokes);
        assertEquals(List.of("fresh"), server.signal(1).additionalInfo);
    }

    @Test
    public void aStopWithoutASignalIsReportedAsFailed() {
        // A stop request with no current signal posts notification 120 reporting failure.
        EmergencyAppService.startSafeRequestService(app);
        runServices(service);
        waitFor(() -> shadowOf(notifications).getNotification(120) != null);
        assertTrue(notice(120).startsWith("STOPPING GPRS Failed"));
    }
}
