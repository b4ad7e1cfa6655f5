/*
 * Supplies three fixed HTML fragments for display: a version history, a list of pro features and a
 * list of credited libraries. Each method returns a concatenation of string literals only, which
 * Java folds into one compile-time constant. So every call returns the same interned string and
 * does no concatenation at runtime. Nothing here reads state or takes arguments.
 */
package com.dravedex.app;

/**
 * Has no fields, so every instance gives identical output, and callers may create one per use.
 */
public class Changes {

  /**
   * Builds the version history, with 0.4.2 at the top and 0.1 at the end. Each version is an h3
   * heading followed by a ul whose first li is its date line. Every later li is preceded by a br,
   * and one more br sits before the closing ul tag.
   */
  public String changelog() {
    // To add a release, put a new heading and ul block at the start of this expression and keep
    // the same br and li pattern so its spacing matches the older entries. The two literals ending
    // in a newline add only whitespace to the HTML.
    return
        "<h3>Version 0.4.2</h3>" +
            "<ul>" +
            "<li>Date : 2017.07.26</li>" +
            "<br />" + "<li>Improvement: simplify download page</li>" +
            "<br />" + "<li>Fix: install view with Android Nougat</li>" +
            "<br />" +
            "</ul>" +
            "<h3>Version 0.4.1</h3>" +
            "<ul>" +
            "<li>Date : 2017.07.25</li>" +
            "<br />" + "<li>Feature: support for LineageOS Rom</li>" +
            "<br />" + "<li>Feature: delete ROM file after install (flash) automatically</li>" +
            "<br />" + "<li>Fix: check updates for Slim</li>" +
            "<br />" + "<li>Remove: support for CyanogenMod</li>" +
            "<br />" +
            "</ul>" +
            "<h3>Version 0.4.0</h3>" +
            "<ul>" +
            "<li>Date : 2016.10.20</li>" +
            "<br />" + "<li>Feature: user interface improvement</li>" +
            "<br />" + "<li>Feature: Paranoid Android ROM added</li>" +
            "<br />" + "<li>Feature: Slim ROM added</li>" +
            "<br />" + "<li>Feature: new installer</li>" +
            "<br />" + "<li>Feature: better check for root status</li>" +
            "<br />" + "<li>Feature: the family library sharing for Android is available even with old purchases (PRO version)</li>" +
            "<br />" + "<li>Fix: script installs</li>" +
            "<br />" + "<li>Fix: bug when the download source is XDA developers</li>" +
            "<br />" + "<li>Update: Roottools library</li>" +
            "<br />" +
            "</ul>" +
            "<h3>Version 0.3.3</h3>" +
            "<ul>" +
            "<li>Date : 2014.05.27</li>" +
            "<br />" + "<li>FIX : MIUI Official ROM [stable/weekly]</li>" +
            "<br />" + "<li>Better support for : Froyo</li>" +
            "<br />" + "<li>html-cleaner updated</li>" +
            "<br />" + "<li>Roottools updated</li>" +
            "<br />" +
            "</ul>" +

            "<h3>Version 0.3.2</h3>" +
            "<ul>" +
            "<li>Date : 2014.11.13</li>" +
            "<br />" + "<li>FIX : AOKP ROM</li>" +
            "<br />" + "<li>FIX 2 : MIUI international downloads</li>" +
            "<br />" +
            "</ul>" +
            "<h3>Version 0.3.2.6</h3>" +
            "<ul>" +
            "<li>Date : 2014.01.06</li>" +
            "<br />" + "<li>FIX : MIUI Official ROM</li>" +
            "<br />" +
            "</ul>" +
            "<h3>Version 0.3.2</h3>" +
            "<ul>" +
            "<li>Date : 2013.11.13</li>" +
            "<br />" + "<li>FIX : AOKP ROM</li>" +
            "<br />" + "<li>FIX 2 : MIUI international downloads</li>" +
            "<br />" +
            "</ul>" +
            "<h3>Version 0.3.1</h3>" +
            "<ul>" +
            "<li>Date : 2013.11.07</li>" +
            "<br />" + "<li>FIX : sdcard path</li>" +
            "<br />" + "<li>FIX : MIUI international downloads</li>" +
            "<br />" + "<li>New : AOKP source download added (better support)</li>" +
            "<br />" +
            "</ul>" +
            "<h3>Version 0.3</h3>" +
            "<ul>" +
            "<li>Date : 2013.10.02</li>\n" +
            "<br />" + "<li>Supported recoveries : TWRP, CWM, CWM Based</li>\n" +
            "<br />" + "<li>Wipe Dalvik</li>" +
            "<br />" + "<li>All ROM build info</li>" +
            "<br />" + "<li>Battery Calibration</li>" +
            "<br />" + "<li>AOKP ROM!</li>" +
            "<br />" + "<li>Download GAPPS</li>" +
            "<br />" + "<li>Installer <b>[updated]</b></li>" +
            "<br />" + "<li>New User Interface (not finished)</li>" +
            "<br />" +
            "</ul>" +

            "<h3>Version 0.2.2.5</h3>" +
            "<ul>" +
            "<li>Date : 2013.02.19</li>" +
            "<br />" + "<li>FIX : JellyBean Auto Install (ROMS)</li>" +
            "<br />" +
            "</ul>" +
            "<h3>Version 0.2.2</h3>" +
            "<ul>" +
            "<li>Date : 2012.11.03</li>" +
            "<br />" + "<li>FIX : Manual Download</li>" +
            "<br />" +
            "</ul>" +
            "<h3>Version 0.2.1</h3>" +
            "<ul>" +
            "<li>Date : 2012.09.26</li>" +
            "<br />" + "<li>FIX : Notification Update</li>" +
            "<br />" + "<li>FIX : Dialog Display</li>" +
            "<br />" + "<li>FIX : ROOT tools</li>" +
            "<br />" + "<li>Better User Interface [UI]</li>" +
            "<br />" +
            "</ul>" +
            "<h3>Version 0.1.25</h3>" +
            "<ul>" +
            "<li>Date : 2012.09.04</li>" +
            "<br />" + "<li>New Features</li>" +
            "<br />" +
            "</ul>" +
            "<h3>Version 0.1</h3>" +
            "<ul>" +
            "<li>Date : 2012.08.28</li>" +
            "<br />" + "<li>First version !</li>" +
            "<br />" +
            "</ul>";
  }

