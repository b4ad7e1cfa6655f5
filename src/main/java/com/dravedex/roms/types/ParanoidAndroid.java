/*
 * Reads the device list and per-device updates from a JSON API and returns releases ordered by
 * build number, highest first. The devices response holds a "device" array of plain names. Each
 * update is reduced to its name and url through Utils. Network or parse failures are printed and
 * give an empty or partial result.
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

public class ParanoidAndroid extends Rom {

    public ParanoidAndroid(Context context) {
        super(context,
                "paranoidandroid",
                "http://api.aospa.co/devices",
                "http://api.aospa.co/updates/{device}");
    }

    @Override
    public JSONArray getSupportedDevices() {
        JSONArray devices = new JSONArray();
        try {
            JSONObject devicesDetails = parser.getJsonFromWebPage(getDevicesUrl());
            JSONArray inner = devicesDetails.getJSONArray("device");
            for (int i = 0; i < inner.length(); ++i) {
                String name = inner.getString(i);
                // Only a name is available, so it fills all four device fields.
                devices.put(Utils.setJSONDevice(name, name, name, name));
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
        ArrayList<JSONObject> array = new ArrayList<>();

        try {
            // The template uses only {device}, so the ROM type has no effect on the URL.
            JSONObject deviceJson = new JSONObject(parser.getWebPage(buildDeviceReleasesUrl(device, RomType, null)));
            JSONArray deviceReleases = deviceJson.getJSONArray("updates");

            if (deviceReleases != null) {
                for (int i = 0; i < deviceReleases.length(); i++) {
                    try {
                        array.add(deviceReleases.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Order DeviceReleases
        Collections.sort(array, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                int lhsBuild = 0;
                int rhsBuild = 0;

                try {
                    // Builds are compared as numbers, so "12" sorts ahead of "3", unlike a string
                    // comparison.
                    lhsBuild = Integer.valueOf((String) lhs.get("build"));
                    rhsBuild = Integer.valueOf((String) rhs.get("build"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For lhs 12 and rhs 3 this returns 3 - 12 = -9, so the higher build goes first.
                return rhsBuild - lhsBuild;
            }
        });

        JSONArray deviceReleasesSorted = new JSONArray();

        for (JSONObject json : array) {

            // Entries lacking "name" or "url" are skipped.
            try {
                String name = json.getString("name");
                String url = json.getString("url");
                deviceReleasesSorted.put(Utils.setJSONRelease(name, url));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return deviceReleasesSorted;
    }
}
