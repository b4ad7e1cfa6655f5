package com.dravedex.system;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Permission {

    /**
     * Asks for the permissions when the first one is not granted yet.
     */
    public static void check(Activity activity, String permission, String[] permissions,
                             int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
