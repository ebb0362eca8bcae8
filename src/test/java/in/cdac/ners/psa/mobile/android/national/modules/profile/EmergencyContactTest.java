/*
 * Tests the emergency-contact dialog on the register screen against a fake contacts provider
 * registered under ContactsContract.AUTHORITY. `pick` stands in for the system contact picker by
 * handing a contact URI back to the activity, confirms, and returns any refusal message. The tests
 * cover accepted, duplicate, own-number, no-number and over-limit picks, choosing one of several
 * numbers, removal, saving, number cleanup, and handling of denied contact permissions. setUpPhone
 * stores the state domain, port, mobile number and permissions before each test.
 */
package in.cdac.ners.psa.mobile.android.national.modules.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity.RegisterActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

public class EmergencyContactTest extends AppTestCase {
    /**
     * Provider whose people map each test fills before open.
     */
    private Contacts contacts;
    private RegisterActivity host;
    /**
     * Root view of the "AddContacts" dialog fragment; set by open and used by pick and the tests.
     */
    private View dialog;

    /** The phone's contacts provider: contact id -> name and numbers. */
    public static class Contacts extends ContentProvider {
        /**
         * Key is the contact id. Element 0 of the value is the display name and any further
         * elements are phone numbers; a one-element array is a contact without a number.
         */
        final Map<String, String[]> people = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone queries carry the contact id in args[0] and get one row per number. Any other
            // URI is treated as a contact lookup by its last path segment and gets one row: name,
            // id, and HAS_PHONE_NUMBER set to 1 only when a number exists.
            boolean phones = uri.equals(Phone.CONTENT_URI);
            String[] person = people.get(phones ? args[0] : uri.getLastPathSegment());
            if (phones) {
                MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER});
                // Starts at 1 to skip the display name.
                for (int i = 1; i < person.length; i++) {
                    cursor.addRow(new Object[]{person[i]});
                }
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone._ID, Phone.HAS_PHONE_NUMBER});
            cursor.addRow(new Object[]{person[0], uri.getLastPathSegment(), person.length > 1 ? 1 : 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUpPhone() {
        // Creating the provider with this authority routes the app's contact queries to it.
        contacts = Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get();
        GlobalConfig.STATE_DOMAIN = "lb";
        GlobalConfig.STATE_PORT = server.port();
        PreferencesManager.set(app, "mobile_number", MOBILE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        bindEmergencyService();
    }

    @Test
    public void pickedContactsAreCheckedRemovedAndSaved() {
        // Contact 1 has a formatted number, 2 has two numbers, 3 has the user's own number and 4
        // has none; each triggers a different outcome below.
        contacts.people.put("1", new String[]{"Mom", "+91 98470-12345"});
        contacts.people.put("2", new String[]{"Dad", "9847011111", "+91-9847022222"});
        contacts.people.put("3", new String[]{"Me", MOBILE});
        contacts.people.put("4", new String[]{"Office"});
        open();
        // The first pick of contact 1 is accepted; picking it again is refused as a duplicate.
        assertNull(pick("1"));
        assertEquals(host.getString(R.string.msg_contact_already_exist), pick("1"));
        assertEquals(host.getString(R.string.msg_new_contact_number_as_user), pick("3"));
        assertEquals(host.getString(R.string.msg_this_contact_doesnt_have_mobile_number), pick("4"));

        // A contact with two numbers opens the "MultiContacts" chooser. Tapping its second row
        // takes that number, which is what gets saved below with its prefix and dash removed.
        assertNull(pick("2"));
        ListView numbers = ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("MultiContacts"))
                .getView().findViewById(R.id.lv_multi_phone_picker_list);
        assertEquals(2, numbers.getAdapter().getCount());
        row(numbers, 1).findViewById(R.id.tv_mobile_number).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = dialog.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());

        // A long click enters selection mode and the checkbox marks the first listed contact.
        // Remove asks for confirmation and leaves one row.
        row(list, 0).performLongClick();
        row(list, 0).findViewById(R.id.checkBox).performClick();
        dialog.findViewById(R.id.btnRemove).performClick();
        confirm();
        assertEquals(1, list.getAdapter().getCount());

        dialog.findViewById(R.id.btnSave).performClick();
        confirm();
        ArrayList<GuardianInfo> saved = DBUtils.getEmergencyContactNumbers(app);
        assertEquals(1, saved.size());
        assertEquals("Dad", saved.get(0).getName());
        assertEquals(9847022222L, saved.get(0).getPrimaryContactNo());
        // The add button's label shows the saved count, here 1.
        assertEquals(host.getString(R.string.txt_add_contact, 1), ((Button) host.findViewById(R.id.btnAddContact)).getText().toString());
    }

    @Test
    public void aFullListTakesNoMore() {
        ArrayList<GuardianInfo> stored = new ArrayList<>();
        // Eight contacts are stored up front; two more picks are accepted and the third is
        // refused, so the list holds at most ten.
        for (int i = 1; i <= 8; i++) {
            GuardianInfo guardian = new GuardianInfo();
            guardian.setName("C" + i);
            guardian.setPrimaryContactNo(9000000000L + i);
            stored.add(guardian);
        }
        DBUtils.addEmergencyContact(app, stored);
        for (int i = 1; i <= 3; i++) {
            contacts.people.put("" + i, new String[]{"P" + i, "981000000" + i});
        }
        open();
        assertNull(pick("1"));
        assertNull(pick("2"));
        assertEquals(host.getString(R.string.msg_contact_list_exceeded_maximum), pick("3"));
    }

    @Test
    public void numbersAreCleanedOnceAndANewNumberBesideAListedOneIsAdded() {
        contacts.people.put("1", new String[]{"Aunt", "+91 91234 56789"});
        contacts.people.put("2", new String[]{"Uncle", "9198765432"});
        // Contact 3 shares one number with contact 2, but its other number is new, and that new
        // number is saved for it.
        contacts.people.put("3", new String[]{"Gran", "9847000001", "9198765432"});
        open();
        assertNull(pick("1"));
        assertNull(pick("2"));
        assertNull(pick("3"));
        dialog.findViewById(R.id.btnSave).performClick();
        confirm();
        ArrayList<GuardianInfo> saved = DBUtils.getEmergencyContactNumbers(app);
        assertEquals(3, saved.size());
        // Saved in pick order: "+91 91234 56789" loses its country prefix and spaces and becomes
        // 9123456789.
        assertEquals(9123456789L, saved.get(0).getPrimaryContactNo());
        assertEquals(9198765432L, saved.get(1).getPrimaryContactNo());
        assertEquals(9847000001L, saved.get(2).getPrimaryContactNo());
    }

    @Test
    public void deniedContactsAreAskedForAgainOrOpenTheAppSettings() {
        // All contact permissions are denied while a rationale is due. Update Settings then
        // requests the full permission list again.
        shadowOf(app).denyPermissions(Utils.getContactPermissionList());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        host = Robolectric.buildActivity(RegisterActivity.class, RegisterActivity.getIntent(app)).setup().get();
        host.findViewById(R.id.btnAddContact).performClick();
        updateSettings();
        assertArrayEquals(Utils.getContactPermissionList(), shadowOf(host).getLastRequestedPermission().requestedPermissions);

        // Asked before and no rationale now: denied for good, so only the app's settings can grant it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        // The preference keyed by the permission name records that it was asked before. With no
        // rationale, Update Settings opens this package's app details settings instead of
        // requesting again.
        PreferencesManager.set(app, Manifest.permission.READ_CONTACTS, true);
        host.findViewById(R.id.btnAddContact).performClick();
        updateSettings();
        Intent settings = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
    }

    /**
     * Idles after building and again after the tap, so the "AddContacts" fragment is attached and
     * has a view before it is read.
     */
    private void open() {
        host = Robolectric.buildActivity(RegisterActivity.class, RegisterActivity.getIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();
        host.findViewById(R.id.btnAddContact).performClick();
        ShadowLooper.idleMainLooper();
        dialog = ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("AddContacts")).getView();
    }

    /** Picks the contact in the phone's picker and confirms; returns the refusal shown, if any. */
    private String pick(String id) {
        // Checks that the add button is clickable, taps it, and checks that the started intent is
        // ACTION_PICK. It then returns RESULT_OK with the contact's URI, the path the app reads
        // back through the Contacts provider.
        View add = dialog.findViewById(R.id.btnAddNew);
        assertTrue(add.isClickable());
        add.performClick();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)));
        confirm();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // After confirm, a refusal leaves an alert showing; an accepted pick leaves none, so null
        // means accepted.
        return shown.isShowing() ? shadowOf(shown).getMessage().toString() : null;
    }

    /**
     * Idles so a posted alert is shown, taps its positive button, then idles so the resulting work
     * runs. This reads the framework AlertDialog that ShadowAlertDialog tracks.
     */
    private static void confirm() {
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps "Update Settings" on the permission dialog. */
    private static void updateSettings() {
        // Unlike confirm, this reads the AppCompat dialog through ShadowDialog, since the
        // permission prompt is not a framework AlertDialog.
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View row(ListView list, int position) {
        // ListView lays out children only after the looper idles. getChildAt indexes on-screen
        // children, which match adapter positions only while the list is scrolled to the top.
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position);
    }
}
