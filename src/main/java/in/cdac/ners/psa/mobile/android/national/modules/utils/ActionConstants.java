/*
 * Shared table of Intent action strings that senders and receivers across the app must match
 * exactly. Some entries name platform broadcasts, such as boot completed, phone state, new
 * outgoing call and package replaced. Others are app-defined and carry the app's package prefix,
 * which keeps them apart from other apps' actions. Matching is by exact string, so changing a
 * value breaks every intent filter or comparison that spells out the old literal. The class holds
 * only constants and no behaviour.
 */
package in.cdac.ners.psa.mobile.android.national.modules.utils;

public class ActionConstants {

    // Cold Start
    public static final String ACTION_DEVICE_POWERED_ON = "android.intent.action.BOOT_COMPLETED";
    /**
     * Not an action constant of the platform's Intent class; it sits beside BOOT_COMPLETED so that
     * receivers can list both start-up actions.
     */
    public static final String ACTION_QUICKBOOT_POWERED_ON = "android.intent.action.QUICKBOOT_POWERON";
    public static final String ACTION_USER_REGISTRATION_SUCCESSFUL = "in.cdac.ners.psa.mobile.android.national.USER_REGISTRATION_SUCCESSFUL";
    public static final String ACTION_USER_PROFILE_CHANGED = "in.cdac.ners.psa.mobile.android.national.USER_PROFILE_CHANGED";

    // Emergency Action
    public static final String ACTION_INITIATE_EMERGENCY = "in.cdac.ners.psa.mobile.android.national.INITIATE_EMERGENCY";

    // Modes
    public static final String ACTION_RESCUER_MODE_CHANGED = "in.cdac.ners.psa.mobile.android.national.ACTION_RESCUER_MODE_CHANGED";

    public static final String ACTION_NEW_OUTGOING_CALL = "android.intent.action.NEW_OUTGOING_CALL";
    public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
    /**
     * The platform delivers MY_PACKAGE_REPLACED only to the app that was just updated.
     */
    public static final String ACTION_PACKAGE_REPLACED = "android.intent.action.MY_PACKAGE_REPLACED";
    public static final String ACTION_SEND_EMERGENCY_REQUEST = "in.cdac.ners.psa.mobile.android.national.SEND_EMERGENCY_REQUEST";
    public static final String ACTION_SEND_SAFE_REQUEST = "in.cdac.ners.psa.mobile.android.national.SEND_SAFE_REQUEST";

    /**
     * Start and stop actions come as a pair; a component reacting to one is expected to recognise
     * the other.
     */
    public static final String ACTION_START_LOCATION = "in.cdac.ners.psa.mobile.android.national.START_LOCATION_SERVICE";
    public static final String ACTION_STOP_LOCATION = "in.cdac.ners.psa.mobile.android.national.STOP_LOCATION_SERVICE";
    public static final String OTP_RECEIVED = "in.cdac.ners.psa.mobile.android.national.OTP_RECEIVED";
    public static final String KYC_UPLOADED = "in.cdac.ners.psa.mobile.android.national.KYC_UPLOADED";
    public static final String KYC_VERIFIED = "in.cdac.ners.psa.mobile.android.national.KYC_VERIFIED";
    public static final String KYC_UPLOADED_REFRESH_UI = "in.cdac.ners.psa.mobile.android.national.KYC_UPLOADED_REFRESH_UI";
    public static final String KYC_VERIFIED_REFRESH_UI = "in.cdac.ners.psa.mobile.android.national.KYC_VERIFIED_REFRESH_UI";
    public static final String NEW_VOLUNTEER_REFRESH_UI = "in.cdac.ners.psa.mobile.android.national.NEW_VOLUNTEER_REFRESH_UI";
    /**
     * These use the android.intent.action prefix but are not platform actions; only this app's
     * code sends or matches them, by exact string.
     */
    public static final String ACTION_EMERGENCY_SERVICE_FIRST_INTENT = "android.intent.action.ACTION_EMERGENCY_SERVICE_FIRST_INTENT";
    public static final String ACTION_EMERGENCY_SERVICE_REQUEST = "android.intent.action.ACTION_EMERGENCY_SERVICE_REQUEST";
    public static final String ACTION_EMERGENCY_SERVICE_CANCEL = "android.intent.action.ACTION_EMERGENCY_SERVICE_CANCEL";
    /**
     * Default action for the rescuer service; unlike the emergency default below, it keeps the
     * app's own package prefix.
     */
    public static final String ACTION_RESCUER_SERVICE_DEFAULT = "in.cdac.ners.psa.mobile.android.national.RESCUER_SERVICE_DEFAULT";
    public static final String ACTION_EMERGENCY_SERVICE_DEFAULT = "android.intent.action.ACTION_EMERGENCY_SERVICE_DEFAULT";
}
