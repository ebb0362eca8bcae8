package in.cdac.ners.psa.mobile.android.national.service;

/**
 * This class contains constants used in querying external NERS Interface device
 * as well as in receiving data from such device
 */
public class NersInterfaceConstants {
    //Constants for external device that are used to request data from the device
    public static final String NERS_INTERFACE_MESSAGE_HEADER = "NIM";
    /**
     * Three-letter command codes for requests sent to the external device under the "NIM" header.
     */
    public static final String NERS_INTERFACE_MESSAGE_SHOUT_LOCATION = "SHT";
    public static final String NERS_INTERFACE_MESSAGE_EMERGENCY = "EMR";
    public static final String NERS_INTERFACE_MESSAGE_CANCEL = "CNC";
    public static final String NERS_INTERFACE_MESSAGE_STOP = "STP";

    //Constants that are used to parse the data received from external device
    public static final String NERS_MESSAGE_GPS_VALID = "A";
    /**
     * "A" and "V" are the validity flags read from the device's position data.
     */
    public static final String NERS_MESSAGE_GPS_INVALID = "V";
    /**
     * These values match Android's location provider names "gps", "network" and "fused".
     */
    public static final String NERS_MESSAGE_GPS_PROVIDER_FINE = "gps";
    public static final String NERS_MESSAGE_GPS_PROVIDER_COARSE = "network";
    public static final String NERS_MESSAGE_GPS_PROVIDER_FUSED = "fused";
    public static final String NERS_SAFETY_DEVICE_ANDROID = "APK";
}
