/*
 * Callback through which a component receives the updated emergency contact list as guardian
 * entries.
 */
package in.cdac.ners.psa.mobile.android.national.modules.profile.listeners;

import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;

import java.util.ArrayList;

public interface EmergencyContactUpdateListener {
    void onEmergencyContactUpdated(ArrayList<GuardianInfo> guardianInfoList);
}
