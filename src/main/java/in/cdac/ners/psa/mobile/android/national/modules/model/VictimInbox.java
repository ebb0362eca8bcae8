/*
 * Serializable holder for one rescuer as the victim sees them: name, age, phone, photo, position
 * and times, tied to a signal by signalId and to its own entry by id. Every field is a primitive,
 * a String or a byte array, so default Java serialization covers all of them.
 */
package in.cdac.ners.psa.mobile.android.national.modules.model;

import java.io.Serializable;
import java.util.Arrays;

public class VictimInbox implements Serializable {

    /**
     * id and signalId are independent longs; both read 0 until set.
     */
    private long id;
    private long signalId;
    private String rescuerName;
    private int rescuerAge;
    /**
     * A String, unlike the long in GuardianInfo, so leading zeros and a plus sign are
     * kept.
     */
    private String rescuerMobileNumber;
    /**
     * A link string kept apart from the coordinates; nothing here keeps them in step.
     */
    private String rescuerLocationUrl;
    private long receivedTime;
    /**
     * Raw image bytes that may be null; the getter and setter share the array with the caller
     * rather than copying it, so later writes to it show up here.
     */
    private byte[] rescuerPhoto;
    /**
     * Reads 0.0 until set, the same as a real point at 0,0.
     */
    private double rescuerLatitude;
    private double rescuerLongitude;
    /**
     * Like receivedTime, a raw long with no check against the other time.
     */
    private long updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSignalId() {
        return signalId;
    }

    public void setSignalId(long signalId) {
        this.signalId = signalId;
    }

    public String getRescuerName() {
        return rescuerName;
    }

    public void setRescuerName(String rescuerName) {
        this.rescuerName = rescuerName;
    }

    public int getRescuerAge() {
        return rescuerAge;
    }

    public void setRescuerAge(int rescuerAge) {
        this.rescuerAge = rescuerAge;
    }

    public String getRescuerMobileNumber() {
        return rescuerMobileNumber;
    }

    public void setRescuerMobileNumber(String rescuerMobileNumber) {
        this.rescuerMobileNumber = rescuerMobileNumber;
    }

    public String getRescuerLocationUrl() {
        return rescuerLocationUrl;
    }

    public void setRescuerLocationUrl(String rescuerLocationUrl) {
        this.rescuerLocationUrl = rescuerLocationUrl;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public byte[] getRescuerPhoto() {
        return rescuerPhoto;
    }

    public void setRescuerPhoto(byte[] rescuerPhoto) {
        this.rescuerPhoto = rescuerPhoto;
    }

    public double getRescuerLatitude() {
        return rescuerLatitude;
    }

    public void setRescuerLatitude(double rescuerLatitude) {
        this.rescuerLatitude = rescuerLatitude;
    }

    public double getRescuerLongitude() {
        return rescuerLongitude;
    }

    public void setRescuerLongitude(double rescuerLongitude) {
        this.rescuerLongitude = rescuerLongitude;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The photo goes through Arrays.toString, so every byte is printed; for example, a three-byte
     * photo prints as [1, 2, 3], and a null photo prints rescuerPhoto=null.
     */
    @Override
    public String toString() {
        return "VictimInbox{" +
                "id=" + id +
                ", signalId=" + signalId +
                ", rescuerName='" + rescuerName + '\'' +
                ", rescuerAge=" + rescuerAge +
                ", rescuerMobileNumber='" + rescuerMobileNumber + '\'' +
                ", rescuerLocationUrl='" + rescuerLocationUrl + '\'' +
                ", receivedTime=" + receivedTime +
                ", rescuerPhoto=" + Arrays.toString(rescuerPhoto) +
                ", rescuerLatitude=" + rescuerLatitude +
                ", rescuerLongitude=" + rescuerLongitude +
                ", updateTime=" + updateTime +
                '}';
    }
}
