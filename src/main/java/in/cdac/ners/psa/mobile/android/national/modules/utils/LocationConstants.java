/*
 * Fixed table of Indian states and union territories, each with a display name, a two-letter code
 * and reference coordinates. A static initializer builds the table once, in a set order, and a
 * list index identifies each entry. getState maps an index to an entry, getPosition maps a code to
 * an index, and getStateCode maps a name to a code. A stored position stays valid only while the
 * insertion order stays unchanged. Delhi's coordinates double as the no-selection default, and a
 * demo entry at the end reuses Kerala's coordinates.
 */
package in.cdac.ners.psa.mobile.android.national.modules.utils;

import java.util.ArrayList;

public class LocationConstants {

    /**
     * Private coordinate pairs in decimal degrees, one pair per region; Haryana and Punjab share
     * the same pair, 30.74 and 76.79.
     */
    private static final double DELHI_LATITUDE = 28.613889;
    private static final double DELHI_LONGITUDE = 77.208889;
    /**
     * Coordinates used when no state is selected; they equal Delhi's pair.
     */
    public static final double NO_SELECTION_LATITUDE = DELHI_LATITUDE;
    public static final double NO_SELECTION_LONGITUDE = DELHI_LONGITUDE;
    private static final double ARUNACHAL_PRADESH_LATITUDE = 27.0696601;
    private static final double ARUNACHAL_PRADESH_LONGITUDE = 93.550854;
    private static final double ASSAM_LATITUDE = 26.1433459;
    private static final double ASSAM_LONGITUDE = 91.7897953;
    private static final double MEGHALAYA_LATITUDE = 25.57;
    private static final double MEGHALAYA_LONGITUDE = 91.88;
    private static final double MANIPUR_LATITUDE = 24.7827837;
    private static final double MANIPUR_LONGITUDE = 93.8858955;
    private static final double NAGALAND_LATITUDE = 25.6585963;
    private static final double NAGALAND_LONGITUDE = 94.1053307;
    private static final double MIZORAM_LATITUDE = 23.727107;
    private static final double MIZORAM_LONGITUDE = 92.7176389;
    private static final double TRIPURA_LATITUDE = 23.833333;
    private static final double TRIPURA_LONGITUDE = 91.266667;
    private static final double SIKKIM_LATITUDE = 27.3389356;
    private static final double SIKKIM_LONGITUDE = 88.6065035;
    private static final double WEST_BENGAL_LATITUDE = 22.572646;
    private static final double WEST_BENGAL_LONGITUDE = 88.363895;
    private static final double BIHAR_LATITUDE = 25.5940947;
    private static final double BIHAR_LONGITUDE = 85.1375645;
    private static final double JHARKHAND_LATITUDE = 23.3440997;
    private static final double JHARKHAND_LONGITUDE = 85.309562;
    private static final double GOA_LATITUDE = 15.498889;
    private static final double GOA_LONGITUDE = 73.827778;
    private static final double ODISHA_LATITUDE = 20.2544509;
    private static final double ODISHA_LONGITUDE = 85.8379957;
    private static final double LADAKH_LATITUDE = 34.156238;
    private static final double LADAKH_LONGITUDE = 77.573483;
    private static final double JAMMU_AND_KASHMIR_LATITUDE = 34.0836708;
    private static final double JAMMU_AND_KASHMIR_LONGITUDE = 74.7972825;
    private static final double HIMACHAL_PRADESH_LATITUDE = 31.1048145;
    private static final double HIMACHAL_PRADESH_LONGITUDE = 77.1734033;
    private static final double UTTARAKHAND_LATITUDE = 30.3164945;
    private static final double UTTARAKHAND_LONGITUDE = 78.0321918;
    private static final double HARYANA_LATITUDE = 30.74;
    private static final double HARYANA_LONGITUDE = 76.79;
    private static final double PUNJAB_LATITUDE = 30.74;
    private static final double PUNJAB_LONGITUDE = 76.79;
    private static final double CHANDIGARH_LATITUDE = 30.7333148;
    private static final double CHANDIGARH_LONGITUDE = 76.7794179;
    private static final double UTTAR_PRADESH_LATITUDE = 26.8466937;
    private static final double UTTAR_PRADESH_LONGITUDE = 80.946166;
    private static final double RAJASTHAN_LATITUDE = 26.9;
    private static final double RAJASTHAN_LONGITUDE = 75.8;
    private static final double MADHYA_PRADESH_LATITUDE = 23.2599333;
    private static final double MADHYA_PRADESH_LONGITUDE = 77.412615;
    private static final double CHHATTISGARH_LATITUDE = 21.2513844;
    private static final double CHHATTISGARH_LONGITUDE = 81.6296413;
    private static final double MAHARASHTRA_LATITUDE = 18.975;
    private static final double MAHARASHTRA_LONGITUDE = 72.825833;
    private static final double GUJARAT_LATITUDE = 23.2156354;
    private static final double GUJARAT_LONGITUDE = 72.6369415;
    private static final double DADRA_AND_NAGAR_HAVELI_LATITUDE = 20.27;
    private static final double DADRA_AND_NAGAR_HAVELI_LONGITUDE = 73.02;
    private static final double DAMAN_AND_DIU_LATITUDE = 20.3973736;
    private static final double DAMAN_AND_DIU_LONGITUDE = 72.8327991;
    private static final double ANDHRA_PRADESH_LATITUDE = 16.5729831;
    private static final double ANDHRA_PRADESH_LONGITUDE = 80.3575128;
    private static final double TELANGANA_LATITUDE = 17.37;
    private static final double TELANGANA_LONGITUDE = 78.48;
    private static final double KARNATAKA_LATITUDE = 12.9715987;
    private static final double KARNATAKA_LONGITUDE = 77.5945627;
    private static final double TAMILNADU_LATITUDE = 13.0826802;
    private static final double TAMILNADU_LONGITUDE = 80.2707184;
    private static final double KERALA_LATITUDE = 8.5241391;
    private static final double KERALA_LONGITUDE = 76.9366376;
    private static final double PUDUCHERRY_LATITUDE = 11.9138598;
    private static final double PUDUCHERRY_LONGITUDE = 79.8144722;
    private static final double LAKSHADWEEP_LATITUDE = 10.5593204;
    private static final double LAKSHADWEEP_LONGITUDE = 72.6358134;
    private static final double ANDAMAN_AND_NICOBAR_ISLANDS_LATITUDE = 11.7400867;
    private static final double ANDAMAN_AND_NICOBAR_ISLANDS_LONGITUDE = 92.6586401;
    /**
     * The demo entry has no coordinates of its own and points at Kerala's pair.
     */
    private static final double LAB_CDAC_LATITUDE = KERALA_LATITUDE;
    private static final double LAB_CDAC_LONGITUDE = KERALA_LONGITUDE;
    /**
     * Filled only by the static block below; its index is the position that getState and
     * getPosition use.
     */
    private static ArrayList<StateData> mStateData = new ArrayList<StateData>();

