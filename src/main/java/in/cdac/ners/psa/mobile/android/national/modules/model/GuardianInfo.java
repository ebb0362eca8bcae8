/*
 * Holds one guardian contact: an id, a name, a number and a selection flag, with toString giving
 * name and number only. Being Serializable, instances can travel through Java serialization.
 * CitizenInfo's converter fills only name and number, leaving id at 0 and isChecked false.
 */
package in.cdac.ners.psa.mobile.android.national.modules.model;

import java.io.Serializable;

/**
 * Contact entry with an isChecked selection flag.
 */
public class GuardianInfo implements Serializable {


    private int id;
    private String name;
    /**
     * Held as a long, so a leading zero or a plus sign cannot be kept.
     */
    private long primaryContactNo;
    private boolean isChecked;


    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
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
    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    @Override
    public String toString() {
        // isChecked is left out of this text.
        return "GuardianInfo [name=" + name + ", primaryContactNo="
                + primaryContactNo + "]";
    }


}
