package com.dravedex.device;

import android.os.Build;

/**
 * The build values of the phone the app runs on.
 */
public class Device {

    public static String getIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }
}
