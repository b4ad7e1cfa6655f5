/*
 * Chooses the Rom implementation from the saved ROM preference and wraps its device-list and
 * release lookups with fallbacks. Each public getter first asks the Rom. When that returns null or
 * an empty array, it gets another source from the API helper, points the Rom at it and tries
 * again. A replacement release URL is saved in preferences and reapplied by the constructor, so it
 * outlives this instance. A replacement devices URL is set only on the current Rom.
 */
package com.dravedex.roms;

import android.content.Context;
import android.content.res.Resources;

import com.dravedex.main.R;
import com.dravedex.parser.WebParser;
import com.dravedex.roms.types.Custom;
import com.dravedex.roms.types.LineageOS;
import com.dravedex.roms.types.Miui;
import com.dravedex.roms.types.ParanoidAndroid;
import com.dravedex.roms.types.Slim;
import com.dravedex.util.PreferencesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RomManager {

    private Context context;
    private Rom rom;
    private PreferencesManager preferences;

    public RomManager(Context context) {
        this.context = context;
        this.preferences = new PreferencesManager(context);
        this.rom = getRomInstance();
        // Applied after the Rom is built, so a stored replacement overrides the subclass's
        // built-in release URL template.
        String fallbackUrl = preferences.getFallbackDeviceReleasesUrl();

        if (fallbackUrl != null) {
            this.rom.setDeviceReleasesUrl(fallbackUrl);
        }
    }

    private Rom getRomInstance() {
        String preferredRom = preferences.getROM();
        Resources res = context.getResources();

        // The manual-port entry and any unmatched preference both end up as Custom.
        return
                preferredRom.equals(res.getString(R.string.rom_lineageos)) ? new LineageOS(context) :
                        preferredRom.equals(res.getString(R.string.rom_miui)) ? new Miui(context) :
                                preferredRom.equals(res.getString(R.string.rom_paranoid_android)) ? new ParanoidAndroid(context) :
                                        preferredRom.equals(res.getString(R.string.rom_slim)) ? new Slim(context) :
                                                preferredRom.equals(res.getString(R.string.manual_port)) ? new Custom(context) :
                                                        new Custom(context);
    }

    public Rom getRom() {
        return rom;
    }

    /**
     * Reads a JSON object from the fallback address and uses its "url" field as the new release
     * source. A missing field throws JSONException, which is printed, and the current URL is kept.
     * The retry passes the saved version preference as the ROM type.
     */
    private JSONArray setDeviceReleasesFallback() {
        WebParser parser = new WebParser();
        JSONObject releases = parser.getJsonFromWebPage(rom.getFallbackDeviceReleasesUrl());

        //Check the Url to changed Rom Json Api
        try {

            String newUrl = releases.get("url").toString();

            if (newUrl != null) {
                if (!newUrl.equals(rom.getDeviceReleasesUrl())) {
                    System.out.println("! New source setted for device releases " + newUrl);
                    preferences.setFallbackDeviceReleasesUrl(newUrl);
                    rom.setDeviceReleasesUrl(newUrl);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rom.getDeviceReleases(preferences.getDevice(), preferences.getVersion());
    }

    public JSONArray getDeviceReleases() {
        JSONArray romOutput = rom.getDeviceReleases(preferences.getDevice(), preferences.getVersion());
        if (romOutput == null || romOutput.length() == 0) {
            romOutput = setDeviceReleasesFallback();
        }
        return romOutput;
    }

    private JSONArray setSupportedDevicesFallback() {
        // The devices URL is replaced on this Rom, so later device lookups on it go to the
        // fallback source.
        rom.setDevicesUrl(rom.getFallbackSupportedDevices());
        WebParser parser = new WebParser();
        JSONArray devices = new JSONArray();

        // If the page is not a JSON array, the empty array is returned.
        try {
            devices = new JSONArray(parser.getWebPage(rom.getDevicesUrl()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return devices;
    }

    public JSONArray getSupportedDevices() {
        JSONArray romOutput = rom.getSupportedDevices();
        if (romOutput == null || romOutput.length() == 0) {
            romOutput = setSupportedDevicesFallback();
        }
        return romOutput;
    }


}
