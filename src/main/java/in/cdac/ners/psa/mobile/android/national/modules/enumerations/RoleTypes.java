/*
 * Defines the two user roles, each pairing a numeric id with a display name, and maps stored ids
 * back to a role.
 */
package in.cdac.ners.psa.mobile.android.national.modules.enumerations;

public enum RoleTypes {

    CITIZEN(1, "Citizen"),
    VOLUNTEER(2, "Volunteer");

    /**
     * Ids passed here must stay in step with the switch in getRoleTypes, which matches literals
     * rather than reading these fields.
     */
    RoleTypes(int roleTypeId, String roleTypeName) {
        this.roleTypeName = roleTypeName;
        this.roleTypeId = roleTypeId;
    }

    private String roleTypeName;
    private int roleTypeId;

    /**
     * Maps a role id to its role type; unknown ids fall back to CITIZEN.
     */
    public static RoleTypes getRoleTypes(int roleTypeId) {
        RoleTypes roleTypes = CITIZEN;
        switch (roleTypeId) {
            case 1:
                roleTypes = CITIZEN;
                break;
            case 2:
                roleTypes = VOLUNTEER;
                break;
        }

        return roleTypes;
    }

    public String getRoleTypesName() {
        return roleTypeName;
    }

    public int getRoleTypesId() {
        return roleTypeId;
    }
}
