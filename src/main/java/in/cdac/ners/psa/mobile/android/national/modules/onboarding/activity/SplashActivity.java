/*
 * Shows a full-screen splash briefly, then reads the saved onboarding state from preferences and
 * opens the matching screen: login, OTP verification, registration or home. The activity finishes
 * itself right after starting the next screen, and onDestroy cancels the pending jump if it is
 * destroyed before the delay ends.
 */
package in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds passed to postDelayed, so the routing runs about 100 ms after
     * onCreate.
     */
    public static final int SPLASH_TIMEOUT = 100;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so mRunnable runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // With no stored value the default UNKNOWN applies, so a fresh install goes to login.
            int stateKey = PreferencesManager.getInt(SplashActivity.this, "on_boarding_state", Constants.OnBoardState.UNKNOWN);
            switch (stateKey)
            {
                case Constants.OnBoardState.UNKNOWN:
                    startActivity(LoginActivity.getIntent(SplashActivity.this));
                    break;
                case Constants.OnBoardState.OTP_VERIFICATION:
                    startActivity(OTPVerificationActivity.getIntent(SplashActivity.this));
                    break;
                case Constants.OnBoardState.REGISTRATION:
                    startActivity(RegisterActivity.getIntent(SplashActivity.this));
                    break;
                case Constants.OnBoardState.ON_BOARDED:
                    startActivity(HomeActivity.getIntent(SplashActivity.this,false));
                    break;
                // Any stored value outside the four known states also falls back to login.
                default:
                    startActivity(LoginActivity.getIntent(SplashActivity.this));
            }
            // Finishing after startActivity removes the splash from the back stack, so pressing
            // back on the next screen does not return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mHandler.postDelayed(mRunnable, SPLASH_TIMEOUT);
    }


    @Override
    protected void onDestroy()
    {
        // Removing the pending runnable stops a jump to the next screen from starting after this
        // activity is gone, for example when the user leaves within the delay.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }
}
