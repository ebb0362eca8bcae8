/*
 * Supplies fixed lists of Android permission names, grouped for phone, location and notifications,
 * and checks a given list against what the app currently holds. checkPermission collects the names
 * that are still denied. checkPermissionResult reduces that array to one flag, which is true only
 * when nothing is left to request.
 */
package in.cdac.ners.psa.mobile.android.national.modules.utils;

import android.Manifest;
import android.content.Context;

import androidx.core.content.PermissionChecker;

import java.util.ArrayList;

public class PermissionUtils {

    public static ArrayList<String> getPhoneGrpPermissionList() {
        ArrayList<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        permissionList.add(Manifest.permission.CALL_PHONE);
        return permissionList;
    }

    public static ArrayList<String> getGprsPermissionList() {
        ArrayList<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Background location sits in the same list as fine location, so a check on this list
        // counts as granted only when both are held.
        permissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        return permissionList;
    }

    public static ArrayList<String> getNotificationPermissionList() {
        ArrayList<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.POST_NOTIFICATIONS        );
        return permissionList;
    }

    public static String[] checkPermission(ArrayList<String> permissions, Context context){
        // Stays null for a null or empty input list. Otherwise it becomes the denied names in
        // input order, which may be an empty array.
        String[] dangerousPermissionList = null;
        try{
            if(permissions != null && permissions.size() > 0){
                ArrayList<String> permissionList = new ArrayList<String>();
                for(int i = 0; i < permissions.size(); i ++){
                    int permissionValue = PermissionChecker.checkSelfPermission(context, permissions.get(i));
                    // PermissionChecker can also report denial through app ops, so both
                    // PERMISSION_DENIED_APP_OP and PERMISSION_DENIED count as missing here.
                    if(permissionValue == PermissionChecker.PERMISSION_DENIED_APP_OP || permissionValue == PermissionChecker.PERMISSION_DENIED){
                        permissionList.add(permissions.get(i));
                    }
                }
                dangerousPermissionList = permissionList.toArray(new String[permissionList.size()]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dangerousPermissionList;
    }

    public static boolean checkPermissionResult(ArrayList<String> permissions, Context context){
        boolean result = false;
        try{
            String[] dangerousPermissionList = checkPermission(permissions, context);
            // A null array, which checkPermission gives for a null or empty list, counts as
            // granted in the same way as an empty one.
            if(dangerousPermissionList == null || dangerousPermissionList.length <= 0){
                result = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
