/*
 * Plain profile holder whose setters store values unchecked and whose getters hand them straight
 * back. Guardians stay as one flat string in strGuardianList. When a list is needed,
 * convertFlatStringToGuardianArrayList turns such a string into GuardianInfo objects, filling only
 * name and number.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.model;

import android.text.TextUtils;
import android.util.Log;

import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;

import java.util.ArrayList;

/**
 * The citizen record the server sends and takes as JSON and DBUtils stores. The guardians travel
 * as one flat "name,number;" string.
 */
public class CitizenInfo {
    private static final String TAG = CitizenInfo.class.getSimpleName();

    private String personName;
    /**
     * Boxed, so it stays null when never set, unlike the double coordinates, which default to 0.0.
     */
    private Long mobileNo;
    private String address;
    private String place;
    private double latitude;
    private double longitude;
    /**
     * yyyy-MM-dd
     */
    private String dateOfBirth;
    private String stateCode;
    /**
     * F, M or O
     */
    private String gender;
    private boolean rescuer;
    private String districtCode;
    private boolean kycAvailable;
    private boolean verifiedUser;
    private String strGuardianList;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public Long getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(Long mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isRescuer() {
        return rescuer;
    }

    public void setRescuer(boolean rescuer) {
        this.rescuer = rescuer;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public boolean isKycAvailable() {
        return kycAvailable;
    }

    public void setKycAvailable(boolean kycAvailable) {
        this.kycAvailable = kycAvailable;
    }

    public boolean isVerifiedUser() {
        return verifiedUser;
    }

    public void setVerifiedUser(boolean verifiedUser) {
        this.verifiedUser = verifiedUser;
    }

    /**
     * Plain accessors for the flat guardian string. The converter below does not read this field,
     * so a caller passes getstrGuardianList() to it.
     */
    public String getstrGuardianList() {
        return strGuardianList;
    }

    public void setstrGuardianList(String strGuardianList) {
        this.strGuardianList = strGuardianList;
    }

    /**
     * Reads "name,number;" entries; entries without a number are skipped, and a number that does
     * not parse ends the reading.
     */
    public ArrayList<GuardianInfo> convertFlatStringToGuardianArrayList(String flatStringData) {
        // Always returned, empty for null or empty input, and never null.
        ArrayList<GuardianInfo> resultArray = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(flatStringData)) {
                // split drops trailing empty strings, so the final ";" adds no entry:
                // "x,9876543210;y,9123456780;" gives two guardians.
                for (String contact : flatStringData.split(";")) {
                    String[] perContactData = contact.split(",");
                    // "x" and "x," both split to one part and are skipped; any third field, as in
                    // "x,1,2", is ignored.
                    if (perContactData.length > 1) {
                        GuardianInfo guardianInfo = new GuardianInfo();
                        guardianInfo.setName(perContactData[0]);
                        // A value such as "abc" or " 123" throws here and jumps to the catch, so
                        // "x,1;y,abc;z,2" yields only x, keeping what was added before.
                        guardianInfo.setPrimaryContactNo(Long.parseLong(perContactData[1]));
                        resultArray.add(guardianInfo);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return resultArray;
    }
}
