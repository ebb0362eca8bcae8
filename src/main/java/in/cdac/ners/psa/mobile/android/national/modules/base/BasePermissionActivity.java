/*
 * Adds a runtime-permission flow on top of BaseActivity. checkRunTimePermission drops permissions
 * already granted, then shows an explanation dialog, offers the app settings page, or asks the
 * system directly, and reports the outcome through the abstract permissionGranted and
 * permissionDeclined. A stored preference flag named after each permission records that it was
 * asked before, and that flag is how a permission the system will no longer prompt for is
 * recognised. After every system result the full app permission set is checked again, so one
 * result can lead straight into the next prompt.
 */
package in.cdac.ners.psa.mobile.android.national.modules.base;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

import java.util.ArrayList;

public abstract class BasePermissionActivity extends BaseActivity {
    private static final String TAG = "BasePermissionActivity";

    /**
     * Launcher for the app's system settings page. It is registered in a field initializer so it
     * exists before the activity starts, as the activity result API requires.
     */
    ActivityResultLauncher<Intent> appSettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * A null array returns at once without calling either callback.
     */
    public void checkRunTimePermission(int requestCode, String... permissions) {
        if (permissions == null) return;
        ArrayList<String> needToAskPermission = new ArrayList<>();
        // Set to true if any missing permission needs a rationale; a single such permission sends
        // the whole missing list through the explanation dialog.
        boolean isRationalPermission = false;
        for (String permission : permissions) {
            if (!hasPermissionGranted(permission)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    isRationalPermission = true;
                }
                Log.e("########", "permission -" + permission);
                Log.e("########", "isRationalPermission -" + isRationalPermission);
                needToAskPermission.add(permission);
            }
        }
        if (needToAskPermission.size() > 0) {
            if (isRationalPermission) {
                showRationalPermission(needToAskPermission, false, requestCode, false);
            } else {
                // Example: two permissions are missing, neither needs a rationale, and only the
                // first was asked before. The first sets isLaunchSettings, both are marked as
                // asked, and the settings dialog is shown instead of a system prompt.
                boolean isLaunchSettings = false;
                for (String permission : needToAskPermission) {
                    Log.e("########", "*permission -" + permission);
                    // A stored true means this permission was requested earlier; finding it still
                    // missing and needing no rationale is taken to mean the system will not show
                    // its prompt again.
                    if (PreferencesManager.getBoolean(this, permission, false)) {
                        isLaunchSettings = true;
                    }
                    Log.e("########", "**permission -" + permission);
                    Log.e("########", "**isLaunchSettings -" + isLaunchSettings);
                    // Each permission is marked as asked before the request is made, whichever
                    // branch follows.
                    PreferencesManager.set(this, permission, true);
                }
                if (isLaunchSettings) {
                    showRationalPermission(needToAskPermission, true, requestCode, false);
                } else {
                    ActivityCompat.requestPermissions(this, needToAskPermission.toArray(new String[needToAskPermission.size()]), requestCode);
                }
            }
        } else {
            // Every requested permission is already held, so success is reported at once with no
            // prompt.
            permissionGranted(requestCode);
        }


    }

    /**
     * The list must not be empty, since its last element is read. In the dialog, Update Settings
     * opens app settings when isLaunchSetting is true and otherwise asks the system again; No
     * thanks reports a decline for reqCode.
     */
    public void showRationalPermission(final ArrayList<String> needToAskPermission, final boolean isLaunchSetting, final int reqCode, boolean isNeverAsk) {
        Log.e("########", "*/*needToAskPermission -" + needToAskPermission.toString());
        String title = null, body = null;

        // From Android 10 on, the background location text is used when that is the last pending
        // permission; every other request gets the general text.
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && needToAskPermission.get(needToAskPermission.size() - 1).equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            title = "Update location settings";
            body = "The App collects location data in the background and sends it to the Emergency Control Room for tracking when the user raise an emergency situation even when the app is closed or not in use, this information will be retained by us.";
        } else {
            title = "Permission";
            body = "Allow 112 India Application access your Location, Contacts, Phone and Storage";
        }
        Log.e("########", "*/*needToAskPermission -" + needToAskPermission.toString());
        Log.e("########", "*/*reqCode -" + reqCode);
        Log.e("########", "*/*launchSetting -" + isLaunchSetting);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(body);
        builder.setPositiveButton("Update Settings", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.cancel();

                if (isLaunchSetting) {
                    appSettingsLauncher.launch(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                } else {
                    // Reusing reqCode means the answer arrives in onRequestPermissionsResult under
                    // the same code as the original check.
                    ActivityCompat.requestPermissions(BasePermissionActivity.this, needToAskPermission.toArray(new String[needToAskPermission.size()]), reqCode);
                }

            }
        });
        builder.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                permissionDeclined(reqCode);
                dialog.cancel();


            }
        });
        builder.show();

    }


    /**
     * Returns true only if every given permission is granted; called with no arguments, it returns
     * true.
     */
    public boolean hasPermissionGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is inspected. A batch whose first permission was granted counts as
        // granted even if later ones were denied, and an empty result, which the system returns
        // when the request is interrupted, counts as declined.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted(requestCode);
        } else {
            permissionDeclined(requestCode);
        }
        // Rechecks the full app permission set under the general request code, whatever code was
        // just handled, so remaining permissions are asked in turn; once everything is granted,
        // this ends in another permissionGranted call.
        checkRunTimePermission(Constants.PermissionReq.PERMISSION_REQ, Utils.getAppPermissions());
    }

    /**
     * Redeclared as abstract so that each concrete activity must supply its own outcome handling.
     */
    protected abstract void permissionGranted(int requestCode);

    protected abstract void permissionDeclined(int requestCode);
}
