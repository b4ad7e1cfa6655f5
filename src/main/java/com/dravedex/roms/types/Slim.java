/*
 * Fetches Slim devices and releases from JSON files whose names combine the device, the Android
 * major version and the ROM type. Releases are gathered for the running device's major Android
 * version and the next one up, with the newer version's list first. Each release becomes a
 * filename plus a download URL built from a fixed download prefix and that file name.
 */
package com.dravedex.roms.types;

import android.content.Context;

import com.dravedex.device.Device;
import com.dravedex.roms.DeviceRegex;
import com.dravedex.roms.Rom;
import com.dravedex.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Slim extends Rom {
    public Slim(Context context) {
        super(context, "slim",
                "https://slimroms.org/data/devices.json",
                "https://slimroms.org/data/{device}_{androidVersion}_{romType}.json");
    }

    @Override
    public JSONArray getSupportedDevices() {
        JSONArray devices = new JSONArray();
        try {
            JSONArray devicesDetails = new JSONArray(parser.getWebPage(getDevicesUrl()));
            int n = devicesDetails.length();
            for (int i = 0; i < n; ++i) {
                JSONObject device = devicesDetails.getJSONObject(i);
                // The device name fills both the second and fourth fields, with "description" in
                // the third.
                devices.put(Utils.setJSONDevice(
                        device.getString("manufacturer"),
                        device.getString("devicename"),
                        device.getString("description"),
                        device.getString("devicename")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devices;
    }

    @Override
    public DeviceRegex devicesSourceRegex() {
        return null;
    }

    /**
     * Returns the text before the first dot of the running Android release, e.g. "9.0" gives "9".
     */
    public String getMajorAndroidVersion() {
        String androidVersion = Device.getVersionRelease();
        int dotIndex = androidVersion.indexOf('.');
        // Releases like "10" have no minor part
        if (dotIndex < 0) {
            return androidVersion;
        }
        return androidVersion.substring(0, dotIndex);
    }

    private JSONArray deviceReleasesAndroidVersion(String device, String RomType, String androidVersion) {
        JSONArray result = new JSONArray();

        try {
            // If the page is not a JSON array, this result is empty, and the lookup for the other
            // Android version is not affected.
            JSONArray fullDownload = new JSONArray(parser.getWebPage(buildDeviceReleasesUrl(device, RomType, androidVersion)));

            for (int i = 0; i < fullDownload.length(); i++) {
                String fileName = fullDownload.getJSONObject(i).getString("filename");
                String downloadUrl = "https://dl.slimroms.org/downloads/" + fileName;
                result.put(Utils.setJSONRelease(fileName, downloadUrl));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public JSONArray getDeviceReleases(String device, String RomType) {
        int currentAndroidVersion = Integer.valueOf(getMajorAndroidVersion());
        JSONArray romUrlArray = deviceReleasesAndroidVersion(device, RomType, String.valueOf(currentAndroidVersion));
        // For example, on Android 9 this requests the _10_ file, and the _9_ entries appended
        // below come after it, so newer Android builds appear first.
        JSONArray nextRomUrlArray = deviceReleasesAndroidVersion(device, RomType, String.valueOf(currentAndroidVersion + 1));

        for (int i = 0; i < romUrlArray.length(); i++) {
            try {
                nextRomUrlArray.put(romUrlArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return nextRomUrlArray;
    }
}
