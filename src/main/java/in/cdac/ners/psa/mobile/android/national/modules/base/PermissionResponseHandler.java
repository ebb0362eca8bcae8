/*
 * Receives the outcome of a permission request, keyed by the request code that started it.
 */
package in.cdac.ners.psa.mobile.android.national.modules.base;

public interface PermissionResponseHandler {

    void permissionGranted(int pRequestCode);

    void permissionDeclined(int pRequestCode);
}