    static {
        // Positions follow insertion order: 0 is AN, 1 is AP, 2 is AR, 3 is AS, so getState(3)
        // returns Assam.
        mStateData.add(new StateData("Andaman and Nicobar Islands", "AN", ANDAMAN_AND_NICOBAR_ISLANDS_LATITUDE, ANDAMAN_AND_NICOBAR_ISLANDS_LONGITUDE));
        mStateData.add(new StateData("Andhra Pradesh", "AP", ANDHRA_PRADESH_LATITUDE, ANDHRA_PRADESH_LONGITUDE));
        mStateData.add(new StateData("Arunachal Pradesh", "AR", ARUNACHAL_PRADESH_LATITUDE, ARUNACHAL_PRADESH_LONGITUDE));
        mStateData.add(new StateData("Assam", "AS", ASSAM_LATITUDE, ASSAM_LONGITUDE));
        mStateData.add(new StateData("Bihar", "BR", BIHAR_LATITUDE, BIHAR_LONGITUDE));

        mStateData.add(new StateData("Chandigarh", "CH", CHANDIGARH_LATITUDE, CHANDIGARH_LONGITUDE));
        mStateData.add(new StateData("Chhattisgarh", "CT", CHHATTISGARH_LATITUDE, CHHATTISGARH_LONGITUDE));
        // The merged territory's entry takes the Daman and Diu coordinates.
        mStateData.add(new StateData("Dadra and Nagar Haveli & Daman and Diu", "DD", DAMAN_AND_DIU_LATITUDE, DAMAN_AND_DIU_LONGITUDE));
        // Delhi lands at position 8, after AN, AP, AR, AS, BR, CH, CT and DD, so getPosition("DL")
        // returns 8.
        mStateData.add(new StateData("Delhi", "DL", DELHI_LATITUDE, DELHI_LONGITUDE));
        mStateData.add(new StateData("Goa", "GA", GOA_LATITUDE, GOA_LONGITUDE));

        mStateData.add(new StateData("Gujarat", "GJ", GUJARAT_LATITUDE, GUJARAT_LONGITUDE));
        mStateData.add(new StateData("Himachal Pradesh", "HP", HIMACHAL_PRADESH_LATITUDE, HIMACHAL_PRADESH_LONGITUDE));
        mStateData.add(new StateData("Haryana", "HR", HARYANA_LATITUDE, HARYANA_LONGITUDE));

        mStateData.add(new StateData("Jharkhand", "JH", JHARKHAND_LATITUDE, JHARKHAND_LONGITUDE));
        mStateData.add(new StateData("Jammu and Kashmir", "JK", JAMMU_AND_KASHMIR_LATITUDE, JAMMU_AND_KASHMIR_LONGITUDE));

        mStateData.add(new StateData("Karnataka", "KA", KARNATAKA_LATITUDE, KARNATAKA_LONGITUDE));
        mStateData.add(new StateData("Kerala", "KL", KERALA_LATITUDE, KERALA_LONGITUDE));
        mStateData.add(new StateData("Ladakh", "LA", LADAKH_LATITUDE, LADAKH_LONGITUDE));
        mStateData.add(new StateData("Lakshadweep", "LD", LAKSHADWEEP_LATITUDE, LAKSHADWEEP_LONGITUDE));

        mStateData.add(new StateData("Maharashtra", "MH", MAHARASHTRA_LATITUDE, MAHARASHTRA_LONGITUDE));
        mStateData.add(new StateData("Meghalaya", "ML", MEGHALAYA_LATITUDE, MEGHALAYA_LONGITUDE));
        mStateData.add(new StateData("Manipur", "MN", MANIPUR_LATITUDE, MANIPUR_LONGITUDE));
        mStateData.add(new StateData("Madhya Pradesh", "MP", MADHYA_PRADESH_LATITUDE, MADHYA_PRADESH_LONGITUDE));
        mStateData.add(new StateData("Mizoram", "MZ", MIZORAM_LATITUDE, MIZORAM_LONGITUDE));

        mStateData.add(new StateData("Nagaland", "NL", NAGALAND_LATITUDE, NAGALAND_LONGITUDE));
        mStateData.add(new StateData("Odisha", "OR", ODISHA_LATITUDE, ODISHA_LONGITUDE));
        mStateData.add(new StateData("Punjab", "PB", PUNJAB_LATITUDE, PUNJAB_LONGITUDE));
        mStateData.add(new StateData("Puducherry", "PY", PUDUCHERRY_LATITUDE, PUDUCHERRY_LONGITUDE));
        mStateData.add(new StateData("Rajasthan", "RJ", RAJASTHAN_LATITUDE, RAJASTHAN_LONGITUDE));

        mStateData.add(new StateData("Sikkim", "SK", SIKKIM_LATITUDE, SIKKIM_LONGITUDE));
        mStateData.add(new StateData("Telangana", "TS", TELANGANA_LATITUDE, TELANGANA_LONGITUDE));
        mStateData.add(new StateData("TamilNadu", "TN", TAMILNADU_LATITUDE, TAMILNADU_LONGITUDE));
        mStateData.add(new StateData("Tripura", "TR", TRIPURA_LATITUDE, TRIPURA_LONGITUDE));
        mStateData.add(new StateData("Uttar Pradesh", "UP", UTTAR_PRADESH_LATITUDE, UTTAR_PRADESH_LONGITUDE));

        mStateData.add(new StateData("Uttarakhand", "UT", UTTARAKHAND_LATITUDE, UTTARAKHAND_LONGITUDE));
        mStateData.add(new StateData("West Bengal", "WB", WEST_BENGAL_LATITUDE, WEST_BENGAL_LONGITUDE));

        // If Next State is Inserted, Please make sure that is its placed Adjacent to its code (A B C D E F)
        mStateData.add(new StateData("Demo(C-DAC Lab)", "lb", LAB_CDAC_LATITUDE, LAB_CDAC_LONGITUDE));
    }

