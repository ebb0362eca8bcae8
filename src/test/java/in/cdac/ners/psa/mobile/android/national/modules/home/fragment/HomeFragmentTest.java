/*
 * Exercises HomeFragment end to end against NersServer. It covers raising an emergency from the
 * SOS buttons, cancelling the prompt or letting it confirm itself, the note that goes with the
 * next alert, the safe button, volunteer position uploads, the map following location fixes, and
 * the volunteer list for the current signal. openHome seeds onboarding, grants location
 * permissions, binds EmergencyAppService and builds HomeActivity; runServices then hands the app's
 * start commands to that one service. Scheduled resends and uploads are fired by advancing the
 * main looper with idleFor, and waitFor covers replies arriving from network threads.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.fragment;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.AppProvider;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.TransparentAlertActivity;
import in.cdac.ners.psa.mobile.android.national.modules.model.VictimInbox;
import in.cdac.ners.psa.mobile.android.national.modules.service.EmergencyAppService;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import ners.server.NersServer;

public class HomeFragmentTest extends AppTestCase {
    /**
     * The single bound instance; every runServices call must hand commands to it.
     */
    private EmergencyAppService service;
    /**
     * Kept so tests can read getCurrentLocation and open other pages through its drawer.
     */
    private HomeActivity activity;

    /** Opens Home as SplashActivity does after onboarding, with the service bound as the host binds it. */
    private HomeFragment openHome(boolean rescuer) {
        onboard(rescuer);
        // Background location is granted too, so volunteer uploads and fixes are not blocked by
        // permissions.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION);
        service = bindEmergencyService();
        activity = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getIntent(app, false)).setup().get();
        // Delivers the start commands that Home issued while it was being created.
        runServices(service);
        // Home's fragment is found by its transaction tag.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_home");
    }

    private void raise(HomeFragment home, int button) {
        home.getView().findViewById(button).performClick();
        // Confirms the prompt that the button opened; runServices then delivers the resulting
        // command, and a non-zero stored signal id shows that the server has answered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runServices(service);
        waitFor(() -> PreferencesManager.getLong(app, "current_signal_id") != 0);
    }

    private void fix(double latitude, double longitude, int n) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Each fix is spaced 3 s apart on the elapsed clock, so later fixes count as newer; n=1
        // gives 3,000,000,000 ns.
        location.setElapsedRealtimeNanos(n * 3_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static LatLng camera(View fragmentView) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) fragmentView.findViewById(R.id.mapview)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        // Returns the centre of the visible region, which is where the camera points.
        return map[0].getProjection().getVisibleRegion().latLngBounds.getCenter();
    }

    private static View find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth-first search that returns the first view of the given type, or null when there
            // is none.
            View found = type.isInstance(child) ? child : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Notification notice(int id) {
        // Returns the notification posted under that id, or null when none has been posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void raisingAnEmergencySendsTheAlertEveryMinuteAndOpensTheDialer() {
        HomeFragment home = openHome(false);
        raise(home, R.id.btnPolice);
        assertTrue(PreferencesManager.getBoolean(app, "is_emergency"));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.btn_safe).getVisibility());
        try (Cursor row = app.getContentResolver().query(AppProvider.URI_EMERGENCY, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The police button is stored as service type 1, and the row id matches the id kept in
            // preferences.
            assertEquals(1, row.getInt(row.getColumnIndexOrThrow("emergency_service_type_id")));
            assertEquals(PreferencesManager.getLong(app, "current_emergency_id"), row.getLong(row.getColumnIndexOrThrow("_id")));
        }
        NersServer.Signal signal = server.signal(1);
        assertEquals(MOBILE, signal.mobileNo);
        assertEquals("110000000", signal.serviceCode);
        assertEquals(1, signal.invokes);
        // A freshly cleared server hands out signal id 1 to the first alert.
        assertEquals(1L, PreferencesManager.getLong(app, "current_signal_id"));
        assertTrue(notice(120).extras.getString(Notification.EXTRA_TEXT).startsWith("Emergency GPRS @ Signal id: 1"));
        // The alert screen opens first, and the dialer follows it with the emergency number that
        // onboard stored.
        TransparentAlertActivity alert = startNextActivity(TransparentAlertActivity.class);
        assertEquals("Emergency Initiated", ((TextView) alert.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(1, ((TextView) alert.findViewById(R.id.txt_title)).getLineCount());
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());

        // Advancing one minute fires the resend: the same signal is invoked twice, its count
        // reaches 2 and no second signal is created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> server.signal(1).invokes == 2);
        assertEquals(2, server.signal(1).count);
        assertEquals(1, server.signals().size());
    }

    @Test
    public void thePromptSendsNothingOnCancelAndConfirmsItselfAfterFourSeconds() {
        HomeFragment home = openHome(false);
        home.getView().findViewById(R.id.btnTrain).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After a cancel, waiting past the four seconds still raises nothing and starts no
        // service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(PreferencesManager.getBoolean(app, "is_emergency"));
        assertNull(shadowOf(app).getNextStartedService());

        home.getView().findViewById(R.id.btnTrain).performClick();
        // Left unanswered, the prompt closes itself after four seconds and the alert goes ahead,
        // starting with the dialer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        runServices(service);
        waitFor(() -> PreferencesManager.getLong(app, "current_signal_id") == 1);
        assertEquals("100000010", server.signal(1).serviceCode);
    }

    @Test
    public void theNoteGoesWithTheNextAlert() {
        HomeFragment home = openHome(false);
        home.getView().findViewById(R.id.img_btn_note).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find((ViewGroup) dialog.getWindow().getDecorView(), EditText.class)).setText("Trapped on the 3rd floor");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        raise(home, R.id.btnFire);
        assertEquals(List.of("Trapped on the 3rd floor"), server.signal(1).additionalInfo);
        // The flag is cleared once the note is sent, so the note goes with only one alert.
        assertFalse(PreferencesManager.getBoolean(app, "is_emergency_message"));
    }

    @Test
    public void iAmSafeStopsTheSignalAndShowsTheButtonsAgain() throws InterruptedException {
        HomeFragment home = openHome(false);
        raise(home, R.id.btnWomen);
        home.getView().findViewById(R.id.btn_safe).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runServices(service);
        // The server closes the signal first, and the client then clears its stored signal id.
        waitFor(() -> !server.signal(1).open);
        waitFor(() -> PreferencesManager.getLong(app, "current_signal_id") == 0);
        assertTrue(notice(120).extras.getString(Notification.EXTRA_TEXT).startsWith("STOPPED GPRS Signal id: 1"));
        assertFalse(PreferencesManager.getBoolean(app, "is_emergency"));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.emergency_action).getVisibility());
        assertEquals(View.GONE, home.getView().findViewById(R.id.btn_safe).getVisibility());

        // A minute later the count of invocations is still 1, so the resend has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.signal(1).invokes);
    }

    @Test
    public void volunteerModeUploadsThePositionEveryUpdateFrequency() throws InterruptedException {
        HomeFragment home = openHome(true);
        View toggle = home.getView().findViewById(R.id.toggleRescuer);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // No position exists on the server before the toggle is switched on.
        assertNull(server.position(MOBILE));
        toggle.performClick();
        assertEquals(1, PreferencesManager.getInt(app, "is_volunteer_on"));
        runServices(service);
        // The notification shows that volunteer mode is running; the first upload is sent before
        // any fix, so validGps is "V".
        waitFor(() -> notice(126) != null);
        assertEquals("V", server.position(MOBILE).get("validGps").getAsString());

        fix(12.97, 77.59, 1);
        waitFor(() -> activity.getCurrentLocation() != null);
        // With update_frequency set to 60 by onboard, the upload after 59 seconds still carries
        // "V"; one more second brings the scheduled upload with "A" and the fix's latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("V", server.position(MOBILE).get("validGps").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> server.position(MOBILE).get("validGps").getAsString().equals("A"));
        assertEquals(12.97, server.position(MOBILE).get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void fixesMoveTheCurrentFragmentsMapAndGoWithAlerts() {
        HomeFragment home = openHome(false);
        fix(12.97, 77.59, 1);
        // Exact equality holds because the camera centres on the fix itself.
        waitFor(() -> camera(home.getView()).latitude == 12.97);
        assertEquals(77.59, camera(home.getView()).longitude, 1e-9);
        raise(home, R.id.btnMedical);
        assertEquals(12.97, server.signal(1).latitude, 1e-9);
        assertEquals(77.59, server.signal(1).longitude, 1e-9);

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        ShadowLooper.idleMainLooper();
        Fragment profile = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(12.97, camera(profile.getView()).latitude, 1e-9);
    }

    @Test
    public void volunteerInfoListsTheVolunteersOfTheCurrentSignal() throws Exception {
        HomeFragment home = openHome(false);
        raise(home, R.id.btnChild);
        home.getView().findViewById(R.id.imgBtnVolunteerInfo).performClick();
        // With no volunteer rows stored, the button shows a dialog titled with the no-volunteers
        // text.
        assertEquals(app.getString(R.string.txt_no_volunteers), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Two rows for signal 1 share the number 987651 and one row belongs to signal 2; a list
        // and marker count of 2 shows that only the current signal's rows appear and that rows
        // sharing a number are not merged.
        for (long signalId : new long[]{1, 1, 2}) {
            VictimInbox volunteer = new VictimInbox();
            volunteer.setSignalId(signalId);
            volunteer.setRescuerName("Ravi");
            volunteer.setRescuerMobileNumber("98765" + signalId);
            volunteer.setRescuerLatitude(12.9);
            volunteer.setRescuerLongitude(77.6);
            DBUtils.insertIntoVictimInbox(app, volunteer);
        }
        home.getView().findViewById(R.id.imgBtnVolunteerInfo).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(2, ((ListView) popup.getContentView().findViewById(R.id.listviewInbox)).getAdapter().getCount());
        // Reflection reads the private marker list, one marker per listed volunteer.
        Field markers = HomeFragment.class.getDeclaredField("visibleVolunteerMarkers");
        markers.setAccessible(true);
        assertEquals(2, ((List<?>) markers.get(home)).size());
    }
}
