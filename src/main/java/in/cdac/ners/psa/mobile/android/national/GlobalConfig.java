/*
 * Process-wide holders for the state domain and port, set by AppApplication.onCreate.
 */
package in.cdac.ners.psa.mobile.android.national;

public class GlobalConfig {

    public static String STATE_DOMAIN;
    public static int STATE_PORT;

}
