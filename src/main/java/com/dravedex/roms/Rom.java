/*
 * Base for each ROM source: it keeps a ROM name, a devices URL and a release URL template, while
 * subclasses decide how device lists and releases are fetched and shaped into JSON arrays. The
 * release template is filled for each request by buildDeviceReleasesUrl. Both URLs can be replaced
 * at runtime, which RomManager does when its fallbacks are used, and the fallback getters return
 * replacement sources from the API helper keyed by the ROM name.
 */
package com.dravedex.roms;

import android.content.Context;

import com.dravedex.app.API;
import com.dravedex.parser.WebParser;

import org.json.JSONArray;

public abstract class Rom {

    protected Context context;
    protected WebParser parser;
    protected String romName;
    /**
     * A template that may hold {device}, {romType} and {androidVersion} placeholders.
     */
    protected String deviceReleasesUrl;
    protected String devicesUrl;

    public Rom(Context context, String romName, String devicesUrl, String deviceReleasesUrl) {
        this.context = context;
        this.romName = romName;
        this.devicesUrl = devicesUrl;
        this.deviceReleasesUrl = deviceReleasesUrl;
        this.parser = new WebParser();
    }

    /**
     * Fills the template by plain text replacement, e.g. ".../{device}/{romType}/a" with "abc" and
     * "nightly" gives ".../abc/nightly/a". A null template stays null, and a null androidVersion
     * leaves that placeholder unchanged.
     */
    public String buildDeviceReleasesUrl(String device, String romType, String androidVersion) {
        String builtUrl;
        if (deviceReleasesUrl == null) {
            builtUrl = deviceReleasesUrl;
        } else {
            builtUrl = deviceReleasesUrl.replace("{device}", device).replace("{romType}", romType);

            if (androidVersion != null)
                builtUrl = builtUrl.replace("{androidVersion}", androidVersion);

        }
        return builtUrl;
    }

    public void setDeviceReleasesUrl(String url) {
        deviceReleasesUrl = url;
    }

    public String getDeviceReleasesUrl() {
        return deviceReleasesUrl;
    }

    public String getFallbackSupportedDevices() {
        System.out.println("! [Rom.java] Supported devices fallback in use");
        return API.RomDevices(getRomName());
    }

    public String getFallbackDeviceReleasesUrl() {
        System.out.println("! [Rom.java] Supported releases device fallback in use, attempt to reach new source for releases");
        return API.RomReleases(getRomName());
    }

    public String getDevicesUrl() {
        return devicesUrl;
    }

    public void setDevicesUrl(String devicesUrl) {
        this.devicesUrl = devicesUrl;
    }

    protected String getRomName() {
        return romName;
    }

    public abstract JSONArray getSupportedDevices();

    public abstract DeviceRegex devicesSourceRegex();

    public abstract JSONArray getDeviceReleases(String device, String RomType);
}
