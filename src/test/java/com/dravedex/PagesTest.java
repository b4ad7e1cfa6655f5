/*
 * Covers the three list pages of Main. Home shows the settings and the build and opens Download
 * from the row after them; Tools reboots to recovery through RootTools and shows the changelog;
 * Files lists the zips in the download folder with their type and release. Each test stores a
 * LineageOS setup first, and page builds a fresh Main each call and keeps it in main so tests can
 * read what it started. unroot resets RootTools' static flags and command list.
 */
package com.dravedex;

import static com.dravedex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;

import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.main.Main;
import com.dravedex.main.R;
import com.dravedex.system.Path;
import com.dravedex.ui.activities.Download;
import com.dravedex.ui.activities.Installer;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private Main main;

    @Before
    public void start() {
        prefs("rom", "LineageOS", "device", "bacon", "version", "nightly", "recovery", "twrp");
    }

    @After
    public void unroot() {
        RootTools.rooted = RootTools.accessGiven = false;
        RootTools.SENT.clear();
    }

    /**
     * Moving the pager and idling lets the fragment at that position be created and filled before
     * it is returned. Fragments are fetched by the same index as their page.
     */
    private ListFragment page(int position) {
        main = Robolectric.buildActivity(Main.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position, false);
        shadowOf(main.getMainLooper()).idle();
        return (ListFragment) main.getSupportFragmentManager().getFragments().get(position);
    }

    /**
     * Joins the three columns with "|"; a column that is not set shows as "null".
     */
    private String row(ListFragment page, int position) {
        ListItem item = (ListItem) page.getListAdapter().getItem(position);
        return item.getFirstElement() + "|" + item.getSecondElement() + "|" + item.getThirdElement();
    }

    @Test
    public void homeShowsSettingsAndBuildAndOpensReleases() {
        ListFragment home = page(0);
        assertEquals("ROM|LineageOS|null", row(home, 0));
        assertEquals("Device|bacon|null", row(home, 1));
        assertEquals("Release channel|nightly|null", row(home, 2));
        assertEquals("Android release|" + Build.VERSION.RELEASE + "|null", row(home, 3));
        assertEquals("Incremental|" + Build.VERSION.INCREMENTAL + "|null", row(home, 4));
        // Row 5 is the first row after the five information rows, and it opens Download.
        home.onListItemClick(home.getListView(), null, 5, 5);
        assertEquals(Download.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolsRebootsThroughRootAndShowsTexts() {
        ListFragment tools = page(1);
        // Row 0 reboots into recovery; without root it only shows a toast and sends nothing.
        tools.onListItemClick(tools.getListView(), null, 0, 0);
        assertEquals(main.getString(R.string.missing_root), ShadowToast.getTextOfLatestToast());
        assertTrue(RootTools.SENT.isEmpty());
        RootTools.rooted = RootTools.accessGiven = true;
        tools.onListItemClick(tools.getListView(), null, 0, 0);
        assertEquals(Arrays.asList("reboot recovery"), RootTools.SENT);

        // Row 1 shows the changelog, whose text starts with the version header.
        tools.onListItemClick(tools.getListView(), null, 1, 1);
        assertEquals("Changelog", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Version 0.4.2"));
    }

    @Test
    public void filesListsZipsWithWhatTheyHoldAndOpensTheInstaller() throws Exception {
        zip("rom.zip", "system/build.prop", "ro.build.version.release=7.1.2\n");
        zip("gapps.zip", "g.prop", "ro.addon.sdk=25\nro.build.version.release=7.1\n");
        // A text file named .zip must appear as an unreadable row rather than break the page.
        try (FileWriter notZip = new FileWriter(
                new File(Path.FileDir(RuntimeEnvironment.getApplication()), "broken.zip"))) {
            notZip.write("no zip");
        }
        ListFragment files = page(2);
        assertEquals(3, files.getListAdapter().getCount());
        String rows = "";
        for (int i = 0; i < 3; i++)
            rows += row(files, i) + ";";
        assertTrue(rows, rows.contains("rom.zip|ROM|7.1.2;"));
        assertTrue(rows, rows.contains("gapps.zip|GAPPS|7.1;"));
        assertTrue(rows, rows.contains("broken.zip|Unreadable file|;"));
        // Scans the process's open descriptors under /proc for any .zip still open, so reading the
        // zips, including the unreadable one, must close every file.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().endsWith(".zip"));
        files.onListItemClick(files.getListView(), null, 0, 0);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(Installer.FILE)
                .endsWith(".zip"));
    }

    @Test
    public void filterIgnoresCase() {
        // The adapter is built without a context; only its filter is used here.
        ElementAdapter adapter = new ElementAdapter(null, Arrays.asList(
                new ListItem("Bacon", null, null, -1), new ListItem("hammerhead", null, null, -1)));
        // "BA" and "ba" both find Bacon and nothing else, so case does not matter.
        assertEquals("Bacon", adapter.getFilteredData("BA").get(0).getFirstElement());
        assertEquals(1, adapter.getFilteredData("ba").size());
    }
}
