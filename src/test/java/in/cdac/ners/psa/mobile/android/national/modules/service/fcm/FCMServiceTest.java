/*
 * Checks that the messaging token reaches the test server for MOBILE and is recorded in
 * PreferencesManager with a success flag, whether it comes from FCMService.onNewToken or from
 * HomeActivity's start, and that an unchanged token is not sent twice; waitForStored polls until
 * the server and both preferences agree.
 */
package in.cdac.ners.psa.mobile.android.national.modules.service.fcm;

import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class FCMServiceTest extends AppTestCase {

    private String token() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    private void waitForStored(String token) {
        waitFor(() -> token.equals(server.token(MOBILE))
                && token.equals(PreferencesManager.getString(app, "last_known_fcm_token"))
                && PreferencesManager.getBoolean(app, "is_last_fcm_update_success"));
    }

    @Test
    public void changedTokenReachesServerFromServiceAndHomeStart() throws InterruptedException {
        onboard(false);
        FCMService service = Robolectric.setupService(FCMService.class);
        String first = token();
        service.onNewToken(first);
        waitForStored(first);

        // Clearing the server makes any resend visible, and idling the main looper then sleeping
        // half a second give a wrongly sent token time to arrive before the null check.
        server.clear();
        service.onNewToken(first);
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        assertNull("an unchanged token is not sent again", server.token(MOBILE));

        // Rewriting the stored token that FirebaseMessaging.getToken reads changes it without any
        // onNewToken call, so only Home's start can send it.
        app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit()
                .putString("token", "c2Vjb25kLXRva2VuLWZvci10aGlzLWRldmljZQ").commit();
        bindEmergencyService();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitForStored("c2Vjb25kLXRva2VuLWZvci10aGlzLWRldmljZQ");
    }

    @Test
    public void tokenSentFromHomeIsStoredAfterHomeCloses() {
        onboard(false);
        bindEmergencyService();
        // The server, which answers one call at a time, answers only once Home has closed.
        synchronized (server) {
            Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        }
        waitForStored(token());
    }
}
