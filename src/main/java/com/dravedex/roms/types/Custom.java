/*
 * Uses the saved repository address as its release URL, with no ROM name or devices URL. Its null
 * device list makes RomManager's fallback supply the devices, and releases come from the parser's
 * zip lookup on that address.
 */
package com.dravedex.roms.types;

import android.content.Context;

import com.dravedex.roms.DeviceRegex;
import com.dravedex.roms.Rom;
import com.dravedex.util.PreferencesManager;

import org.json.JSONArray;

public class Custom extends Rom {

    public Custom(Context context) {
        super(context,
                null,
                null,
                new PreferencesManager(context).getRepository());
    }

    @Override
    public JSONArray getSupportedDevices() {
        return null;
    }

    @Override
    public DeviceRegex devicesSourceRegex() {
        return null;
    }

    @Override
    public JSONArray getDeviceReleases(String device, String RomType) {
        return this.parser.zip(this.buildDeviceReleasesUrl(device, RomType, null));
    }
}
