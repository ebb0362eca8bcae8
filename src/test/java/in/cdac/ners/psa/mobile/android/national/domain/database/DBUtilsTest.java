/*
 * Exercises DBUtils against the app's content provider, covering the citizen record and its
 * guardian string, emergency rows, rescue and victim inbox rows, and finally clearData. count
 * queries a provider URI directly, which checks how many rows DBUtils really wrote without relying
 * on its own readers. The second test runs as one sequence: later steps read state left by earlier
 * ones, ending with every table empty.
 */
package in.cdac.ners.psa.mobile.android.national.domain.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.model.EmergencyDetails;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;
import in.cdac.ners.psa.mobile.android.national.modules.model.RescueInbox;
import in.cdac.ners.psa.mobile.android.national.modules.model.VictimInbox;

public class DBUtilsTest extends AppTestCase {

    private int count(Uri uri) {
        // try-with-resources closes the cursor even when getCount throws.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void guardianStringTravelsBothWays() {
        CitizenInfo citizen = new CitizenInfo();
        citizen.setMobileNo(Long.valueOf(MOBILE));
        // Entries are separated by ';' and each holds a name and a number separated by ','; the
        // middle entry has no number.
        citizen.setstrGuardianList("Amma,9000000001;Solo;Appa,9000000002;");
        DBUtils.insertCitizen(app, citizen);
        // The stored string comes back exactly as it was written.
        assertEquals("Amma,9000000001;Solo;Appa,9000000002;", DBUtils.getCitizen(app).getstrGuardianList());
        ArrayList<GuardianInfo> rows = DBUtils.getEmergencyContactNumbers(app);
        // Only two rows are built because the entry without a number is dropped, which leaves the
        // second named contact at index 1.
        assertEquals(2, rows.size());
        assertEquals("Appa", rows.get(1).getName());
        assertEquals(9000000002L, rows.get(1).getPrimaryContactNo());
        // The string rebuilt from the rows leaves out the numberless entry and keeps the trailing
        // ';'.
        assertEquals("Amma,9000000001;Appa,9000000002;", DBUtils.getEmergencyContactNumbersString(app));

        // An update adds the new contact and keeps the stored ones once.
        citizen.setstrGuardianList("Amma,9000000001;Appa,9000000002;Bhai,9000000003;");
        DBUtils.updateCitizen(app, citizen);
        // The count is 3, not 5: the two stored contacts are not duplicated.
        assertEquals(3, DBUtils.getEmergencyContactNumberCount(app));

        // Saving the picked list replaces the rows and gives each its row id.
        GuardianInfo picked = new GuardianInfo();
        picked.setName("Chechi");
        picked.setPrimaryContactNo(9000000004L);
        // Wrapped in an ArrayList because the method takes one, and List.of alone would be
        // immutable.
        DBUtils.addEmergencyContact(app, new ArrayList<>(List.of(picked)));
        assertEquals("Chechi,9000000004;", DBUtils.getEmergencyContactNumbersString(app));
        // Saving writes the new row id back into the picked object.
        assertEquals(DBUtils.getEmergencyContactNumbers(app).get(0).getId(), picked.getId());
        // A null list removes every contact, so the rebuilt string is empty.
        DBUtils.addEmergencyContact(app, null);
        assertEquals("", DBUtils.getEmergencyContactNumbersString(app));
    }

