package in.cdac.ners.psa.mobile.android.national;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "in.cdac.ners.psa.mobile.android.national";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final String API_HOST = "https://%s.emergency-api.example:%s";
  public static final String API_HOST_SECURE = "https://lb.emergency-api.example:%s/";
  public static final boolean DEBUG_MODE = false;
  public static final String VERSION_NAME = "5.0.0";
  public static final int VERSION_CODE = 63;
}
