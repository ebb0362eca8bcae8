/*
 * Request body carrying a mobile number, a messaging token and a fixed device type.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request;

public class FCMTokenUpdate {
    private Long mobileNo;

    private String fcmToken;

    /**
     * Gson reads fields directly, so this constant is sent even though there is no getter.
     */
    private final String deviceType = "ANDROID";

    public void setMobileNo(Long mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
