package in.cdac.ners.psa.mobile.android.national.modules.onboarding;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity.LoginActivity;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity.OTPVerificationActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class OnboardingTest extends AppTestCase {

    @Test
    public void signInReachesTheOtpScreen() {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((Spinner) login.findViewById(R.id.spinner_state)).setSelection(36);
        ((EditText) login.findViewById(R.id.edt_mobile_number)).setText(MOBILE);
        login.findViewById(R.id.btn_sign_in).performClick();
        waitFor(() -> PreferencesManager.getInt(app, "on_boarding_state") == 1);
        assertEquals((int) server.lastOtp(MOBILE), app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getInt("encrypted_otp", 0));
        startNextActivity(OTPVerificationActivity.class);
    }
}
