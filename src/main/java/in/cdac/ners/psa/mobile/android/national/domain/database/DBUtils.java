/*
 * Static helpers that copy the app's local records between model objects and the AppProvider
 * content provider. The provider's URIs cover a citizen row, the current emergency, emergency
 * contacts, a rescue inbox and a victim inbox. Writers copy model getters into ContentValues keyed
 * by column name, and readers walk a Cursor back into new model objects, closing it before
 * returning. Citizen writes also push the guardian list into the emergency contact table, and
 * several writers call notifyChange so observers of that URI re-query. updateRescueMessage checks
 * the rescue inbox status before writing, and clearData empties all five tables.
 */
package in.cdac.ners.psa.mobile.android.national.domain.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.model.EmergencyDetails;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;
import in.cdac.ners.psa.mobile.android.national.modules.model.RescueInbox;
import in.cdac.ners.psa.mobile.android.national.modules.model.VictimInbox;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;

import java.util.ArrayList;

/**
 * Holds no state. Every method except getEmergencyDetails is static, so only that one needs a
 * DBUtils instance.
 */
public class DBUtils {
    /**
     * Writes the citizen through insert, storing each boolean flag as 1 or 0 to match the
     * getInt(...) == 1 reads in getCitizen. Before the user row is inserted, the flat guardian
     * string is parsed and each guardian is added to the emergency contact table.
     */
    public static void insertCitizen(Context context, CitizenInfo citizenInfo) {
        ContentValues contentValues = new ContentValues();

        // citizen_id is fixed at 1, which is the row that updateCitizen's "citizen_id=1" selection
        // targets.
        contentValues.put("citizen_id", 1);
        contentValues.put("citizen_person_name", citizenInfo.getPersonName());
        contentValues.put("citizen_mobile_number", citizenInfo.getMobileNo());
        contentValues.put("citizen_address", citizenInfo.getAddress());
        contentValues.put("citizen_place", citizenInfo.getPlace());
        contentValues.put("citizen_latitude", citizenInfo.getLatitude());
        contentValues.put("citizen_longitude", citizenInfo.getLongitude());
        contentValues.put("citizen_dateofbirth", citizenInfo.getDateOfBirth());
        contentValues.put("citizen_state_code", citizenInfo.getStateCode());
        contentValues.put("citizen_gender", citizenInfo.getGender());
        contentValues.put("citizen_rescuer", citizenInfo.isRescuer() ? 1 : 0);
        contentValues.put("citizen_district_code", citizenInfo.getDistrictCode());
        contentValues.put("citizen_kyc_available", citizenInfo.isKycAvailable() ? 1 : 0);
        contentValues.put("citizen_verified_user", citizenInfo.isVerifiedUser() ? 1 : 0);
        contentValues.put("citizen_guardians", citizenInfo.getstrGuardianList());

        // updateEmergencyContact only inserts, so contact rows stored by earlier calls are not
        // removed here.
        ArrayList<GuardianInfo> guardianArrayList = citizenInfo.convertFlatStringToGuardianArrayList(citizenInfo.getstrGuardianList());
        updateEmergencyContact(context, guardianArrayList);

        context.getContentResolver().insert(AppProvider.URI_USER, contentValues);
    }

    /**
     * Uses the same column mapping as insertCitizen but leaves out the KYC and verified flags, so
     * those columns keep whatever insertCitizen or the updateKYC methods last wrote. The update
     * matches only citizen_id=1, so it affects no row until insertCitizen has stored one.
     */
    public static void updateCitizen(Context context, CitizenInfo citizenInfo) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("citizen_id", 1);
        contentValues.put("citizen_person_name", citizenInfo.getPersonName());
        contentValues.put("citizen_mobile_number", citizenInfo.getMobileNo());
        contentValues.put("citizen_address", citizenInfo.getAddress());
        contentValues.put("citizen_place", citizenInfo.getPlace());
        contentValues.put("citizen_latitude", citizenInfo.getLatitude());
        contentValues.put("citizen_longitude", citizenInfo.getLongitude());
        contentValues.put("citizen_dateofbirth", citizenInfo.getDateOfBirth());
        contentValues.put("citizen_state_code", citizenInfo.getStateCode());
        contentValues.put("citizen_gender", citizenInfo.getGender());
        contentValues.put("citizen_rescuer", citizenInfo.isRescuer() ? 1 : 0);
        contentValues.put("citizen_district_code", citizenInfo.getDistrictCode());
        contentValues.put("citizen_guardians", citizenInfo.getstrGuardianList());

