/*
 * Exercises the download side of the app under Robolectric against content published by
 * TestSupport.serve: the Download activity's repository web page and file list, the hand-off from
 * Main to DownloadService, the notification the service leaves, and how RomManager and WebParser
 * turn each ROM's release feed into a list of names. Preferences stored with prefs pick the ROM,
 * device and channel, so they are written before each activity or manager is built. Robolectric
 * only records started services and does not run them, so tests pull the started intent out and
 * run DownloadService by hand.
 */
package com.dravedex;

import static com.dravedex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.webkit.WebView;

import com.dravedex.app.API;
import com.dravedex.lists.ListItem;
import com.dravedex.main.Main;
import com.dravedex.main.R;
import com.dravedex.parser.WebParser;
import com.dravedex.roms.RomManager;
import com.dravedex.services.DownloadService;
import com.dravedex.system.Path;
import com.dravedex.ui.activities.Download;
import com.dravedex.util.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * The one application that activities, services and shadows share in a test; started services,
     * broadcasts and notifications are read from it.
     */
    private Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains the queue of started services until one targets DownloadService, discarding any other
     * service started before it. Each read consumes the entry, so a later call only sees later
     * starts. Throws once the queue is empty without a match.
     */
    private Intent startedDownload() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null)
            if (intent.getComponent().getClassName().equals(DownloadService.class.getName()))
                return intent;
        throw new AssertionError("no download started");
    }

    /**
     * Stores the ROM, device "bacon", channel and release URL template, then asks a fresh
     * RomManager for the device's releases. The names come back in the manager's order, and that
     * order is what callers assert on.
     */
    private List<String> releases(String rom, String version, String url) throws Exception {
        prefs("rom", rom, "device", "bacon", "version", version,
                "fallback_device_releases_url", url);
        JSONArray releases = new RomManager(app).getDeviceReleases();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < releases.length(); i++)
            names.add(releases.getJSONObject(i).getString("name"));
        return names;
    }

    /**
     * Follows a manual-repository ROM from the Download activity's two pages through Main and
     * DownloadService to the file on disk.
     */
    @Test
    public void manualRepositoryRowDownloadsIntoTheFolder() throws Exception {
        // The listing holds one zip, one subfolder and a second zip. The file list below counts
        // the two zips and leaves out the folder.
        String repo = serve("/repo/", "text/html", "<a href='rom-1.zip'>rom-1.zip</a>"
                + "<a href='sub/'>sub</a><a href='gapps.zip'>gapps.zip</a>");
        // 150 KiB of zero bytes; the saved file must have exactly this length at the end.
        serve("/repo/rom-1.zip", "application/zip", new byte[150 * 1024]);
        // Device and version are empty, so the manual port's release URL is the repository URL
        // itself.
        prefs("rom", "Manual port", "device", "", "version", "", "repository", repo,
                "recovery", "twrp");
        Download download = Robolectric.buildActivity(Download.class).setup().get();

        WebView web = (WebView) page(download, 0).getView();
        assertEquals(repo, shadowOf(web).getLastLoadedUrl());
        // A false return lets a folder inside the repository load in the view. True stops the
        // load, both for an outside page and for a zip, and for the zip the activity is started
        // with the file name.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, repo + "sub/"));
        assertTrue(shadowOf(web).getWebViewClient()
                .shouldOverrideUrlLoading(web, "http://elsewhere.example/page"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, repo + "gapps.zip"));
        assertEquals("gapps.zip", shadowOf(download).getNextStartedActivity()
                .getStringExtra(Constants.ROM_NAME_DOWNLOAD));

        // Page 1 lists the repository's zips. Its adapter is filled in the background, so the test
        // waits until it exists.
        final ListFragment list = (ListFragment) page(download, 1);
        waitFor(() -> list.getListAdapter() != null);
        assertEquals(2, list.getListAdapter().getCount());
        // Row 0 opens Main with the absolute URL of rom-1.zip, formed from the repository URL plus
        // the relative link.
        list.onListItemClick(list.getListView(), null, 0, 0);
        Intent open = shadowOf(download).getNextStartedActivity();
        assertEquals(repo + "rom-1.zip", open.getStringExtra(Constants.ROM_URL_DOWNLOAD));

        // Recreating Main with the same intent must not queue a second download, so exactly one
        // started service carries URLDOWNLOAD.
        Robolectric.buildActivity(Main.class, open).setup().recreate();
        assertEquals(1, shadowOf(app).getAllStartedServices().stream()
                .filter(i -> i.hasExtra(DownloadService.URLDOWNLOAD)).count());
        // handleIntent runs the download synchronously. Idling the main looper afterwards delivers
        // what the service posts back, such as its final notification.
        Robolectric.buildIntentService(DownloadService.class, startedDownload()).create()
                .handleIntent();
        shadowOf(app.getMainLooper()).idle();
        // The file is saved under Path.FileDir with the name from the link, at its full 150 * 1024
        // = 153600 bytes.
        assertEquals(150 * 1024, new File(Path.FileDir(app), "rom-1.zip").length());
        Notification done = shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(DownloadService.ID);
        assertEquals("Download complete", done.extras.getString(Notification.EXTRA_TEXT));
        // The service also stores the name of the last downloaded file in preferences.
        assertEquals("rom-1.zip", pref("last_downloaded_rom"));
    }

    /**
     * serve is called on "/x" only to learn the server's address. Swapping "x" for "gone.zip"
     * gives a path nothing was published at, so the download fails and must end as "Download
     * stopped".
     */
    @Test
    public void failedDownloadIsShownStopped() {
        Robolectric.buildActivity(Main.class, new Intent(app, Main.class)
                .putExtra(Constants.ROM_NAME_DOWNLOAD, "gone.zip")
                .putExtra(Constants.ROM_URL_DOWNLOAD, serve("/x", "", "").replace("x", "gone.zip")))
                .setup();
        Robolectric.buildIntentService(DownloadService.class, startedDownload()).create()
                .handleIntent();
        shadowOf(app.getMainLooper()).idle();
        assertEquals("Download stopped", shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(DownloadService.ID)
                .extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Links are resolved against the page URL: a relative name, a root-relative path, a parent
     * step, and a parent chain longer than the path that stops at the root (../../../../r4.zip
     * from /site/a/ gives /r4.zip). The second pass adds a query string, which must not change the
     * result. The server prefix is cut off so that only the paths are compared.
     */
    @Test
    public void zipLinksResolveAgainstThePage() throws Exception {
        String page = serve("/site/a/index.html", null, "<a href='r1.zip'>1</a><a href='/r2.zip'>"
                + "2</a><a href='../b/r3.zip'>3</a><a href='../../../../r4.zip'>4</a>");
        for (String url : new String[]{page, page + "?x=1"}) {
            JSONArray links = new WebParser().zip(url);
            String found = "";
            for (int i = 0; i < links.length(); i++)
                found += links.getJSONObject(i).getString("url").replace(page.replace(
                        "/site/a/index.html", ""), "") + " ";
            assertEquals("/site/a/r1.zip /r2.zip /site/b/r3.zip /r4.zip ", found);
        }
    }

    /**
     * When DownloadService is already running, a new request opens a "Stop download" dialog and
     * starts nothing until it is confirmed.
     */
    @Test
    public void secondDownloadAsksBeforeReplacingTheRunningOne() {
        // Makes ActivityManager report DownloadService as running, which is what
        // Utils.isDownloadServiceRunning checks through Main.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DownloadService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        Robolectric.buildActivity(Main.class, new Intent(app, Main.class)
                .putExtra(Constants.ROM_NAME_DOWNLOAD, "b.zip")
                .putExtra(Constants.ROM_URL_DOWNLOAD, "http://127.0.0.1:1/b.zip")).setup();
        assertEquals("Stop download", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(app).getNextStartedService());
        // -1 is DialogInterface.BUTTON_POSITIVE. Confirming stops the running service first and
        // then starts the new download under its own name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(DownloadService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("b.zip", startedDownload().getStringExtra(DownloadService.ROM_NAME));
    }

    @Test
    public void lineageOsPageListsNewestFirst() throws Exception {
        // The older entry comes first in the feed but must be listed second, so releases are
        // ordered by datetime, newest first.
        serve("/lineage/bacon/nightly", "application/json", "{\"response\":["
                + "{\"datetime\":1,\"filename\":\"old.zip\",\"url\":\"http://h/old.zip\"},"
                + "{\"datetime\":2,\"filename\":\"new.zip\",\"url\":\"http://h/new.zip\"}]}");
        // The {device} and {romType} placeholders are filled from the device and version
        // preferences, which gives /lineage/bacon/nightly.
        prefs("rom", "LineageOS", "device", "bacon", "version", "nightly",
                "fallback_device_releases_url", serve("/x", "", "").replace("/x",
                        "/lineage/{device}/{romType}"));
        Download download = Robolectric.buildActivity(Download.class).setup().get();
        final ListFragment list = (ListFragment) page(download, 0);
        waitFor(() -> list.getListAdapter() != null);
        assertEquals(2, list.getListAdapter().getCount());
        assertEquals("new.zip", ((ListItem) list.getListAdapter().getItem(0)).getFirstElement());
    }

    @Test
    public void emptyAnswerFallsBackToTheApi() throws Exception {
        // The stored release URL answers with an empty body, so RomManager falls back to the API
        // at API.BASE. There it reads Slim's URL template at /rom/slim/releases, loads the
        // releases from that template and stores it as the new fallback_device_releases_url.
        API.BASE = serve("/", "text/plain", "");
        String slim = serve("/fallback/bacon_16_weekly.json", "application/json",
                "[{\"filename\":\"Slim-16.zip\"}]");
        serve("/rom/slim/releases", "application/json",
                "{\"url\":\"" + slim.replace("bacon_16_weekly", "{device}_{androidVersion}_{romType}") + "\"}");
        assertEquals(Collections.singletonList("Slim-16.zip"),
                releases("Slim", "weekly", serve("/empty", "text/plain", "")));
        assertEquals(slim.replace("bacon_16_weekly", "{device}_{androidVersion}_{romType}"),
                pref("fallback_device_releases_url"));
    }

    /**
     * Slim fills {androidVersion} with two values and fetches a file for each. The bacon_16
     * entries come ahead of the bacon_15 ones.
     */
    @Test
    public void slimAsksForThePhonesAndroidVersionAndTheNext() throws Exception {
        serve("/slim/bacon_15_weekly.json", "application/json", "[{\"filename\":\"Slim-15.zip\"}]");
        String url = serve("/slim/bacon_16_weekly.json", "application/json",
                "[{\"filename\":\"Slim-16.zip\"}]");
        assertEquals("[Slim-16.zip, Slim-15.zip]", releases("Slim", "weekly",
                url.replace("bacon_16_weekly", "{device}_{androidVersion}_{romType}")).toString());
    }

    /**
     * Only zip links are kept from the MIUI page, and each name is the last path segment. The link
     * under /miui-ota/ appears only on the weekly channel, so stable lists one file and weekly
     * lists two.
     */
    @Test
    public void miuiKeepsOtaPackagesForWeeklyOnly() throws Exception {
        String url = serve("/miui/bacon", "text/html", "<a href='/f/miui_bacon.zip'>full</a>"
                + "<a href='http://h/miui-ota/bacon.zip'>ota</a><a href='/f/notes.txt'>notes</a>");
        assertEquals("[miui_bacon.zip]", releases("MIUI", "stable",
                url.replace("bacon", "{device}")).toString());
        assertEquals("[miui_bacon.zip, bacon.zip]", releases("MIUI", "weekly",
                url.replace("bacon", "{device}")).toString());
    }

    /**
     * Builds are compared as numbers, so "10" ranks above "9" where a string comparison would put
     * "9" first.
     */
    @Test
    public void paranoidAndroidOrdersByBuild() throws Exception {
        String url = serve("/pa/bacon", "application/json", "{\"updates\":["
                + "{\"build\":\"9\",\"name\":\"pa-9.zip\",\"url\":\"http://h/9\"},"
                + "{\"build\":\"10\",\"name\":\"pa-10.zip\",\"url\":\"http://h/10\"}]}");
        assertEquals("[pa-10.zip, pa-9.zip]", releases("Paranoid Android", "stable",
                url.replace("bacon", "{device}")).toString());
    }
}
