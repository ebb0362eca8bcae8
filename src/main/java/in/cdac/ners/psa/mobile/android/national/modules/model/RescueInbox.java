/*
 * Plain holder for one signal as a rescuer sees it: who the victim is, where they are, the
 * rescuer's status and two timestamps. Unlike VictimInbox it is not Serializable, so it cannot be
 * put into an intent as a Serializable extra.
 */
package in.cdac.ners.psa.mobile.android.national.modules.model;

public class RescueInbox {

    private long signalId;
    private String victimName;
    /**
     * An int that reads 0 when the age was never set.
     */
    private int victimAge;
    private String victimPlace;
    /**
     * Latitude and longitude are doubles that read 0.0 until set, which is also a valid position.
     */
    private double victimLatitude;
    private double victimLongitude;
    /**
     * An int with no range check on set.
     */
    private int rescuerStatus;
    private String victimGender;
    /**
     * Kept apart from the coordinates; nothing here keeps the two in step.
     */
    private String victimLocationUrl;
    /**
     * Both times are raw longs; nothing here keeps updateTime at or after receivedTime.
     */
    private long receivedTime;
    private long updateTime;

    public long getSignalId() {
        return signalId;
    }

    public void setSignalId(long signalId) {
        this.signalId = signalId;
    }

    public String getVictimName() {
        return victimName;
    }

    public void setVictimName(String victimName) {
        this.victimName = victimName;
    }

    public int getVictimAge() {
        return victimAge;
    }

    public void setVictimAge(int victimAge) {
        this.victimAge = victimAge;
    }

    public String getVictimPlace() {
        return victimPlace;
    }

    public void setVictimPlace(String victimPlace) {
        this.victimPlace = victimPlace;
    }

    public double getVictimLatitude() {
        return victimLatitude;
    }

    public void setVictimLatitude(double victimLatitude) {
        this.victimLatitude = victimLatitude;
    }

    public double getVictimLongitude() {
        return victimLongitude;
    }

    public void setVictimLongitude(double victimLongitude) {
        this.victimLongitude = victimLongitude;
    }

    public int getRescuerStatus() {
        return rescuerStatus;
    }

    public void setRescuerStatus(int rescuerStatus) {
        this.rescuerStatus = rescuerStatus;
    }

    public String getVictimGender() {
        return victimGender;
    }

    public void setVictimGender(String victimGender) {
        this.victimGender = victimGender;
    }

    public String getVictimLocationUrl() {
        return victimLocationUrl;
    }

    public void setVictimLocationUrl(String victimLocationUrl) {
        this.victimLocationUrl = victimLocationUrl;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * String fields are wrapped in single quotes, so an unset name prints victimName='null', while
     * unset numbers print as 0 or 0.0.
     */
    @Override
    public String toString() {
        return "RescueInbox{" +
                "signalId=" + signalId +
                ", victimName='" + victimName + '\'' +
                ", victimAge=" + victimAge +
                ", victimPlace='" + victimPlace + '\'' +
                ", victimLatitude=" + victimLatitude +
                ", victimLongitude=" + victimLongitude +
                ", rescuerStatus=" + rescuerStatus +
                ", victimGender='" + victimGender + '\'' +
                ", victimLocationUrl='" + victimLocationUrl + '\'' +
                ", receivedTime=" + receivedTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
