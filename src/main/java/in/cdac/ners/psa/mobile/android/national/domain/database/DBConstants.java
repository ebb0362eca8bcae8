/*
 * Holds column-name strings for four groups of columns (user, emergency, rescue inbox and victim
 * inbox), plus a shared empty-text constant. The values in each group share a prefix, such as
 * citizen_, emergency_, rescue_inbox_ or victim_inbox_, so no value repeats across groups. Code
 * can reference these constants instead of repeating string literals.
 */
package in.cdac.ners.psa.mobile.android.national.domain.database;

public class DBConstants {
    /**
     * A single shared empty string, so callers compare against or store one constant instead of
     * writing the literal.
     */
    public static final String TEXT_EMPTY = "";

    /**
     * Nested only for grouping; the names are reached as DBConstants.TableColumns.NAME.
     */
    public static class TableColumns {
        //User Credentials Table Columns
        public static final String CITIZEN_ID = "citizen_id";
        /**
         * The value, not the constant's name, is the column text, and some values differ from
         * their names. For example, CITIZEN_NAME holds citizen_person_name and
         * CITIZEN_DATE_OF_BIRTH holds citizen_dateofbirth, so search by value when matching these
         * against SQL.
         */
        public static final String CITIZEN_MOBILE_NUMBER = "citizen_mobile_number";
        public static final String CITIZEN_NAME = "citizen_person_name";
        public static final String CITIZEN_GENDER = "citizen_gender";
        public static final String CITIZEN_VERIFIED_USER = "citizen_verified_user";
        public static final String CITIZEN_KYC_AVAILABLE = "citizen_kyc_available";
        public static final String CITIZEN_DATE_OF_BIRTH = "citizen_dateofbirth";
        public static final String CITIZEN_PLACE = "citizen_place";
        public static final String CITIZEN_ADDRESS = "citizen_address";
        public static final String CITIZEN_GUARDIANS = "citizen_guardians";
        public static final String CITIZEN_RESCUER = "citizen_rescuer";
        public static final String CITIZEN_LATITUDE = "citizen_latitude";
        public static final String CITIZEN_LONGITUDE = "citizen_longitude";
        public static final String CITIZEN_STATE_CODE = "citizen_state_code";
        public static final String CITIZEN_DISTRICT_CODE = "citizen_district_code";

        //Emergency Table Columns
        public static final String EMERGENCY_REQUEST_STATUS_ID = "emergency_request_status_id";
        /**
         * Every emergency column begins with emergency_, including the contact name and number
         * (emergency_contact_name, emergency_contact_number). This keeps them apart from the
         * citizen_ columns even where the meanings overlap.
         */
        public static final String EMERGENCY_SIGNAL_ID = "emergency_signal_id";
        public static final String EMERGENCY_SERVICE_TYPE_ID = "emergency_service_type_id";
        public static final String EMERGENCY_RANDOM_NUMBER = "emergency_random_number";
        public static final String EMERGENCY_RAISED_TIME = "emergency_raised_time";
        public static final String EMERGENCY_CONTACT_NAME = "emergency_contact_name";
        public static final String EMERGENCY_CONTACT_NUMBER = "emergency_contact_number";
        public static final String EMERGENCY_RESCUERS_REQUIRED = "emergency_rescuers_required";

        //In Box Table Columns
        public static final String RESCUE_INBOX_SIGNAL_ID = "rescue_inbox_signal_id";
        /**
         * Rescue inbox columns all start with rescue_inbox_. The received time and the update time
         * are separate columns, so one can change without touching the other.
         */
        public static final String RESCUE_INBOX_VICTIM_NAME = "rescue_inbox_victim_name";
        public static final String RESCUE_INBOX_VICTIM_GENDER = "rescue_inbox_victim_gender";
        public static final String RESCUE_INBOX_VICTIM_PLACE = "rescue_inbox_victim_place";
        public static final String RESCUE_INBOX_VICTIM_AGE = "rescue_inbox_victim_age";
        public static final String RESCUE_INBOX_VICTIM_LATITUDE = "rescue_inbox_victim_latitude";
        public static final String RESCUE_INBOX_VICTIM_LONGITUDE = "rescue_inbox_victim_longitude";
        public static final String RESCUE_INBOX_VICTIM_LOCATION_URL = "rescue_inbox_victim_location_url";
        public static final String RESCUE_INBOX_RECEIVED_TIME = "rescue_inbox_received_time";
        public static final String RESCUE_INBOX_RESCUER_STATUS = "rescue_inbox_rescuer_status";
        public static final String RESCUE_INBOX_UPDATE_TIME = "rescue_inbox_update_time";

        //Victim Inbox Table Columns
        public static final String VICTIM_INBOX_ID = "victim_inbox_id";
        public static final String VICTIM_INBOX_SIGNAL_ID = "victim_inbox_signal_id";
        /**
         * Another case where name and value differ: VICTIM_INBOX_THUMBNAIL holds
         * victim_inbox_rescuer_photo, and SQL text or code that reads by column name must use that
         * string.
         */
        public static final String VICTIM_INBOX_THUMBNAIL = "victim_inbox_rescuer_photo";
        public static final String VICTIM_INBOX_RESCUER_NAME = "victim_inbox_rescuer_name";
        public static final String VICTIM_INBOX_RESCUER_AGE = "victim_inbox_rescuer_age";
        public static final String VICTIM_INBOX_RESCUER_MOBILE_NUMBER = "victim_inbox_rescuer_mobile_number";
        public static final String VICTIM_INBOX_RESCUER_LATITUDE = "victim_inbox_rescuer_latitude";
        public static final String VICTIM_INBOX_RESCUER_LONGITUDE = "victim_inbox_rescuer_longitude";
        public static final String VICTIM_INBOX_RESCUER_LOCATION_URL = "victim_inbox_rescuer_location_url";
        /**
         * As in the rescue inbox group, the received time and update time are kept as two columns.
         */
        public static final String VICTIM_INBOX_RECEIVED_TIME = "victim_inbox_received_time";
        public static final String VICTIM_INBOX_UPDATE_TIME = "victim_inbox_update_time";
    }
}
