/*
 * Request body carrying a mobile number and an FCM token, with deviceType fixed to ANDROID and no
 * setter for it.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.request;

public class FCMTokenUpdate {
    //Request
    private Long mobileNo;
    private String fcmToken;
    private final String deviceType = "ANDROID";

    public void setMobileNo(Long mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

}
