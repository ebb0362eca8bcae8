package in.cdac.ners.psa.mobile.android.national.modules.model;

/**
 * Contact entry with an isChecked selection flag.
 */
public class EmergencyContactInfo {


    private String name;
    /**
     * Held as a long, so a leading zero or a plus sign cannot be kept.
     */
    private long primaryContactNo;
    private boolean isChecked;


    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public long getPrimaryContactNo() {
        return primaryContactNo;
    }
    public void setPrimaryContactNo(long primaryContactNo) {
        this.primaryContactNo = primaryContactNo;
    }
    public boolean getIsChecked() {
        return isChecked;
    }
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    @Override
    public String toString() {
        // isChecked is left out of this text.
        return "GuardianInfo [name=" + name + ", primaryContactNo="
                + primaryContactNo + "]";
    }


}
