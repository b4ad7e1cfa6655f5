/*
 * Reads and writes the app's string settings under fixed keys in the default SharedPreferences.
 * Every setter goes through set. Every getter returns null for a missing key, except the update
 * interval, which falls back to 24 hours. FragmentSetup, Installer, DownloadReceiver and the
 * screens all share these values.
 */
package com.dravedex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences that the settings screen writes.
 */
public class PreferencesManager {

    /**
     * These strings are the stored keys. Renaming one loses the values saved under the old name,
     * and the settings screen's recovery and interval entries work only while their keys match
     * these.
     */
    private static final String ROM = "rom";
    private static final String VERSION = "version";
    private static final String DEVICE = "device";
    private static final String REPOSITORY = "repository";
    private static final String RECOVERY = "recovery";
    private static final String LAST_INSTALLED_ROM_ID = "last_installed_rom_id";
    private static final String LAST_INSTALLED_ROM_FILE = "last_installed_rom_file";
    private static final String FALLBACK_DEVICE_RELEASES_URL = "fallback_device_releases_url";
    private static final String CHECK_UPDATE_INTERVAL = "check_update_interval";
    private static final String LAST_CHECK_UPDATE = "last_check_update";
    private static final String LAST_DOWNLOADED_ROM = "last_downloaded_rom";

    private SharedPreferences preferences;

    public PreferencesManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void set(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right afterwards sees the new value. A null value removes the key, so its getter
        // returns null again.
        preferences.edit().putString(key, value).apply();
    }

    public String getROM() {
        return preferences.getString(ROM, null);
    }

    public void setROM(String rom) {
        set(ROM, rom);
    }

    /**
     * The release channel, passed to the ROM classes as RomType.
     */
    public String getVersion() {
        return preferences.getString(VERSION, null);
    }

    public void setVersion(String version) {
        set(VERSION, version);
    }

    public String getDevice() {
        return preferences.getString(DEVICE, null);
    }

    public void setDevice(String device) {
        set(DEVICE, device);
    }

    public String getRepository() {
        return preferences.getString(REPOSITORY, null);
    }

    public void setRepository(String repository) {
        set(REPOSITORY, repository);
    }

    /**
     * The recovery name picks Installer's script: "cwm" and "cwm_based" get their own forms, and
     * any other value, null included, gets TWRP's.
     */
    public String getRecovery() {
        return preferences.getString(RECOVERY, null);
    }

    public void setRecovery(String recovery) {
        set(RECOVERY, recovery);
    }

    /**
     * Installer stores the incremental build of the ROM zip it sent to the recovery here, and that
     * zip's path under LAST_INSTALLED_ROM_FILE.
     */
    public String getLastInstalledROMId() {
        return preferences.getString(LAST_INSTALLED_ROM_ID, null);
    }

    public void setLastInstalledROMId(String id) {
        set(LAST_INSTALLED_ROM_ID, id);
    }

    public String getLastInstalledROMFile() {
        return preferences.getString(LAST_INSTALLED_ROM_FILE, null);
    }

    public void setLastInstalledROMFile(String file) {
        set(LAST_INSTALLED_ROM_FILE, file);
    }

    public String getFallbackDeviceReleasesUrl() {
        return preferences.getString(FALLBACK_DEVICE_RELEASES_URL, null);
    }

    public void setFallbackDeviceReleasesUrl(String url) {
        set(FALLBACK_DEVICE_RELEASES_URL, url);
    }

    /**
     * Hours between two update checks; the settings screen stores it as text.
     */
    public int getCheckUpdateInterval() {
        // A stored "12" gives 12; text that is not a whole number makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(preferences.getString(CHECK_UPDATE_INTERVAL, "24"));
    }

    public String getLastCheckUpdate() {
        return preferences.getString(LAST_CHECK_UPDATE, null);
    }

    public void setLastCheckUpdate(String date) {
        set(LAST_CHECK_UPDATE, date);
    }

    public String getLastDownloadedROM() {
        return preferences.getString(LAST_DOWNLOADED_ROM, null);
    }

    public void setLastDownloadedROM(String rom) {
        set(LAST_DOWNLOADED_ROM, rom);
    }
}
