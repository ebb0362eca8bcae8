/*
 * Emergency status with an int code; OPEN, the only value, has code 1.
 */
package in.cdac.ners.psa.mobile.android.national.modules.enumerations;

public enum EmergencyStatus {

    OPEN(1);

    EmergencyStatus(int value) {
        this.value = value;
    }

    private final int value;

    public int getValue() {
        return value;
    }
}
