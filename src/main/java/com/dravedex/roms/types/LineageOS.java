/*
 * Fetches the LineageOS device list from a JSON array and a device's releases from a JSON API, and
 * returns the releases newest first. Device entries are mapped from their "oem", "model" and
 * "name" fields. Release entries are sorted by "datetime" and reduced to filename and url through
 * Utils. Network or parse failures are printed and give an empty or partial array instead of an
 * exception.
 */
package com.dravedex.roms.types;

import android.content.Context;

import com.dravedex.roms.DeviceRegex;
import com.dravedex.roms.Rom;
import com.dravedex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineageOS extends Rom {

    public LineageOS(Context context) {
        super(context,
                "lineageos",
                "https://raw.githubusercontent.com/LineageOS/lineageos_updater/02217b5a821ade4871213a85bc81b49df9b13dc7/devices.json",
                "https://download.lineageos.org/api/v1/{device}/{romType}/a");
    }

    @Override
    public JSONArray getSupportedDevices() {
        // An entry missing one of the three fields stops the loop, so devices collected before it
        // are kept and the later ones are dropped.
        JSONArray devices = new JSONArray();
        try {
            JSONArray devicesDetails = new JSONArray(parser.getWebPage(getDevicesUrl()));
            int n = devicesDetails.length();
            for (int i = 0; i < n; ++i) {
                JSONObject device = devicesDetails.getJSONObject(i);
                devices.put(Utils.setJSONDevice(
                        device.getString("oem"),
                        device.getString("model"),
                        "",
                        device.getString("name")));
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

    @Override
    public JSONArray getDeviceReleases(String device, String RomType) {

        JSONArray deviceReleases = new JSONArray();

        try {
            // The template has no {androidVersion} placeholder, so null is passed.
            JSONObject deviceJson = new JSONObject(parser.getWebPage(buildDeviceReleasesUrl(device, RomType, null)));
            // If the fetch or parse fails, deviceReleases stays the empty array above and the
            // method returns an empty result.
            deviceReleases = deviceJson.getJSONArray("response");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<JSONObject> array = new ArrayList<>();
        if (deviceReleases != null) {
            for (int i = 0; i < deviceReleases.length(); i++) {
                try {
                    array.add(deviceReleases.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //Order DeviceReleases
        Collections.sort(array, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                int lhsDateTime = 0;
                int rhsDateTime = 0;

                try {
                    lhsDateTime = (Integer) lhs.get("datetime");
                    rhsDateTime = (Integer) rhs.get("datetime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This gives descending order: for datetimes 200 and 100, lhs 200 gives 100 - 200
                // = -100, so the newer release sorts first.
                return rhsDateTime - lhsDateTime;
            }
        });

        JSONArray deviceReleasesSorted = new JSONArray();

        for (JSONObject json : array) {

            // An entry missing "filename" or "url" is skipped, and the rest are kept.
            try {
                String name = json.getString("filename");
                String url = json.getString("url");
                deviceReleasesSorted.put(Utils.setJSONRelease(name, url));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return deviceReleasesSorted;
    }
}
