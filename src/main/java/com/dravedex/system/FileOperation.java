/*
 * Lists and prunes the ROM zips in Path's download folder. romFiles gathers the .zip names there
 * and sorts them newest first, and deleteOldFiles relies on that order to drop every file after
 * the ones it keeps.
 */
package com.dravedex.system;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public class FileOperation {

    public static boolean delete(Context context, String path) {
        return new File(path).delete();
    }

    /**
     * The ROM zips of the download folder, newest first.
     */
    public static File[] romFiles(Context context) {
        File[] files = Path.FileDir(context).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".zip");
            }
        });
        // listFiles gives null when the folder can't be read, so an empty array keeps callers'
        // loops and indexes working.
        if (files == null)
            files = new File[0];
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // rhs is compared before lhs, so larger modification times, the newer files, sort
                // first.
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });
        return files;
    }

    /**
     * Keeps the newest ROM zips and deletes the others.
     */
    public static void deleteOldFiles(Context context, int keep) {
        File[] files = romFiles(context);
        // With five zips and keep 2, indexes 2 to 4 are deleted, which are the three oldest; a
        // keep at or above the count deletes nothing.
        for (int i = keep; i < files.length; i++)
            files[i].delete();
    }
}
