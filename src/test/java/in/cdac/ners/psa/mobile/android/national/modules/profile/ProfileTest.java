/*
 * Checks the profile screen against a fake server and the local database: the stored citizen is
 * shown first, then a delayed lookup replaces it with the server copy, and the KYC button label
 * and tap follow the replacing record. Each test seeds the server through serverHas, opens the
 * screen with openProfile, and uses fetch to release the delayed lookup before asserting. The
 * first test also drives the KYC web page's certificate and file-chooser handling and a profile
 * update. The second walks the button through its non-volunteer, pending and verified states.
 */
package in.cdac.ners.psa.mobile.android.national.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.ResponseCallback;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.WebPageActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class ProfileTest extends AppTestCase {
    /**
     * Built by openProfile and read by everything after it in a test, so openProfile must run
     * before any findViewById on it.
     */
    private HomeActivity home;

    @Test
    public void profileIsFetchedUpdatedAndOpensTheKycPage() {
        CitizenInfo citizen = onboard(true);
        // The KYC page address is built from this base, giving the URL asserted further down.
        PreferencesManager.set(app, "web_base_url", "https://localhost/NERS/");
        // The server copy lacks KYC and verification while the onboarded local record does not, so
        // the later fetch visibly changes the button.
        citizen.setKycAvailable(false);
        citizen.setVerifiedUser(false);
        serverHas(citizen, false);
        openProfile();
        Button kyc = home.findViewById(R.id.btn_kyc_status);
        assertEquals("Asha", ((EditText) home.findViewById(R.id.etxtName)).getText().toString());
        assertEquals(MOBILE, ((TextView) home.findViewById(R.id.etxtNumber)).getText().toString());
        assertTrue(((CheckBox) home.findViewById(R.id.check_box_volunteer)).isChecked());
        // Before the delayed lookup lands, the label comes from the onboarded record, not from the
        // server copy.
        assertEquals(home.getString(R.string.txt_verified_volunteer), kyc.getText().toString());

        // The stored KYC flag turning false shows the server record has replaced the local one.
        fetch(() -> !DBUtils.getCitizen(app).isKycAvailable());
        assertCoversHome(home);
        assertEquals(home.getString(R.string.txt_upload_kyc), kyc.getText().toString());
        // Two confirmations stand between the button and the KYC page, a platform alert and then
        // an AndroidX dialog; idling after each lets the next dialog or the activity start get
        // posted.
        kyc.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        WebPageActivity page = startNextActivity(WebPageActivity.class);
        WebView browser = page.findViewById(R.id.wbv_browser);
        // The page is the stored base plus kyc.jsp with mode=add and the registered mobile number.
        assertEquals("https://localhost/NERS/kyc.jsp?mode=add&mobileNo=" + MOBILE, shadowOf(browser).getLastLoadedUrl());
        // An untrusted certificate is refused, whatever the user taps.
        List<String> answers = new ArrayList<>();
        shadowOf(browser).getWebViewClient().onReceivedSslError(browser, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, null);
        // Tapping the warning's positive button still records only a cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("cancel"), answers);
        // Backing out of the file chooser answers the page with no file.
        shadowOf(browser).getWebChromeClient().onShowFileChooser(browser, uris -> answers.add("files " + uris), null);
        // Handing RESULT_CANCELED with no data to the chooser activity the page started makes the
        // page's callback get null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("cancel", "files null"), answers);

        // The stored gender goes out again without being picked anew.
        ((EditText) home.findViewById(R.id.etxtName)).setText("Asha K");
        // Only the name is edited; the server must still receive gender "F" and the stored birth
        // date, the local copy must take the new name, and the KYC flag must stay false.
        home.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> "Asha K".equals(server.citizen(MOBILE).get("personName").getAsString()));
        waitFor(() -> "Asha K".equals(DBUtils.getCitizen(app).getPersonName()));
        assertEquals("F", server.citizen(MOBILE).get("gender").getAsString());
        assertEquals("1990-05-21", server.citizen(MOBILE).get("dateOfBirth").getAsString());
        assertFalse(DBUtils.getCitizen(app).isKycAvailable());
        // The success alert is the last dialog raised by the update.
        assertEquals(home.getString(R.string.alert_sub_title_updated_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void kycButtonFollowsTheVolunteerState() {
        // onboard(false) gives a local non-volunteer, so the first tap shows the non-volunteer
        // message even though the server copy is a rescuer with KYC.
        CitizenInfo citizen = onboard(false);
        citizen.setRescuer(true);
        citizen.setKycAvailable(true);
        serverHas(citizen, false);
        openProfile();
        Button kyc = home.findViewById(R.id.btn_kyc_status);
        kyc.performClick();
        assertEquals(home.getString(R.string.message_kyc_non_volunteers), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Once the rescuer flag from the server is stored, KYC present but unverified gives the
        // pending label.
        fetch(() -> DBUtils.getCitizen(app).isRescuer());
        assertEquals(home.getString(R.string.txt_verification_pending), kyc.getText().toString());
        kyc.performClick();
        AlertDialog pending = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.message_kyc_pending), ((TextView) pending.findViewById(android.R.id.message)).getText().toString());
        citizen.setVerifiedUser(true);
        // The server copy is made verified before the pending dialog is confirmed; confirming it
        // leads to the verified flag being stored and the button relabelled.
        serverHas(citizen, true);
        pending.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> DBUtils.getCitizen(app).isVerifiedUser());
        assertEquals(home.getString(R.string.txt_verified_volunteer), kyc.getText().toString());
        kyc.performClick();
        assertEquals(home.getString(R.string.message_verified_volunteer), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Puts the record on the server the way the app sends it. */
    private void serverHas(CitizenInfo citizen, boolean update) {
        // A new repository registers or updates the record depending on update; the callback's
        // results are never inspected, so the wait below confirms arrival by polling until the
        // server holds the record with the same verifiedUser flag, which for an update also tells
        // the new copy from the old.
        new AuthenticationAPIRepository(false).registerUser(citizen, update, new ResponseCallback<>(null, 0));
        waitFor(() -> server.citizen(MOBILE) != null && server.citizen(MOBILE).get("verifiedUser").getAsBoolean() == citizen.isVerifiedUser());
    }

    private void openProfile() {
        // Location permissions are granted and the emergency service is bound before the home
        // screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        bindEmergencyService();
        home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getIntent(app, false)).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        ShadowLooper.idleMainLooper();
        // Clearing the activities started while the home screen opened leaves startNextActivity to
        // see only those started by the test's own taps.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Lets the profile's delayed lookup run and waits for the fetched record to be stored. */
    private static void fetch(BooleanSupplier stored) {
        // 500 ms of looper time, not real time, releases the delayed lookup without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(stored);
    }
}
