/*
 * Numbers the kinds of transparent alert, such as an emergency sent or stopped over GPRS or SMS,
 * and maps a number back to its kind.
 */
package in.cdac.ners.psa.mobile.android.national.modules.enumerations;

public enum TransparentAlertActivityTypes {

    EMERGENCY_SENT_GPRS(1),
    EMERGENCY_SENT_SMS(2),
    EMERGENCY_STOPPED_GPRS(3),
    EMERGENCY_STOPPED_SMS(4),
    VICTIM_SAFE(5),
    VOLUNTEER_ACCEPTED(6),
    SOFTWARE_UPDATION(7);

    TransparentAlertActivityTypes(int value) {
        this.value = value;
    }

    int value ;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Matches the fixed literals 1–7, not the value field, so a constant changed through setValue
     * is still found by its original number; any other input returns null, which callers must
     * handle.
     */
    public static TransparentAlertActivityTypes getAlertType(int value) {

        switch (value) {
            case 1:
               return  EMERGENCY_SENT_GPRS;
            case 2:
                return EMERGENCY_SENT_SMS;
            case 3:
                return  EMERGENCY_STOPPED_GPRS;
            case 4:
                return  EMERGENCY_STOPPED_SMS;
            case 5:
                return  VICTIM_SAFE;
            case 6:
                return  VOLUNTEER_ACCEPTED;
           case 7: return SOFTWARE_UPDATION;
        }

        return null;
    }


}
