package com.dravedex.util;

/**
 * Keys of the intent extras that ask Main to start a download.
 */
public class Constants {
    public static String ROM_NAME_DOWNLOAD = "rom_name_download";
    public static String ROM_URL_DOWNLOAD = "rom_url_download";
}
