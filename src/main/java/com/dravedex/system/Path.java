package com.dravedex.system;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Path {

    /**
     * The folder that ROM downloads go into, on the storage the recovery reads.
     */
    public static File FileDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "ROMUpdater");
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }
}
