/*
 * Classifies a flashable zip as ROM or GAPPS and collects its key=value properties. getType must
 * run first: until then isROM and isGApps return false, getInfo is empty and the version getters
 * hold their defaults. readFile returns the parsed map and also sets the SDK and release fields as
 * a side effect. Each read reopens the archive by path.
 */
package com.dravedex.flashables;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Flashable {

  public static String ROM = "ROM";
  public static String GAPPS = "GAPPS";
  private File file;
  private String type = null;
  private int SDKVersion = -1;
  private String releaseVersion = "";
  private String releaseIncremental = "";
  private HashMap<String, String> info = new HashMap<String, String>();

  public Flashable(File file) {
    this.file = file;
  }

  /**
   * Returns true only when the archive opens as a zip without an IOException. The archive is
   * closed right away and no entry is read.
   */
  public boolean isReadable() {
    boolean readable = false;
    try {
      ZipFile zipfile = new ZipFile(file);
      if (zipfile != null) {
        zipfile.close();
      }
      readable = true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return readable;
  }

  /**
   * Scans the entries in order for the first one whose name equals filename exactly, with case
   * counting. Returns null if no entry matches.
   */
  private ZipEntry findEntry(ZipFile zip, String filename) {
    Enumeration<? extends ZipEntry> e = zip.entries();
    ZipEntry entry = null;
    while (e.hasMoreElements()) {
      ZipEntry ent = e.nextElement();
      if (ent.getName().equals(filename)) {
        entry = ent;
        break;
      }
    }
    return entry;
  }

  /**
   * Tries system/build.prop first (ROM), then g.prop (GAPPS), then only checks that the metadata
   * entry exists (ROM). If all three fail, type keeps its previous value and info becomes an empty
   * map.
   */
  public void getType() {
    HashMap<String, String> result = readFile("system/build.prop");
    if (result.isEmpty()) {
      result = readFile("g.prop");
      if (result.isEmpty()) {
        try (ZipFile zipFile = new ZipFile(file.toString())) {
          ZipEntry entry = findEntry(zipFile, "META-INF/com/android/metadata");
          if (entry != null) {
            type = ROM;
            result = readFile("META-INF/com/android/metadata");
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        type = GAPPS;
      }
    } else {
      type = ROM;
    }
    info = result;
  }

  private HashMap<String, String> readFile(String filename) {
    int middle;
    String title, value;
    HashMap<String, String> map = new HashMap<String, String>();

    // Closing the zip closes the entry's stream too
    try (ZipFile zipFile = new ZipFile(file.toString())) {
      ZipEntry entry = findEntry(zipFile, filename);
      if (entry != null) {
        InputStream inputStream = zipFile.getInputStream(entry);
        Scanner sc = new Scanner(inputStream);
        while (sc.hasNextLine()) {
          String line = sc.nextLine();
          if (line.contains("=")) {
            // Splits at the first '=' only, so "a=b=c" yields title "a" and value "b=c". Lines
            // without '=' are skipped.
            middle = line.indexOf("=");
            if (middle != -1) {
              title = line.substring(0, middle);
              value = line.substring(middle + 1, line.length());
              // Matching uses contains rather than equals, so any key that embeds these names also
              // counts. The SDK test is checked before the release tests, so it wins when a key
              // matches both.
              if (title.contains("ro.build.version.sdk") || title.contains(
                  "ro.addon.sdk")) {
                // A value that is not numeric leaves the SDK version at -1.
                try {
                  SDKVersion = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                  e.printStackTrace();
                }
              } else if (title.contains("ro.build.version.release")) {
                releaseVersion = value;
              } else if (title.contains("ro.build.version.incremental")) {
                releaseIncremental = value;
              }
              // Every pair is stored, including the three tracked ones, and a repeated key keeps
              // its last value.
              map.put(title, value);
            }
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return map;
  }

  public File getFile() {
    return file;
  }

  public void setFile(File file) {
    this.file = file;
  }

  public HashMap<String, String> getInfo() {
    return info;
  }

  public boolean isROM() {
    return type != null && type.equals(ROM);
  }

  public boolean isGApps() {
    return type != null && type.equals(GAPPS);
  }

  public int getSDKVersion() {
    return SDKVersion;
  }

  public String getReleaseVersion() {
    return releaseVersion;
  }

  public String getReleaseIncremental() {
    return releaseIncremental;
  }
}