    @Test
    public void recordsRoundTripThroughTheProvider() {
        // The citizen is inserted a second time with changed fields, and the count of 1 shows that
        // the insert replaces the row instead of adding one.
        CitizenInfo citizen = onboard(true);
        citizen.setKycAvailable(false);
        citizen.setVerifiedUser(false);
        citizen.setLatitude(9.93);
        citizen.setDistrictCode("EKM");
        DBUtils.insertCitizen(app, citizen);
        assertEquals(1, count(AppProvider.URI_USER));
        CitizenInfo read = DBUtils.getCitizen(app);
        assertEquals("Asha", read.getPersonName());
        assertEquals(Long.valueOf(MOBILE), read.getMobileNo());
        assertEquals("1990-05-21", read.getDateOfBirth());
        assertEquals("F", read.getGender());
        assertEquals(9.93, read.getLatitude(), 0);
        assertEquals("EKM", read.getDistrictCode());
        assertTrue(read.isRescuer());
        assertFalse(read.isKycAvailable());

        // Marking KYC as uploaded sets only the KYC flag; the verified flag changes only with
        // updateKYCVerifiedCitizen.
        DBUtils.updateKYCUploadedCitizen(app);
        assertTrue(DBUtils.getCitizen(app).isKycAvailable());
        assertFalse(DBUtils.getCitizen(app).isVerifiedUser());
        DBUtils.updateKYCVerifiedCitizen(app);
        citizen.setPlace("Kochi");
        // The object passed in still has both flags false, yet the read below finds both true, so
        // updateCitizen leaves those two flags untouched.
        DBUtils.updateCitizen(app, citizen);
        read = DBUtils.getCitizen(app);
        assertEquals("Kochi", read.getPlace());
        assertTrue(read.isKycAvailable() && read.isVerifiedUser());

        // Even a blank record gets a positive row id; the second insert then replaces it, leaving
        // one row that holds the second record's values.
        assertTrue(DBUtils.insertEmergency(app, new EmergencyDetails()) > 0);
        EmergencyDetails raised = new EmergencyDetails();
        raised.setEmergencySignalId(51);
        raised.setEmergencyRaisedTime(1700000000000L);
        DBUtils.insertEmergency(app, raised);
        assertEquals(1, count(AppProvider.URI_EMERGENCY));
        // getEmergencyDetails is an instance method, hence the new DBUtils().
        EmergencyDetails stored = new DBUtils().getEmergencyDetails(app);
        assertEquals(51, stored.getEmergencySignalId());
        assertEquals(1700000000000L, stored.getEmergencyRaisedTime());

        RescueInbox alert = new RescueInbox();
        alert.setSignalId(41);
        DBUtils.insertInBox(app, alert);
        // Inserting the same signal id twice still leaves one inbox row.
        DBUtils.insertInBox(app, alert);
        assertEquals(1, count(AppProvider.URI_INBOX));
        // Status 1 makes the signal count as accepted; after the later updates with 3 and then 2,
        // it reads as safe and not rejected.
        DBUtils.updateRescueMessage(app, 41, 5000, 1);
        assertTrue(DBUtils.isSignalIdAccepted(app, 41));
        DBUtils.updateRescueMessage(app, 41, 6000, 3);
        DBUtils.updateRescueMessage(app, 41, 7000, 2);
        assertTrue(DBUtils.isSignalIdSafe(app, 41));
        assertFalse(DBUtils.isSignalIdRejected(app, 41));
        assertFalse(DBUtils.isSignalIdInRescueInbox(app, 42));

        VictimInbox victim = new VictimInbox();
        victim.setSignalId(77);
        victim.setRescuerName("Joseph");
        victim.setRescuerMobileNumber("9123456780");
        DBUtils.insertIntoVictimInbox(app, victim);
        assertEquals("Joseph", DBUtils.getVictimInboxMessage(app, 77, "9123456780").getRescuerName());
        // The lookup needs both the signal id and the exact mobile number, so a number built from
        // quotes and an OR clause matches no row and yields null.
        assertNull(DBUtils.getVictimInboxMessage(app, 77, "1' OR '1'='1"));
        assertEquals(1, DBUtils.getVictimInboxMessage(app, 77).size());
        // For a signal with no rows the list overload returns null, not an empty list.
        assertNull(DBUtils.getVictimInboxMessage(app, 78));

        // clearData empties all five tables, after which getCitizen returns null.
        DBUtils.clearData(app);
        for (Uri uri : new Uri[]{AppProvider.URI_USER, AppProvider.URI_EMERGENCY, AppProvider.URI_INBOX,
                AppProvider.URI_VICTIM_INBOX, AppProvider.URI_EMERGENCY_CONTACT}) {
            assertEquals(uri.toString(), 0, count(uri));
        }
        assertNull(DBUtils.getCitizen(app));
    }
}
