/*
 * Message kinds an EmergencyMessage carries in its messageType field.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request;

public enum SosMessageType {
    EMERGENCY_SOS_MSG,
    STOP_SOS_MSG,
    USR_LOCATION_UPDATE
}
