/*
 * Builds update-service URLs by joining the public, mutable BASE prefix, which ends in a slash,
 * with a ROM name or an app version.
 */
package com.dravedex.app;

public class API {

  public static String BASE = "http://updates.example/projects/system-updater/v3/";

  public static String RomDevices(String name) {
    return BASE + "rom/" + name + "/devices";
  }

  public static String RomReleases(String name) {
    return BASE + "rom/" + name + "/releases";
  }

  public static String appVersion(String actualVersion) {
    return BASE + "app/" + actualVersion;
  }

}
