/*
 * Gson-mapped configuration object holding the network endpoint (public IP and GPRS port), the
 * emergency call and SMS numbers, the update frequency, an OTP value, a web base URL and a
 * new-user flag. Each field is read and written only through its getter and setter pair.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserConfiguration {
    public int getGprsPort() {
        return gprsPort;
    }

    public void setGprsPort(int gprsPort) {
        this.gprsPort = gprsPort;
    }

    @SerializedName("gprsPort")
    @Expose
    private int gprsPort;


    public String getPublicIp() {
        return publicIp;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    @SerializedName("publicIp")
    @Expose
    private String publicIp;

    @SerializedName("emergencyCallNo")
    @Expose
    private String emergencyCallNo;

    @SerializedName("emergencySmsNo")
    @Expose
    private String emergencySmsNo;

    @SerializedName("updateFrequency")
    @Expose
    private String updateFrequency;

    /**
     * Mapped as an int, so a JSON value that does not fit an int fails to parse.
     */
    @SerializedName("encryptedOtp")
    @Expose
    private int encryptedOtp;

    @SerializedName("webBaseUrl")
    @Expose
    private String webBaseUrl;

    /**
     * When the key is missing from the JSON, the field keeps Java's default of false.
     */
    @SerializedName("newUser")
    @Expose
    private boolean newUser;

    public String getEmergencyCallNo() {
        return emergencyCallNo;
    }

    public void setEmergencyCallNo(String emergencyCallNo) {
        this.emergencyCallNo = emergencyCallNo;
    }

    public String getEmergencySmsNo() {
        return emergencySmsNo;
    }

    public void setEmergencySmsNo(String emergencySmsNo) {
        this.emergencySmsNo = emergencySmsNo;
    }

    public String getUpdateFrequency() {
        return updateFrequency;
    }

    public void setUpdateFrequency(String updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    public int getEncryptedOtp() {
        return encryptedOtp;
    }

    public void setEncryptedOtp(int encryptedOtp) {
        this.encryptedOtp = encryptedOtp;
    }

    public String getWebBaseUrl() {
        return webBaseUrl;
    }

    public void setWebBaseUrl(String webBaseUrl) {
        this.webBaseUrl = webBaseUrl;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
