/*
 * Exercises onboarding from launch to home against a local NersServer instance. The splash screen
 * routes on the stored on_boarding_state. Login requests an OTP and stores state 1 and the OTP. A
 * correct OTP moves a new user to state 2 (register) and a user the server already knows to state
 * 3 (home). The helpers chain: login builds LoginActivity, submit fills and taps it, and signIn
 * waits for state 1 and returns the started OTP screen. Tests that skip login set
 * GlobalConfig.STATE_DOMAIN and STATE_PORT themselves.
 */
package in.cdac.ners.psa.mobile.android.national.modules.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.ResponseCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity.LoginActivity;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity.OTPVerificationActivity;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity.RegisterActivity;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity.SplashActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;
import ners.server.NersServer;

public class OnboardingTest extends AppTestCase {

    @Test
    public void launcherRoutesOnTheStoredState() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Each pair is a stored state and the activity the splash must start. The null case runs
        // first, while nothing is stored, because later iterations keep the preference they set. 0
        // and 7 fall back to login.
        Object[][] routes = {{null, LoginActivity.class}, {1, OTPVerificationActivity.class},
                {2, RegisterActivity.class}, {3, HomeActivity.class}, {0, LoginActivity.class}, {7, LoginActivity.class}};
        for (Object[] route : routes) {
            if (route[0] != null) {
                PreferencesManager.set(app, "on_boarding_state", (int) route[0]);
            }
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // The splash routes only after SPLASH_TIMEOUT, so the looper is advanced by exactly
            // that much.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIMEOUT));
            // getNextStartedActivity consumes the intent, so each iteration sees only the activity
            // its own splash started.
            assertEquals(((Class<?>) route[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void newUserSignsInAndGoesOnToRegister() {
        LoginActivity login = login();
        // Tapping without a number sets an error on the field and sends nothing: no OTP on the
        // server, no activity started.
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(login.getString(R.string.msg_enter_mobile_number), ((EditText) login.findViewById(R.id.edt_mobile_number)).getError());
        assertNull(server.lastOtp(MOBILE));
        assertNull(shadowOf(app).getNextStartedActivity());

        OTPVerificationActivity otp = signIn(login);
        // Signing in stores the chosen state's domain, port and name, updates
        // GlobalConfig.STATE_DOMAIN and saves the emergency cell number.
        assertEquals("lb", Utils.getStateDomain(app));
        assertEquals(443, Utils.getStatePort(app));
        assertEquals("Demo(C-DAC Lab)", Utils.getStateName(app));
        assertEquals("lb", GlobalConfig.STATE_DOMAIN);
        assertEquals("112", PreferencesManager.getString(app, "emergency_cell_no"));
        assertEquals(otp.getString(R.string.txt_otp_sent_to, MOBILE), ((TextView) otp.findViewById(R.id.txt_mobile_number)).getText().toString());
        int sent = server.lastOtp(MOBILE);

        EditText edtOtp = otp.findViewById(R.id.edt_otp);
        // sent + 1 can never equal the issued code, so verification must fail with the wrong-OTP
        // error and start nothing.
        edtOtp.setText(String.valueOf(sent + 1));
        otp.findViewById(R.id.btn_verify).performClick();
        assertEquals(otp.getString(R.string.msg_wrong_otp), edtOtp.getError());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The resent reply is decrypted once more, which the plain configuration doesn't survive.
        otp.findViewById(R.id.btn_resend_otp).performClick();
        // The resend yields no new code: a snackbar says so, and the stored encrypted_otp still
        // equals the first code.
        waitFor(() -> snackbar(otp) != null);
        assertEquals(otp.getString(R.string.msg_no_new_otp), snackbar(otp));
        assertEquals(sent, PreferencesManager.getInt(app, "encrypted_otp"));

        edtOtp.setText(String.valueOf(sent));
        otp.findViewById(R.id.btn_verify).performClick();
        // The server holds no citizen for this number, so the right code stores state 2 and starts
        // RegisterActivity.
        assertEquals(2, PreferencesManager.getInt(app, "on_boarding_state"));
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void knownUserIsFetchedAndGoesHome() {
        // Registration happens before any sign-in here, so the domain and port are set by hand for
        // the repository call.
        GlobalConfig.STATE_DOMAIN = "lb";
        GlobalConfig.STATE_PORT = server.port();
        CitizenInfo known = new CitizenInfo();
        known.setPersonName("Ravi");
        known.setMobileNo(Long.valueOf(MOBILE));
        known.setGender("M");
        // The guardian string is one "name,number;" entry. After sign-in its number becomes the
        // first stored emergency contact checked below.
        known.setstrGuardianList("Mom,9847012345;");
        // registerUser is asynchronous; the wait that follows until the server holds the citizen
        // makes it a known user before login.
        new AuthenticationAPIRepository(false).registerUser(known, false, new ResponseCallback<>(null, 0));
        waitFor(() -> server.citizen(MOBILE) != null);
        bindEmergencyService();

        OTPVerificationActivity otp = signIn(login());
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(String.valueOf(server.lastOtp(MOBILE)));
        otp.findViewById(R.id.btn_verify).performClick();
        // The citizen fetch after verification is asynchronous, so the test waits for state 3
        // before reading the stored record.
        waitFor(() -> PreferencesManager.getInt(app, "on_boarding_state") == 3);
        assertEquals("Ravi", DBUtils.getCitizen(app).getPersonName());
        assertEquals(9847012345L, DBUtils.getEmergencyContactNumbers(app).get(0).getPrimaryContactNo());
        startNextActivity(HomeActivity.class);
    }

    @Test
    public void citizenFetchErrorIsShown() {
        GlobalConfig.STATE_DOMAIN = "lb";
        GlobalConfig.STATE_PORT = server.port();
        // Stores state 1 and an OTP as if login had already happened, so typing the same code
        // passes verification without contacting login.
        PreferencesManager.set(app, "mobile_number", MOBILE);
        PreferencesManager.set(app, "encrypted_otp", 123456);
        PreferencesManager.set(app, "on_boarding_state", 1);
        OTPVerificationActivity otp = Robolectric.buildActivity(OTPVerificationActivity.class, OTPVerificationActivity.getIntent(app)).setup().get();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText("123456");
        // A known user whose record the server doesn't have: the fetch fails.
        otp.findViewById(R.id.btn_verify).performClick();
        waitFor(() -> snackbar(otp) != null);
        // A failed fetch leaves the state at 1 and starts no activity; only the snackbar reports
        // it.
        assertEquals(1, PreferencesManager.getInt(app, "on_boarding_state"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverErrorIsShown() {
        // With the server stopped the sign-in request fails. The snackbar names the state's host,
        // and the state stays 0.
        server.stop();
        try {
            LoginActivity login = login();
            submit(login);
            waitFor(() -> snackbar(login) != null);
            assertTrue(snackbar(login).contains("lb.ners.in"));
            assertEquals(0, PreferencesManager.getInt(app, "on_boarding_state"));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Reassigns the shared server field to a running instance even when an assertion
            // throws.
            server = NersServer.start();
        }
    }

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class, LoginActivity.getIntent(app)).setup().get();
    }

    /** Picks the demo state (the last of LocationConstants) and signs in with MOBILE. */
    private static void submit(LoginActivity login) {
        ((Spinner) login.findViewById(R.id.spinner_state)).setSelection(36);
        ((EditText) login.findViewById(R.id.edt_mobile_number)).setText(MOBILE);
        login.findViewById(R.id.btn_sign_in).performClick();
    }

    private OTPVerificationActivity signIn(LoginActivity login) {
        submit(login);
        // Waits for state 1, then checks that the stored encrypted_otp equals the code the server
        // issued before moving on to the OTP screen.
        waitFor(() -> PreferencesManager.getInt(app, "on_boarding_state") == 1);
        assertNotNull(server.lastOtp(MOBILE));
        assertEquals((int) server.lastOtp(MOBILE), PreferencesManager.getInt(app, "encrypted_otp"));
        return startNextActivity(OTPVerificationActivity.class);
    }

    /** The text of the snackbar the activity shows, or null. */
    static String snackbar(Activity activity) {
        // Looks in the whole decor view; it returns null when no snackbar is attached.
        View text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
