/*
 * Holds up to three regular-expression strings, one each for a device codename, full name and
 * device ID, which a Rom hands to its web parser to scrape a device list; the two-argument
 * constructor leaves the device ID pattern null.
 */
package com.dravedex.roms;

public class DeviceRegex {

    private String codenameRegex = null;
    private String fullnameRegex = null;
    private String deviceIdRegex = null;

    public DeviceRegex(String codenameRegex, String fullnameRegex) {
        this.codenameRegex = codenameRegex;
        this.fullnameRegex = fullnameRegex;
    }

    public DeviceRegex(String codenameRegex, String fullnameRegex, String deviceIdRegex) {
        this.codenameRegex = codenameRegex;
        this.fullnameRegex = fullnameRegex;
        this.deviceIdRegex = deviceIdRegex;
    }

    public String getCodename() {
        return codenameRegex;
    }

    public void setCodename(String codenameRegex) {
        this.codenameRegex = codenameRegex;
    }

    public String getFullname() {
        return fullnameRegex;
    }

    public void setFullname(String fullnameRegex) {
        this.fullnameRegex = fullnameRegex;
    }

    /**
     * Returns null when the object was built with the two-argument constructor and the pattern was
     * not set afterwards.
     */
    public String getDeviceId() {
        return deviceIdRegex;
    }

    public void setDeviceId(String deviceIdRegex) {
        this.deviceIdRegex = deviceIdRegex;
    }
}
