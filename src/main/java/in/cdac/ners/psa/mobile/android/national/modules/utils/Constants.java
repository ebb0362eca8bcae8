/*
 * App-wide constants: shared date formatters, fixed identifiers, SMS message prefixes, role and
 * rescuer status codes, telephony prefixes, bundle keys, fragment tags, a permission request code,
 * onboarding states and notification ids. The nested classes only group related values; their
 * members are static finals that Java inlines at each use site. Changing a value therefore takes
 * effect only after the code that uses it is recompiled. All members are static fields except
 * LONG_CODE_NUMBER, which is not final.
 */
package in.cdac.ners.psa.mobile.android.national.modules.utils;

import java.text.SimpleDateFormat;

public class Constants {

    /**
     * SimpleDateFormat is not thread-safe, so these shared instances must not be used from several
     * threads at once. The 5th of March 1990 formats as "05/03/1990" here and as "1990-03-05" with
     * the legacy pattern.
     */
    public static final SimpleDateFormat DATE_FORMATTER_DATE_OF_BIRTH = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat LEGACY_DATE_FORMATTER_DATE_OF_BIRTH = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Same day order as the birth-date format, followed by a 24-hour time, e.g. "05/03/1990
     * 14:07:09".
     */
    public static final SimpleDateFormat DATE_FORMATTER_GENERAL = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    public static final String EMPTY = "";
    public static final String MIN_ID = "44330021";
    public static final String SERVER_VERSION = "3.17";

    public static final String ENCRYPT_KEY = "PLACEHOLDER_KEY_";
    /**
     * 1 × 60 × 1000 = 60000 ms, so location updates are requested once a minute.
     */
    public static final long RESCUER_SERVICE_LOCATION_UPDATE_FREQUENCY = 1 * 60 * 1000;
    /**
     * Not final, so code anywhere in the app can reassign this value at runtime.
     */
    public static String LONG_CODE_NUMBER = "5550100000";

    /**
     * Each prefix ends with a comma, so text appended directly after it forms a comma-separated
     * SMS body.
     */
    public class SMSType {
        public static final String TYPE_SHOUT = "SHOUT,";
        public static final String TYPE_KYC = "KYC,";
        public static final String TYPE_VINFO = "VINFO,";
        public static final String TYPE_SAFE = "SAFE,";
    }

    public class RoleTypes {
        public static final int CITIZEN_ONLY = 0;
        public static final int CITIZEN_VOLUNTEER = 1;
    }

    public class RescuerStatus {
        public static final int ASSIGNED = 0;
        public static final int ACCEPT = 1;
        public static final int REJECT = 2;
        public static final int COMPLETE = 3;
    }


    public class Telephony {
        /**
         * Both values are the tel: URI scheme that the platform dialer accepts, e.g. "tel:"
         * followed by the number.
         */
        public static final String SEPARATOR = "tel:";
        public static final String CALL_HEADER = "tel:";
        public static final int EMERGENCY_CALL_DTMF = 1;
    }


    public class EmergencyBundleParams {
        public static final String PARAM_SHOUT = "param_shout";
        public static final String PARAM_SERVICE = "param_service";
    }

    public class FragmentTags {
        public static final String TAG_HOME = "tag_home";
        public static final String TAG_EMERGENCY_INBOX = "tag_emergency_inbox";
        public static final String TAG_VOLUNTEER_INBOX = "tag_volunteer_inbox";
        public static final String TAG_REGISTRATION = "tag_registration";
        public static final String TAG_ABOUT = "tag_about";
        public static final String TAG_PROFILE = "tag_profile";
    }

    public class PermissionReq {
        /**
         * The request code passed when asking for permissions; the result callback must check for
         * this same value.
         */
        public static final int PERMISSION_REQ = 100;
    }

    public class OnBoardState {
        /**
         * UNKNOWN is -1 and the known states run from 1 to 3; no state uses 0.
         */
        public static final int UNKNOWN = -1;
        public static final int OTP_VERIFICATION = 1;
        public static final int REGISTRATION = 2;
        public static final int ON_BOARDED = 3;
    }

    public class NotificationConstants {
        /**
         * Ids 120 to 126 are all different, and all differ from the fixed 8080 that FCMService
         * uses, so these notifications never replace each other or that one.
         */
        public static final int EMERGENCY_GPRS_SUCCESS = 120;
        public static final int EMERGENCY_GPRS_FAILED = 121;
        public static final int EMERGENCY_SMS = 122;
        public static final int EMERGENCY_GPRS_STOP_SUCCESS = 123;
        public static final int EMERGENCY_GPRS_STOP_FAILED = 124;
        public static final int EMERGENCY_SMS_STOP = 125;
        public static final int RESCUER = 126;
    }
}
