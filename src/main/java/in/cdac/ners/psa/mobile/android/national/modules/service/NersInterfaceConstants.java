/*
 * Fixed tokens used to build messages to the emergency network: a device type, two GPS fix-status
 * letters, a message header, four message-type codes and location provider names.
 */
package in.cdac.ners.psa.mobile.android.national.modules.service;

import android.location.LocationManager;

public class NersInterfaceConstants {
    public static final String NERS_SAFETY_DEVICE_ANDROID = "APK";

    public static final String NERS_MESSAGE_GPS_INVALID = "V";
    public static final String NERS_MESSAGE_GPS_VALID = "A";

    public static final String NERS_INTERFACE_MESSAGE_HEADER = "NIM";

    public static final String NERS_INTERFACE_MESSAGE_EMERGENCY = "EMR";
    public static final String NERS_INTERFACE_MESSAGE_STOP = "STP";
    public static final String NERS_INTERFACE_MESSAGE_SHOUT_LOCATION = "SHT";
    public static final String NERS_INTERFACE_MESSAGE_CANCEL = "CNC";


    /**
     * These are aliases of the platform LocationManager provider names for GPS, network and fused
     * location.
     */
    public static final String NERS_MESSAGE_GPS_PROVIDER_FINE = LocationManager.GPS_PROVIDER;
    public static final String NERS_MESSAGE_GPS_PROVIDER_COARSE = LocationManager.NETWORK_PROVIDER;
    public static final String NERS_MESSAGE_GPS_PROVIDER_FUSED = LocationManager.FUSED_PROVIDER;
}