    /**
     * Returns the shared list element itself, and throws IndexOutOfBoundsException for any
     * position outside 0 to 36.
     */
    public static StateData getState(int position) {
        return mStateData.get(position);
    }

    /**
     * The probe carries only a code. ArrayList.indexOf calls probe.equals on each element, and
     * that compares codes alone, so the probe's name and coordinates never matter. For example,
     * "KL" gives 16. An unknown code or null gives -1, because an element's code never equals
     * null.
     */
    public static int getPosition(String stateCode) {
        StateData probe = new StateData(null, stateCode, -1, -1);
        return mStateData.indexOf(probe);
    }

    /**
     * Linear scan for an exact, case-sensitive name; the first match wins. "TamilNadu" gives "TN",
     * while "Tamil Nadu" or null gives null.
     */
    public static String getStateCode(String stateName) {
        for (StateData stateData : mStateData) {
            if (stateData != null && stateData.getName().equals(stateName)) {
                return stateData.getCode();
            }
        }
        return null;
    }


    /**
     * Mutable holder for one table entry. Entries built with the four-argument constructor keep
     * the default port of 443.
     */
    public static class StateData {
        int portNumber = 443;
        String name;
        String code;
        double latitude;
        double longitude;

        StateData(String name, String code, double latitude, double longitude) {
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.code = code;
        }

        /**
         * Only this constructor changes portNumber; no entry in the table uses it.
         */
        StateData(String name, String code, double latitude, double longitude, int portNumber) {
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.code = code;
            this.portNumber = portNumber;
        }

        public double getLatitude() {
            return latitude;
        }

        /**
         * Setters change the shared list element that getState returns, so a change here is seen
         * by every later lookup.
         */
        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * String conversion yields the code, e.g. "KL" for Kerala, not the display name.
         */
        @Override
        public String toString() {
            return code;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof StateData)) {
                return false;
            }
            StateData object = (StateData) obj;
            return object.getCode().equals(code);
        }

        /**
         * Returns 443 for every entry in the table, since all of them use the four-argument
         * constructor.
         */
        public int getPortNumber() {
            return portNumber;
        }
    }
}
