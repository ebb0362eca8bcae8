/*
 * Base class for the app's Robolectric tests: before each test it obtains the NersServer, clears
 * its records and captures the application, and after each test it sleeps briefly and drains the
 * main looper. Subclasses first seed stored state with onboard and then start screens and services
 * through the helpers. The helpers pull the intents the app queued with the shadow application and
 * run them the way the host would. waitFor alternates draining the main looper with short sleeps,
 * so that replies produced on the server's threads reach callbacks posted to the looper.
 */
package in.cdac.ners.psa.mobile.android.national;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.service.EmergencyAppService;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;
import ners.server.NersServer;

/**
 * Runs the app in its host with the server stand-in up and empty records.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Shared by onboard and by the tests that check the number the server received or the number
     * that logout empties.
     */
    protected static final String MOBILE = "9876543210";
    /**
     * Obtained and cleared before every test, so server-side counts such as signal(1) always start
     * from an empty record set.
     */
    protected NersServer server;
    protected Application app;
    /**
     * Start id handed to each command in runServices; it grows across calls within one test and
     * starts from zero for each new test instance.
     */
    private int startId;

    @Before
    public void startServer() {
        server = NersServer.start();
        server.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets replies still on their way land before the host resets the looper, so none leaks into the next test. */
    @After
    public void settle() throws InterruptedException {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper run until the condition holds, as network replies arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // Fifteen-second deadline; the assertion below fails the test instead of letting the loop
        // spin forever.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Draining before each sleep runs callbacks that network threads posted, so the
            // condition can see their effects; the 20 ms sleep gives those threads time to
            // progress.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than a silently shortened wait.
                throw new AssertionError(e);
            }
        }
        // One more drain runs any work that was posted in reaction to the condition becoming true.
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity the app asked the host to start last, as the host would. */
    protected <T extends Activity> T startNextActivity(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Compares class names, so a different screen fails with the whole intent as the message.
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(type.getName()));
        // setup() drives the activity through create, start and resume, so its views and fragments
        // exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the service command the app asked the host to start next, as the host would. */
    protected <T extends Service> T startNextService(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", intent);
        ServiceController<T> controller = Robolectric.buildService(type, intent);
        // Delivers the queued intent as a single start command with flags 0 and start id 1.
        return controller.create().startCommand(0, 1).get();
    }

    /** Hands the service commands the app started to the one running service, as the host would. */
    protected void runServices(Service service) {
        // Drains first so that start requests posted from looper work are already queued.
        ShadowLooper.idleMainLooper();
        // Delivers every queued start intent, in order, to the same service instance until the
        // shadow queue returns null.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(intent, 0, ++startId);
        }
        // Runs whatever the delivered commands posted back to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** Hands the screens that bind EmergencyAppService its binder, as the host does, and returns it. */
    protected EmergencyAppService bindEmergencyService() {
        // The binder is registered for this component, so any later bindService call for
        // EmergencyAppService connects to this same instance.
        EmergencyAppService service = Robolectric.setupService(EmergencyAppService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EmergencyAppService.class), service.onBind(null));
        return service;
    }

    /** The page opened over Home hides it and keeps taps from Home's SOS and note buttons below it. */
    protected void assertCoversHome(Activity home) {
        ViewGroup container = home.findViewById(R.id.container);
        // The last child of the container is the page added most recently; an opaque background
        // means Home cannot show through it.
        assertEquals(PixelFormat.OPAQUE, container.getChildAt(container.getChildCount() - 1).getBackground().getOpacity());
        // Captured before the taps: a tap that reached an SOS or note button would open a new
        // dialog, and the assertSame at the end would then fail.
        Dialog shown = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.img_btn_general, R.id.img_btn_note}) {
            View below = home.findViewById(id);
            int[] at = new int[2];
            below.getLocationInWindow(at);
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Taps land at the centre of each button in window coordinates, as a down event
                // followed by an up event.
                MotionEvent tap = MotionEvent.obtain(now, now, action, at[0] + below.getWidth() / 2f, at[1] + below.getHeight() / 2f, 0);
                home.getWindow().getDecorView().dispatchTouchEvent(tap);
            }
        }
        ShadowLooper.idleMainLooper();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** What onboarding leaves stored: the state, the configuration and the citizen. */
    protected CitizenInfo onboard(boolean rescuer) {
        // The domain and port go both into Utils storage and into the GlobalConfig statics, so
        // code reading either one reaches the local server.
        Utils.setStateDomain(app, "lb");
        Utils.setStatePort(app, server.port());
        GlobalConfig.STATE_DOMAIN = "lb";
        GlobalConfig.STATE_PORT = server.port();
        PreferencesManager.set(app, "mobile_number", MOBILE);
        PreferencesManager.set(app, "emergency_cell_no", "112");
        PreferencesManager.set(app, "update_frequency", "60");
        PreferencesManager.set(app, "on_boarding_state", 3);
        // The KYC and verified flags follow the rescuer flag, so a rescuer is stored fully
        // verified and a non-rescuer unverified.
        CitizenInfo citizen = new CitizenInfo();
        citizen.setPersonName("Asha");
        citizen.setMobileNo(Long.valueOf(MOBILE));
        citizen.setGender("F");
        citizen.setDateOfBirth("1990-05-21");
        citizen.setStateCode("KL");
        citizen.setRescuer(rescuer);
        citizen.setKycAvailable(rescuer);
        citizen.setVerifiedUser(rescuer);
        // An empty guardian list leaves the citizen with no emergency contact rows.
        citizen.setstrGuardianList("");
        DBUtils.insertCitizen(app, citizen);
        return citizen;
    }
}