        // The guardian list is pushed to the contact table before the user row is updated, the
        // same order as in insertCitizen.
        ArrayList<GuardianInfo> guardianArrayList = citizenInfo.convertFlatStringToGuardianArrayList(citizenInfo.getstrGuardianList());
        updateEmergencyContact(context, guardianArrayList);

        context.getContentResolver().update(AppProvider.URI_USER, contentValues, "citizen_id=1", null);
    }

    /**
     * Builds one ContentValues per guardian, holding the name and primary contact number, and
     * sends them all in a single bulkInsert. A null or empty list skips the call entirely. Unlike
     * addEmergencyContact, nothing is deleted first.
     */
    private static void updateEmergencyContact(Context context, ArrayList<GuardianInfo> arrayList) {
        if (null != arrayList && arrayList.size() > 0) {
            ContentValues[] contentValuesArray = new ContentValues[arrayList.size()];
            int index = 0;

            for (GuardianInfo guardianInfo : arrayList) {
                ContentValues newValues = new ContentValues();
                newValues.put("emergency_contact_name", guardianInfo.getName());
                newValues.put("emergency_contact_number", guardianInfo.getPrimaryContactNo());
                // index walks the array in list order; for three guardians it fills slots 0, 1 and
                // 2, which matches the array size.
                contentValuesArray[index++] = newValues;
            }
            context.getContentResolver().bulkInsert(AppProvider.URI_EMERGENCY_CONTACT, contentValuesArray);
        }
    }

    /**
     * Sets the KYC flag on every user row, since the selection is null, then notifies observers of
     * the user URI so screens reading it re-query. getCitizen reads this column back with
     * getInt(...) == 1.
     */
    public static void updateKYCUploadedCitizen(Context context) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("citizen_kyc_available", true);

        context.getContentResolver().update(AppProvider.URI_USER, contentValues, null, null);

        context.getContentResolver().notifyChange(AppProvider.URI_USER, null);
    }

    /**
     * Follows the same pattern as updateKYCUploadedCitizen, but for the verified flag.
     */
    public static void updateKYCVerifiedCitizen(Context context) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("citizen_verified_user", true);

        context.getContentResolver().update(AppProvider.URI_USER, contentValues, null, null);

        context.getContentResolver().notifyChange(AppProvider.URI_USER, null);
    }

    /**
     * Reads only the first row of the user table and returns null when the cursor is null or holds
     * no row. getColumnIndex returns -1 for a missing column, and the getter on that index then
     * throws, so the names here must match those written by insertCitizen.
     */
    public static CitizenInfo getCitizen(Context context) {
        CitizenInfo citizenInfo = null;

        Cursor cursor = context.getContentResolver().query(
                AppProvider.URI_USER,
                null,
                null,
                null,
                null
        );

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                citizenInfo = new CitizenInfo();
                citizenInfo.setPersonName(cursor.getString(cursor.getColumnIndex("citizen_person_name")));
                citizenInfo.setMobileNo(cursor.getLong(cursor.getColumnIndex("citizen_mobile_number")));
                citizenInfo.setAddress(cursor.getString(cursor.getColumnIndex("citizen_address")));
                citizenInfo.setPlace(cursor.getString(cursor.getColumnIndex("citizen_place")));
                citizenInfo.setLatitude(cursor.getDouble(cursor.getColumnIndex("citizen_latitude")));
                citizenInfo.setLongitude(cursor.getDouble(cursor.getColumnIndex("citizen_longitude")));
                citizenInfo.setDateOfBirth(cursor.getString(cursor.getColumnIndex("citizen_dateofbirth")));
                citizenInfo.setStateCode(cursor.getString(cursor.getColumnIndex("citizen_state_code")));
                citizenInfo.setGender(cursor.getString(cursor.getColumnIndex("citizen_gender")));
                // A flag comes back true only when the stored integer is exactly 1. Any other
                // value, including 0, gives false.
                citizenInfo.setRescuer(cursor.getInt(cursor.getColumnIndex("citizen_rescuer")) == 1);
                citizenInfo.setDistrictCode(cursor.getString(cursor.getColumnIndex("citizen_district_code")));
                citizenInfo.setKycAvailable(cursor.getInt(cursor.getColumnIndex("citizen_kyc_available")) == 1);
                citizenInfo.setVerifiedUser(cursor.getInt(cursor.getColumnIndex("citizen_verified_user")) == 1);
                citizenInfo.setstrGuardianList(cursor.getString(cursor.getColumnIndex("citizen_guardians")));
            }

            cursor.close();
        }

        return citizenInfo;
    }

    /**
     * Deletes every row of the emergency, user, victim inbox, rescue inbox and emergency contact
     * tables, in that order, each through a delete with no selection.
     */
    public static void clearData(Context context) {
        deleteEmergency(context);
        deleteUser(context);
        deleteVictim(context);
        deleteVolunteer(context);
        deleteEmergencyContact(context);
    }

    /**
     * Returns the new row id parsed from the URI that insert hands back, or -1 when insert returns
     * null.
     */
    public static long insertEmergency(Context context, EmergencyDetails emergencyDetails) {
        // Clearing first leaves this call's row as the latest emergency, which getEmergencyDetails
        // reads back as the first row.
        context.getContentResolver().delete(AppProvider.URI_EMERGENCY, null,
                null);

        ContentValues newValues = new ContentValues();
        newValues.put("emergency_signal_id", emergencyDetails.getEmergencySignalId());
        newValues.put("emergency_raised_time", emergencyDetails.getEmergencyRaisedTime());
        newValues.put("emergency_rescuers_required", emergencyDetails.isEmergencyRescuersRequired() ? 1 : 0);
        newValues.put("emergency_random_number", emergencyDetails.getEmergencyRandomNumber());
        newValues.put("emergency_service_type_id", emergencyDetails.getEmergencyServiceTypeId());
        newValues.put("emergency_request_status_id", emergencyDetails.getEmergencyRequestStatusId());
        Uri result = context.getContentResolver().insert(AppProvider.URI_EMERGENCY, newValues);
        if (result != null) {
            // parseId reads the last path segment as a number; for example, a returned URI ending
            // in /7 yields 7.
            return ContentUris.parseId(result);
        } else {
            return -1;
        }
    }

    public static void deleteEmergency(Context context) {
        context.getContentResolver().delete(AppProvider.URI_EMERGENCY, null,
                null);
    }

    public static void deleteUser(Context context) {
        context.getContentResolver().delete(AppProvider.URI_USER, null,
                null);
    }

    /**
     * Empties the victim inbox table that insertIntoVictimInbox fills.
     */
    public static void deleteVictim(Context context) {
        context.getContentResolver().delete(AppProvider.URI_VICTIM_INBOX, null,
                null);
    }

    /**
     * Despite its name, this empties the rescue inbox table, the one read by
     * readRescueInboxMessage and the isSignalId checks.
     */
    public static void deleteVolunteer(Context context) {
        context.getContentResolver().delete(AppProvider.URI_INBOX, null,
                null);
    }

    public static void deleteEmergencyContact(Context context) {
        context.getContentResolver().delete(AppProvider.URI_EMERGENCY_CONTACT, null,
                null);
    }

    /**
     * Returns the first rescue inbox row for the signal id, or null when no row matches or the
     * cursor is null. The signal id on the result comes from the argument, not from the row. The
     * selection concatenates a long, so its text is only digits and an optional minus sign.
     */
    public static RescueInbox readRescueInboxMessage(final Context context, long signalId) {
        RescueInbox rescueInbox = null;
        Cursor cursor = context.getContentResolver().query(
                AppProvider.URI_INBOX,
                null,
                "rescue_inbox_signal_id=" + signalId,
                null,
                null
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rescueInbox = new RescueInbox();
                rescueInbox.setSignalId(signalId);
                rescueInbox.setVictimName(cursor.getString(cursor.getColumnIndex("rescue_inbox_victim_name")));
                rescueInbox.setVictimAge(cursor.getInt(cursor.getColumnIndex("rescue_inbox_victim_age")));
                rescueInbox.setVictimPlace(cursor.getString(cursor.getColumnIndex("rescue_inbox_victim_place")));
                rescueInbox.setVictimLatitude(cursor.getLong(cursor.getColumnIndex("rescue_inbox_victim_latitude")));
                rescueInbox.setVictimLongitude(cursor.getLong(cursor.getColumnIndex("rescue_inbox_victim_longitude")));
                rescueInbox.setRescuerStatus(cursor.getInt(cursor.getColumnIndex("rescue_inbox_rescuer_status")));
                rescueInbox.setVictimGender(cursor.getString(cursor.getColumnIndex("rescue_inbox_victim_gender")));
                rescueInbox.setVictimLocationUrl(cursor.getString(cursor.getColumnIndex("rescue_inbox_victim_location_url")));
                rescueInbox.setReceivedTime(cursor.getLong(cursor.getColumnIndex("rescue_inbox_received_time")));
                rescueInbox.setUpdateTime(cursor.getLong(cursor.getColumnIndex("rescue_inbox_update_time")));
            }
            cursor.close();
        }
        return rescueInbox;
    }

    /**
     * Copies every VictimInbox field, including its id, into the victim inbox table, then notifies
     * observers of that URI. It returns 0 whatever the insert does, so callers get no row id from
     * it.
     */
    public static long insertIntoVictimInbox(Context context, VictimInbox victimInbox) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("victim_inbox_id", victimInbox.getId());
        contentValues.put("victim_inbox_signal_id", victimInbox.getSignalId());
        contentValues.put("victim_inbox_rescuer_name", victimInbox.getRescuerName());
        contentValues.put("victim_inbox_rescuer_age", victimInbox.getRescuerAge());
        contentValues.put("victim_inbox_rescuer_mobile_number", victimInbox.getRescuerMobileNumber());
        contentValues.put("victim_inbox_rescuer_location_url", victimInbox.getRescuerLocationUrl());
        contentValues.put("victim_inbox_received_time", victimInbox.getReceivedTime());
        contentValues.put("victim_inbox_rescuer_latitude", victimInbox.getRescuerLatitude());
        contentValues.put("victim_inbox_rescuer_longitude", victimInbox.getRescuerLongitude());
        contentValues.put("victim_inbox_update_time", victimInbox.getUpdateTime());

        context.getContentResolver().insert(AppProvider.URI_VICTIM_INBOX, contentValues);

        context.getContentResolver().notifyChange(AppProvider.URI_VICTIM_INBOX, null);

        return 0;
    }

    /**
     * Looks up a single victim inbox row by signal id and rescuer mobile number and returns null
     * when none matches. The try/finally closes the cursor even if mapping a column throws.
     */
    public static VictimInbox getVictimInboxMessage(final Context context, long signalId, String rescuerMobileNumber) {
        VictimInbox victimInbox = null;

        // the mobile number is quoted so it cannot alter the selection
        String escapedMobileNumber = rescuerMobileNumber == null ? "null" : DatabaseUtils.sqlEscapeString(rescuerMobileNumber);

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppProvider.URI_VICTIM_INBOX,
                    null,
                    "victim_inbox_signal_id=" + signalId + " AND victim_inbox_rescuer_mobile_number=" + escapedMobileNumber,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                victimInbox = new VictimInbox();
                victimInbox.setId(cursor.getLong(cursor.getColumnIndex("victim_inbox_id")));
                victimInbox.setSignalId(cursor.getLong(cursor.getColumnIndex("victim_inbox_signal_id")));
                victimInbox.setRescuerName(cursor.getString(cursor.getColumnIndex("victim_inbox_rescuer_name")));
                victimInbox.setRescuerAge(cursor.getInt(cursor.getColumnIndex("victim_inbox_rescuer_age")));
                victimInbox.setRescuerMobileNumber(cursor.getString(cursor.getColumnIndex("victim_inbox_rescuer_mobile_number")));
                victimInbox.setRescuerLocationUrl(cursor.getString(cursor.getColumnIndex("victim_inbox_rescuer_location_url")));
                victimInbox.setReceivedTime(cursor.getLong(cursor.getColumnIndex("victim_inbox_received_time")));
                victimInbox.setRescuerLatitude(cursor.getDouble(cursor.getColumnIndex("victim_inbox_rescuer_latitude")));
                victimInbox.setRescuerLongitude(cursor.getDouble(cursor.getColumnIndex("victim_inbox_rescuer_longitude")));
                victimInbox.setUpdateTime(cursor.getLong(cursor.getColumnIndex("victim_inbox_update_time")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return victimInbox;
    }

    /**
     * Collects every victim inbox row for the signal id, in cursor order. It returns null rather
     * than an empty list when no row matches or the cursor is null, so callers must check for
     * null; getEmergencyContactNumbers returns an empty list instead.
     */
    public static ArrayList<VictimInbox> getVictimInboxMessage(final Context context, long signalId) {
        Cursor cursor = context.getContentResolver().query(AppProvider.URI_VICTIM_INBOX,
                null,
                "victim_inbox_signal_id=" + signalId,
                null,
                null);
        ArrayList<VictimInbox> arrayListVictimInbox = null;
        if ((cursor != null) && (cursor.moveToFirst())) {
            arrayListVictimInbox = new ArrayList<VictimInbox>();
            do {
                VictimInbox victimInbox = new VictimInbox();
                victimInbox.setId(cursor.getLong(cursor.getColumnIndex("victim_inbox_id")));
                victimInbox.setSignalId(cursor.getLong(cursor.getColumnIndex("victim_inbox_signal_id")));
                victimInbox.setRescuerName(cursor.getString(cursor.getColumnIndex("victim_inbox_rescuer_name")));
                victimInbox.setRescuerAge(cursor.getInt(cursor.getColumnIndex("victim_inbox_rescuer_age")));
                victimInbox.setRescuerMobileNumber(cursor.getString(cursor.getColumnIndex("victim_inbox_rescuer_mobile_number")));
                victimInbox.setRescuerLocationUrl(cursor.getString(cursor.getColumnIndex("victim_inbox_rescuer_location_url")));
                victimInbox.setReceivedTime(cursor.getLong(cursor.getColumnIndex("victim_inbox_received_time")));
                victimInbox.setRescuerLatitude(cursor.getDouble(cursor.getColumnIndex("victim_inbox_rescuer_latitude")));
                victimInbox.setRescuerLongitude(cursor.getDouble(cursor.getColumnIndex("victim_inbox_rescuer_longitude")));
                victimInbox.setUpdateTime(cursor.getLong(cursor.getColumnIndex("victim_inbox_update_time")));

                arrayListVictimInbox.add(victimInbox);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayListVictimInbox;
    }

    /**
     * Returns all emergency contacts, each carrying its _id row id, name and number. The list is
     * empty, not null, when there are no rows or the cursor is null.
     */
    public static ArrayList<GuardianInfo> getEmergencyContactNumbers(final Context context) {
        ArrayList<GuardianInfo> arrayListGuardian = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(AppProvider.URI_EMERGENCY_CONTACT, null, null, null, null);

        if (cursor != null) {
            GuardianInfo guardian;
            if (cursor.moveToFirst()) {
                do {
                    guardian = new GuardianInfo();
                    guardian.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    guardian.setName(cursor.getString(cursor.getColumnIndex("emergency_contact_name")));
                    guardian.setPrimaryContactNo(cursor.getLong(cursor.getColumnIndex("emergency_contact_number")));
                    arrayListGuardian.add(guardian);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return arrayListGuardian;
    }

    /**
     * Flattens all emergency contacts into name,number pairs, each ending in a semicolon. For
     * example, rows (X, 9000000001) and (Y, 9000000002) give "X,9000000001;Y,9000000002;", and no
     * rows gives an empty string.
     */
    public static String getEmergencyContactNumbersString(final Context context) {
        String strContactNumbers = "";

        Cursor cursor = context.getContentResolver().query(AppProvider.URI_EMERGENCY_CONTACT, null, null, null, null);

        if (cursor != null) {
            GuardianInfo guardian;
            if (cursor.moveToFirst()) {
                do {
                    guardian = new GuardianInfo();
                    guardian.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    guardian.setName(cursor.getString(cursor.getColumnIndex("emergency_contact_name")));
                    guardian.setPrimaryContactNo(cursor.getLong(cursor.getColumnIndex("emergency_contact_number")));
                    // String concatenation inside the loop builds a new string for each row, in
                    // cursor order.
                    strContactNumbers += guardian.getName() + "," + guardian.getPrimaryContactNo() + ";";
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return strContactNumbers;
    }

    /**
     * Replaces the whole contact table with the given list. All rows are deleted first, even when
     * the list is null or empty, which leaves the table empty. Each guardian is inserted on its
     * own so its new row id can be written back into the caller's GuardianInfo object.
     */
    public static void addEmergencyContact(final Context context, ArrayList<GuardianInfo> arrayListGuardians) {
        context.getContentResolver().delete(AppProvider.URI_EMERGENCY_CONTACT,
                null,
                null);
        if ((arrayListGuardians != null) && (arrayListGuardians.size() != 0)) {
            for (GuardianInfo guardian : arrayListGuardians) {
                ContentValues values = new ContentValues();
                values.put("emergency_contact_name", guardian.getName());
                values.put("emergency_contact_number", guardian.getPrimaryContactNo());
                final Uri uri = context.getContentResolver().insert(AppProvider.URI_EMERGENCY_CONTACT, values);
                if (uri != null) {
                    // The id comes from the last segment of the returned URI; one ending in /12
                    // sets the id to 12. Integer.valueOf throws NumberFormatException if that
                    // segment is not a decimal integer.
                    guardian.setId(Integer.valueOf(uri.getLastPathSegment()));
                }
            }
        }
    }

    /**
     * Counts contact rows by running the full query and reading getCount. It returns 0 when the
     * cursor is null.
     */
    public static int getEmergencyContactNumberCount(final Context context) {
        int count = 0;

        Cursor cursor = context.getContentResolver().query(AppProvider.URI_EMERGENCY_CONTACT, null, null, null, null);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Maps the first emergency row back to EmergencyDetails, with the rescuers-required flag true
     * only for a stored 1. It returns null when there is no row or no cursor.
     */
    public EmergencyDetails getEmergencyDetails(Context context) {
        EmergencyDetails emergencyDetails = null;

        Cursor cursor = context.getContentResolver().query(
                AppProvider.URI_EMERGENCY,
                null,
                null,
                null,
                null
        );

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                emergencyDetails = new EmergencyDetails();
                emergencyDetails.setEmergencySignalId(cursor.getLong(cursor.getColumnIndex("emergency_signal_id")));
                emergencyDetails.setEmergencyRaisedTime(cursor.getLong(cursor.getColumnIndex("emergency_raised_time")));
                emergencyDetails.setEmergencyRandomNumber(cursor.getInt(cursor.getColumnIndex("emergency_random_number")));
                emergencyDetails.setEmergencyServiceTypeId(cursor.getInt(cursor.getColumnIndex("emergency_service_type_id")));
                emergencyDetails.setEmergencyRequestStatusId(cursor.getInt(cursor.getColumnIndex("emergency_request_status_id")));
                emergencyDetails.setEmergencyRescuersRequired(cursor.getInt(cursor.getColumnIndex("emergency_rescuers_required")) == 1);
            }

            cursor.close();
        }

        return emergencyDetails;
    }

    /**
     * Inserts one rescue inbox row without checking for an existing row with the same signal id,
     * then notifies observers of the inbox URI. The status written here is the value that
     * updateRescueMessage later changes and that the isSignalId checks test.
     */
    public static void insertInBox(Context context, RescueInbox rescueInbox) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("rescue_inbox_signal_id", rescueInbox.getSignalId());
        contentValues.put("rescue_inbox_victim_name", rescueInbox.getVictimName());
        contentValues.put("rescue_inbox_victim_age", rescueInbox.getVictimAge());
        contentValues.put("rescue_inbox_victim_place", rescueInbox.getVictimPlace());
        contentValues.put("rescue_inbox_victim_latitude", rescueInbox.getVictimLatitude());
        contentValues.put("rescue_inbox_victim_longitude", rescueInbox.getVictimLongitude());
        contentValues.put("rescue_inbox_rescuer_status", rescueInbox.getRescuerStatus());
        contentValues.put("rescue_inbox_victim_gender", rescueInbox.getVictimGender());
        contentValues.put("rescue_inbox_victim_location_url", rescueInbox.getVictimLocationUrl());
        contentValues.put("rescue_inbox_received_time", rescueInbox.getReceivedTime());
        contentValues.put("rescue_inbox_update_time", rescueInbox.getUpdateTime());

        context.getContentResolver().insert(AppProvider.URI_INBOX, contentValues);

        context.getContentResolver().notifyChange(AppProvider.URI_INBOX, null);
    }

    /**
     * Sets the update time and rescuer status on every rescue inbox row with this signal id, then
     * notifies observers. It never inserts, so insertInBox must have stored the signal first or
     * the update matches nothing.
     */
    public static void updateRescueMessage(final Context context, long signalId, long updateTime, int status) {
        // a completed signal is never updated again
        if (DBUtils.isSignalIdSafe(context, signalId)) {
            Log.i(ContentValues.class.getSimpleName(), "given signal id " + signalId + " - completed");
            return;
        }

        ContentValues contentValues = new ContentValues();
        // Writing the signal id again keeps the same value, because the selection only matches
        // rows that already hold it.
        contentValues.put("rescue_inbox_signal_id", signalId);
        contentValues.put("rescue_inbox_update_time", updateTime);
        contentValues.put("rescue_inbox_rescuer_status", status);

        context.getContentResolver().update(AppProvider.URI_INBOX, contentValues, "rescue_inbox_signal_id=" + signalId, null);

        context.getContentResolver().notifyChange(AppProvider.URI_INBOX, null);
    }

    /**
     * Returns true only when at least one rescue inbox row has this signal id and the
     * Constants.RescuerStatus.COMPLETE status. A null cursor or no match gives false. The status
     * constant is concatenated into the selection, so its string form must read as a valid SQL
     * value.
     */
    public static boolean isSignalIdSafe(Context context, long signalId) {
        boolean isCompleted = false;
        Cursor cursor = context.getContentResolver().query(
                AppProvider.URI_INBOX,
                null,
                "rescue_inbox_signal_id=" + signalId + " AND rescue_inbox_rescuer_status=" + Constants.RescuerStatus.COMPLETE,
                null,
                null
        );
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    isCompleted = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isCompleted;
    }

    /**
     * Uses the same query shape as isSignalIdSafe, testing for the REJECT status instead.
     */
    public static boolean isSignalIdRejected(Context context, long signalId) {
        boolean isRejected = false;

        Cursor cursor = context.getContentResolver().query(
                AppProvider.URI_INBOX,
                null,
                "rescue_inbox_signal_id=" + signalId + " AND rescue_inbox_rescuer_status=" + Constants.RescuerStatus.REJECT,
                null,
                null
        );

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    isRejected = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isRejected;
    }

    /**
     * Uses the same query shape as isSignalIdSafe, testing for the ACCEPT status instead.
     */
    public static boolean isSignalIdAccepted(Context context, long signalId) {
        boolean isAccepted = false;

        Cursor cursor = context.getContentResolver().query(
                AppProvider.URI_INBOX,
                null,
                "rescue_inbox_signal_id=" + signalId + " AND rescue_inbox_rescuer_status=" + Constants.RescuerStatus.ACCEPT,
                null,
                null
        );

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    isAccepted = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isAccepted;
    }

    /**
     * Checks for any rescue inbox row with this signal id, whatever its status. It is true
     * whenever one of the three status checks above is true, and also for rows holding any other
     * status.
     */
    public static boolean isSignalIdInRescueInbox(Context context, long signalId) {
        boolean isExist = false;

        Cursor cursor = context.getContentResolver().query(
                AppProvider.URI_INBOX,
                null,
                "rescue_inbox_signal_id=" + signalId,
                null,
                null
        );

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    isExist = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isExist;
    }
}
