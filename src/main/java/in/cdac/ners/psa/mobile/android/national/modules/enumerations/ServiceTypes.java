/*
 * Enumerates emergency service categories with numeric ids 0–7 and display names, and turns a
 * numeric id, possibly held as a long, back into its category.
 */
package in.cdac.ners.psa.mobile.android.national.modules.enumerations;

public enum ServiceTypes {

    OTHERS(0, "Others"),
    POLICE(1, "Police"),
    FIRE(2, "Fire"),
    MEDICAL(3, "Medical"),
    DISASTER(4, "Disaster"),
    WOMEN(5, "Women"),
    CHILD(6, "Child"),
    RAILWAY(7,"Railway");

    /**
     * Ids here match the case labels in getServiceType, so getServiceType(x.getServiceTypeId())
     * returns x for every constant.
     */
    ServiceTypes(int serviceTypeId, String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
        this.serviceTypeId = serviceTypeId;
    }

    private String serviceTypeName;
    private int serviceTypeId;

    /**
     * Maps a service id to its service type; unknown ids fall back to POLICE.
     */
    public static ServiceTypes getServiceType(long serviceTypeId) {
        // Any id outside 0–7 returns POLICE.
        ServiceTypes serviceType = POLICE;
        // The long is narrowed to int before matching, so only its low 32 bits count: 4294967297
        // (2^32 + 1) narrows to 1 and yields POLICE.
        switch ((int) serviceTypeId) {
            case 0:
                serviceType = OTHERS;
                break;
            case 1:
                serviceType = POLICE;
                break;
            case 2:
                serviceType = FIRE;
                break;
            case 3:
                serviceType = MEDICAL;
                break;
            case 4:
                serviceType = DISASTER;
                break;
            case 5:
                serviceType = WOMEN;
                break;
            case 6:
                serviceType = CHILD;
                break;
            case 7:
                serviceType = RAILWAY;
                break;
        }

        return serviceType;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public int getServiceTypeId() {
        return serviceTypeId;
    }


}
