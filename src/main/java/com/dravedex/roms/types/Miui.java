/*
 * Scrapes the MIUI device list with regular expressions and fetches releases through the parser's
 * zip lookup on a per-device page. OTA packages are dropped for ROM types that are not weekly.
 */
package com.dravedex.roms.types;

import android.content.Context;

import com.dravedex.roms.DeviceRegex;
import com.dravedex.roms.Rom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Miui extends Rom {
    public Miui(Context context) {
        super(context,
                "miui",
                "http://en.miui.com/download.html",
                "http://en.miui.com/extra.php?mod=rom/download&r={device}&mobile=no");
    }

    @Override
    public JSONArray getSupportedDevices() {
        return parser.regex(getDevicesUrl(), devicesSourceRegex());
    }


    @Override
    public DeviceRegex devicesSourceRegex() {
        // The codename and full-name patterns are identical, so both capture the same "name"
        // value, and the device ID comes from "pid".
        return new DeviceRegex(
                "name\":\"(.*?)\"",
                "name\":\"(.*?)\"",
                "pid\":\"(.*?)\"");
    }

    @Override
    public JSONArray getDeviceReleases(String device, String RomType) {
        JSONArray romUrlArray = parser.zip(buildDeviceReleasesUrl(device, RomType, null));

        try {
            for (int i = 0; i < romUrlArray.length(); i++) {
                JSONObject release = romUrlArray.getJSONObject(i);

                // OTA packages are only kept for weekly rom types
                if (release.getString("url").contains("miui-ota") &&
                        !RomType.contains("weekly")) {
                    romUrlArray.remove(i);
                    // Stepping back after a removal rechecks the element that shifted into slot i:
                    // for [a, ota, b] with a stable type, ota at 1 is removed and b, now at 1, is
                    // still checked.
                    i--;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return romUrlArray;
    }
}