  /**
   * Lists the extra features under three h3 headings, and each item carries its own leading dash.
   * The second section writes its items as plain text separated by br, with one li mixed in. The
   * first and third sections use li elements inside a ul.
   */
  public String proFeatures() {
    // The sentence before the last heading is plain text between two br tags, outside any list.
    return
        "<h3>Notification Widget</h3>" +
            "<ul>" +
            "<li>- Receive a notification when an update is available (Cyanogen, MIUI and AOKP only)</li>" +
            "<br />" +
            "</ul>" +
            "<h3>More Tools</h3>" +
            "- " + "Wipe Cache" +
            "<br />" + "- " + "Wipe Dalvik Cache" +
            "<br />" + "- " + "Wipe Data" +
            "<br />" + "- " + "Battery Calibration" +
            "<br />" + "<li>- Create update.zip into Root SDCard</li>" +
            "<br />" +
            "See all the build info of a selected ROM" +
            "<br />" + "<h3>ROM Properties</h3>" +
            "<ul>" + "<li>- Code Name</li>" +
            "<br />" + "<li>- Incremental Version</li>" +
            "<br />" + "<li>- Release Version</li>" +
            "<br />" + "<li>- Code Name Version</li>" +
            "<br />" + "<li>- Build Date</li>" +
            "<br />" + "<li>- Build ID</li>" +
            "<br />" + "<li>- Build User</li>" +
            "<br />" +
            "</ul>";
  }

  /**
   * Credits libraries in one ul. Each li holds a bold name, a br, and then the project address as
   * plain text, not as an anchor element.
   */
  public String thanks() {
    // To add a credit, repeat the br, li and b pattern before the final br and the closing tag.
    return
        "<ul>" +
            "<li><b>" + "ActionBarSherlock" + "</b><br />" +
            "http://actionbarsherlock.com" + "</li>" +
            "<br />" + "<li><b>" + "RootTools" + "</b><br />" +
            "http://code.google.com/p/roottools/" + "</li>" +
            "<br />" + "<li><b>" + "HtmlCleaner" + "</b><br />" +
            "http://htmlcleaner.sourceforge.net" + "</li>" +
            "<br />" +
            "</ul>";
  }
}
