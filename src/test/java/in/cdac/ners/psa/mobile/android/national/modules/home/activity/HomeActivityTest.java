/*
 * Drives HomeActivity's navigation drawer and toolbar under Robolectric. It covers the about page
 * with its language switch, which is kept in preferences, the app-details settings intent and the
 * help dialog. It also covers logout, which asks for confirmation and then wipes stored data, and
 * the version check that opens the update screen. startHome binds the service before building the
 * activity and then drains the looper. The version comes from a properties file named by a system
 * property: publish sets that property, and the @After hook clears it so that later tests run with
 * nothing published.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.modules.model.AboutData;
import in.cdac.ners.psa.mobile.android.national.modules.model.RescueInbox;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity.LoginActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class HomeActivityTest extends AppTestCase {

    /**
     * System property whose value is the path of the properties file that publish writes.
     */
    private static final String REMOTE_CONFIG = "firebase.remoteconfig.file";

    @After
    public void offline() {
        System.clearProperty(REMOTE_CONFIG);
    }

    private HomeActivity startHome() {
        // The binder must be registered before setup so the activity's bind request connects.
        bindEmergencyService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getIntent(app, false)).setup().get();
        // Runs work that was posted during setup, such as fragment transactions.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static void select(HomeActivity home, int navId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Calls the listener directly with the menu item, which has the same effect as tapping it
        // in the drawer.
        home.onNavigationItemSelected(nav.getMenu().findItem(navId));
        ShadowLooper.idleMainLooper();
    }

    private static String label(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.txt_selected_language)).getText().toString();
    }

    private static String firstTitle(HomeActivity home) {
        ExpandableListView list = home.findViewById(R.id.about_list);
        // The title of the first group reflects the language that is currently chosen.
        return ((AboutData) list.getExpandableListAdapter().getGroup(0)).getTitle();
    }

    @Test
    public void aboutShowsEachLanguageAndKeepsTheChoice() {
        onboard(false);
        HomeActivity home = startHome();
        select(home, R.id.nav_about);
        ExpandableListView list = home.findViewById(R.id.about_list);
        assertEquals("English", label(home));
        // The English about list has three groups.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("What is 112?", firstTitle(home));
        list.expandGroup(0);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getResources().getStringArray(R.array.about_message)[0],
                ((TextView) list.findViewById(R.id.txtAnswer)).getText().toString());

        // Each row holds the button id, the string used for the label and the title array of that
        // language; Malayalam comes last, so it is the choice left stored.
        int[][] languages = {
                {R.id.btnHindi, R.string.hindi, R.array.about_title_hindi},
                {R.id.btnBangla, R.string.bangla, R.array.about_title_bangla},
                {R.id.btnGujrati, R.string.gujarati, R.array.about_title_gujarati},
                {R.id.btnKannada, R.string.kannada, R.array.about_title_kannada},
                {R.id.btnTamil, R.string.tamil, R.array.about_title_tamil},
                {R.id.btnTelugu, R.string.telugu, R.array.about_title_telugu},
                {R.id.btnEng, R.string.english, R.array.about_title},
                {R.id.btnMalayalam, R.string.malayalam, R.array.about_title_malayalam}};
        for (int[] language : languages) {
            home.findViewById(language[0]).performClick();
            String name = app.getString(language[1]);
            // The preference holds the lowercase name, while the label shows the name as it
            // appears in resources.
            assertEquals(name.toLowerCase(), PreferencesManager.getString(app, "preference_language"));
            assertEquals(name, label(home));
            assertEquals(app.getResources().getStringArray(language[2])[0], firstTitle(home));
        }

        // A fresh activity reads the stored choice, so the about page opens in Malayalam without a
        // click.
        HomeActivity again = startHome();
        select(again, R.id.nav_about);
        assertEquals("Malayalam", label(again));
        assertEquals(app.getResources().getStringArray(R.array.about_title_malayalam)[0], firstTitle(again));
        assertCoversHome(again);
    }

    @Test
    public void appInfoOpensTheAppDetailsAndHelpTheInfoDialog() {
        onboard(false);
        HomeActivity home = startHome();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        select(home, R.id.nav_appinfo);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // A package URI naming this app, which opens its details page.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Fires the toolbar's help item as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.menu_help, 0);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        TextView info = help.findViewById(R.id.txt_info);
        assertTrue(info.isShown());
        assertEquals(app.getString(R.string.txt_home_info), info.getText().toString());
        help.findViewById(R.id.btn_ok).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void logoutAfterConfirmClearsEverythingAndOpensLogin() throws IOException {
        onboard(true);
        // Files in the cache and files directories, used to prove that logout deletes both.
        File cached = new File(app.getCacheDir(), "images/photo.jpg");
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        File stored = new File(app.getFilesDir(), "note.txt");
        assertTrue(stored.createNewFile());
        RescueInbox inbox = new RescueInbox();
        inbox.setSignalId(41);
        DBUtils.insertInBox(app, inbox);
        HomeActivity home = startHome();

        select(home, R.id.nav_logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Logout", shadowOf(dialog).getTitle().toString());
        // The negative button cancels, so the citizen and the other stored data stay.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(MOBILE, String.valueOf(DBUtils.getCitizen(app).getMobileNo()));

        select(home, R.id.nav_logout);
        // The positive button confirms the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(DBUtils.getCitizen(app));
        assertFalse(DBUtils.isSignalIdInRescueInbox(app, 41));
        // The onboarding state is reset to 0 and the stored mobile number is emptied.
        assertEquals(0, PreferencesManager.getInt(app, "on_boarding_state"));
        assertEquals("", PreferencesManager.getString(app, "mobile_number"));
        assertTrue(home.isFinishing());
        assertFalse(cached.exists() || stored.exists());
        Intent next;
        // Skips other started activities until it finds LoginActivity; if the queue runs out, next
        // becomes null and the test fails on getComponent.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(LoginActivity.class.getName()));
    }

    private void publish(String versionCode) throws IOException {
        // The temporary file is deleted when the JVM exits.
        File file = File.createTempFile("remote-config", ".properties");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("VERSION_CODE=" + versionCode + "\n");
        }
        // Points the version check at the file just written.
        System.setProperty(REMOTE_CONFIG, file.getPath());
    }

    private boolean updateScreenStarted() {
        // Reads started intents until the update screen appears or none remain; intents without a
        // component, such as implicit ones, are skipped.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(TransparentAlertActivity.class.getName())) {
                TransparentAlertActivity alert = Robolectric.buildActivity(TransparentAlertActivity.class, next).setup().get();
                // Trimmed because the shown title may carry surrounding whitespace.
                assertEquals("New Version Available", ((TextView) alert.findViewById(R.id.txt_title)).getText().toString().trim());
                return true;
            }
        }
        return false;
    }

    @Test
    public void newerPublishedVersionOpensTheUpdateScreen() throws IOException {
        onboard(false);
        // The tests treat 64 as newer than the installed version and 63 as the same version.
        publish("64");
        startHome();
        assertTrue(updateScreenStarted());
    }

    @Test
    public void sameVersionOrOfflineOpensNothing() throws IOException {
        onboard(false);
        // With no property set nothing is published, so nothing opens.
        startHome();
        assertFalse(updateScreenStarted());
        publish("63");
        startHome();
        assertFalse(updateScreenStarted());
    }
}
