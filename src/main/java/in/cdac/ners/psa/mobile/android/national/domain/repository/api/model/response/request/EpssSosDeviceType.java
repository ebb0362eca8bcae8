/*
 * Device type an EmergencyMessage carries; APK is the only value.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request;

public enum EpssSosDeviceType {
    APK
}
