/*
 * Mutable holder for one emergency raised from the device; HomePresenter fills the raised time,
 * rescuer flag, service type id and OPEN status before handing it to DBUtils.insertEmergency.
 */
package in.cdac.ners.psa.mobile.android.national.modules.model;

public class EmergencyDetails {

    /**
     * Not set by HomePresenter, which keeps the id returned by the insert in preferences instead.
     */
    private long emergencyId;
    private long emergencySignalId;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis when the emergency is
     * raised.
     */
    private long emergencyRaisedTime;
    private boolean emergencyRescuersRequired;
    private int emergencyRandomNumber;
    /**
     * A long filled from ServiceTypes.getServiceTypeId.
     */
    private long emergencyServiceTypeId;
    /**
     * Holds an EmergencyStatus value, which is OPEN when HomePresenter creates the record.
     */
    private int emergencyRequestStatusId;

    public long getEmergencyId() {
        return emergencyId;
    }

    public void setEmergencyId(long emergencyId) {
        this.emergencyId = emergencyId;
    }

    public long getEmergencySignalId() {
        return emergencySignalId;
    }

    public void setEmergencySignalId(long emergencySignalId) {
        this.emergencySignalId = emergencySignalId;
    }

    public long getEmergencyRaisedTime() {
        return emergencyRaisedTime;
    }

    public void setEmergencyRaisedTime(long emergencyRaisedTime) {
        this.emergencyRaisedTime = emergencyRaisedTime;
    }

    public boolean isEmergencyRescuersRequired() {
        return emergencyRescuersRequired;
    }

    public void setEmergencyRescuersRequired(boolean emergencyRescuersRequired) {
        this.emergencyRescuersRequired = emergencyRescuersRequired;
    }

    public int getEmergencyRandomNumber() {
        return emergencyRandomNumber;
    }

    public void setEmergencyRandomNumber(int emergencyRandomNumber) {
        this.emergencyRandomNumber = emergencyRandomNumber;
    }

    public long getEmergencyServiceTypeId() {
        return emergencyServiceTypeId;
    }

    public void setEmergencyServiceTypeId(long emergencyServiceTypeId) {
        this.emergencyServiceTypeId = emergencyServiceTypeId;
    }

    public int getEmergencyRequestStatusId() {
        return emergencyRequestStatusId;
    }

    public void setEmergencyRequestStatusId(int emergencyRequestStatusId) {
        this.emergencyRequestStatusId = emergencyRequestStatusId;
    }

    /**
     * Lists all seven fields with their raw values; for example, a fresh record prints
     * emergencyId=0 until an id is set.
     */
    @Override
    public String toString() {
        return "EmergencyDetails{" +
                "emergencyId=" + emergencyId +
                ", emergencySignalId=" + emergencySignalId +
                ", emergencyRaisedTime=" + emergencyRaisedTime +
                ", emergencyRescuersRequired=" + emergencyRescuersRequired +
                ", emergencyRandomNumber=" + emergencyRandomNumber +
                ", emergencyServiceTypeId=" + emergencyServiceTypeId +
                ", emergencyRequestStatusId=" + emergencyRequestStatusId +
                '}';
    }
}
