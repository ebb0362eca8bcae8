/*
 * Holds one SOS or location message. Callers fill it through setters, and only stateCode and
 * invokeId can be read back, so the other values leave the object only through whatever turns its
 * fields into the JSON body. Nothing is checked or defaulted beyond Java's zero values.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request;

/**
 * JSON body of register-sos and location-update.
 */
public class EmergencyMessage {
    private String header;
    /**
     * One of EMERGENCY_SOS_MSG, STOP_SOS_MSG or USR_LOCATION_UPDATE, or null if unset.
     */
    private SosMessageType messageType;
    /**
     * APK is the only value.
     */
    private EpssSosDeviceType deviceType;
    /**
     * Boxed, so null when unset, while the primitive fields below default to 0, 0.0 or false.
     */
    private Long mobileNo;
    private String senderName;
    private String stateCode;
    private String appVersion;
    private String deviceInfo;
    /**
     * 0 asks for a new signal; otherwise the signal id the message belongs to.
     */
    private long invokeId;
    private String serviceCode;
    private boolean shoutMsg;
    private String validGps;
    private double latitude;
    private double longitude;
    private double speed;
    private double altitude;
    private long gpsPacketTime;
    private String gpsProvider;
    private int count;
    private double gpsAccuracy;
    private String additionalInfo;

    public void setHeader(String header) {
        this.header = header;
    }

    public void setMessageType(SosMessageType messageType) {
        this.messageType = messageType;
    }

    public void setDeviceType(EpssSosDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setMobileNo(Long mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * A message whose invokeId is never set carries 0 and so asks for a new signal.
     */
    public long getInvokeId() {
        return invokeId;
    }

    public void setInvokeId(long invokeId) {
        this.invokeId = invokeId;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setShoutMsg(boolean shoutMsg) {
        this.shoutMsg = shoutMsg;
    }

    public void setValidGps(String validGps) {
        this.validGps = validGps;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setGpsPacketTime(long gpsPacketTime) {
        this.gpsPacketTime = gpsPacketTime;
    }

    public void setGpsProvider(String gpsProvider) {
        this.gpsProvider = gpsProvider;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGpsAccuracy(double gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
