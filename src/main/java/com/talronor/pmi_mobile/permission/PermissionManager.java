package com.talronor.pmi_mobile.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Class which is responsible for asking user for permissions demanded in application's manifest file.
 * It uses a Singleton pattern.
 */
public class PermissionManager {

    /**
     * Built once from the first context passed in. Later contexts are ignored, so the permission
     * list is fixed for the process.
     */
    private static PermissionManager permissionManager;
    private String[] desiredPermissions;
    /**
     * The activity's onRequestPermissionsResult receives this code (1) for requests made here.
     */
    private static int PERMISSION_MANAGER_REQUEST = 1;

    /**
     * Returns PermissionManager instance.
     * @param context A context.
     * @return PermissionManager instance.
     */
    public static PermissionManager getInstance(Context context) {
        if (permissionManager == null) {
            permissionManager = new PermissionManager(context);
        }

        return permissionManager;
    }

    private PermissionManager(Context context) {
        desiredPermissions = retrievePermissions(context);
    }

    /**
     * Checks if user has granted all permissions demanded in application's manifest file.
     * @param activity Activity.
     * @return true when user has granted all permissions, false otherwise.
     */
    public boolean hasGrantedPermissions(Activity activity) {
        // requestedPermissions is null when the manifest declares none, so there is nothing to
        // grant.
        if (desiredPermissions == null) {
            return true;
        }
        for (String permission : desiredPermissions) {
            // Stops at the first permission not granted. Install-time permissions also pass
            // through this check.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Retrieves permissions from application's manifest file.
     */
    private String[] retrievePermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package name is not expected to fail.
            throw new RuntimeException("This should have never happened.", e);
        }
    }

    /**
     * Asks user for permissions demanded in application's manifest file.
     * @param activity Activity.
     */
    public void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, desiredPermissions, PERMISSION_MANAGER_REQUEST);
    }

}
