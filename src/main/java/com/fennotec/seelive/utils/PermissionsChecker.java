/*
 * Checks a single runtime permission for a FragmentActivity and asks for it when it is missing.
 * checkPermissions returns true when the permission is not granted, which also starts a request
 * with code 123; the answer arrives in the activity's onRequestPermissionsResult.
 */
package com.fennotec.seelive.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

public class PermissionsChecker {

    public FragmentActivity activity;
    public String permission;

    public  static PermissionsChecker getInstance(FragmentActivity activity){

        PermissionsChecker permissionsChecker = new PermissionsChecker(activity);

        return permissionsChecker;
    }

    public PermissionsChecker(FragmentActivity activity){
        this.activity  = activity;
    }

    // 判断是否缺少权限
    public boolean checkPermissions(String permission) {

        boolean result = false;

        // Stores the last checked permission in the public field.
        this.permission = permission;

        // Below Android M, permissions are granted at install time, so the result stays false and
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int hasPermission = activity.checkSelfPermission(permission);

            if (hasPermission != PackageManager.PERMISSION_GRANTED) {

                result = true;

                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    activity.requestPermissions(new String[]{this.permission},123);
                } else {
                    activity.requestPermissions(new String[]{permission}, 123);
                }

            }else{
                result = false;
            }
        }

        return result;
    }
}
