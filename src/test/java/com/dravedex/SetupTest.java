/*
 * Walks the Setup pager. Page 0 greets, pages 1 to 4 each load a ROM's devices from the API at
 * API.BASE, and page 5 takes a manual repository URL. Choosing stores rom, device and channel in
 * preferences and then opens Main. The activity is built fresh for each test by the field
 * initializer.
 */
package com.dravedex;

import static com.dravedex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravedex.app.API;
import com.dravedex.main.Main;
import com.dravedex.main.R;
import com.dravedex.roms.RomManager;
import com.dravedex.ui.activities.Setup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    private Setup setup = Robolectric.buildActivity(Setup.class).setup().get();

    /**
     * Selects the page and idles so that its fragment and view exist before they are read.
     */
    private View page(int position) {
        ((ViewPager) setup.findViewById(R.id.pager)).setCurrentItem(position, false);
        shadowOf(setup.getMainLooper()).idle();
        return TestSupport.page(setup, position).getView();
    }

    @Test
    public void romPageStoresRomDeviceAndChannelThenOpensMain() throws Exception {
        // Points the API at the test server, where MIUI has no devices and LineageOS has two.
        API.BASE = serve("/", "text/plain", "");
        serve("/rom/miui/devices", "application/json", "[]");
        serve("/rom/lineageos/devices", "application/json", "["
                + "{\"manufacturer\":\"OnePlus\",\"codename\":\"bacon\",\"fullname\":\"One\",\"id\":\"1\"},"
                + "{\"manufacturer\":\"Google\",\"codename\":\"hammerhead\",\"fullname\":\"Nexus 5\",\"id\":\"2\"}]");
        String[] titles = {"Welcome! Swipe to choose your ROM.", "LineageOS", "MIUI",
                "Paranoid Android", "Slim", "Manual repository"};
        // Every page, opened from the last back to the first, must carry its own title.
        for (int i = titles.length - 1; i >= 0; i--)
            assertEquals(titles[i], ((TextView) page(i).findViewById(R.id.title)).getText());
        // The welcome page has no choose button.
        assertEquals(View.GONE, page(0).findViewById(R.id.choose).getVisibility());

        final ListView miui = (ListView) page(2).findViewById(R.id.list);
        page(2).findViewById(R.id.choose).performClick();
        waitFor(() -> miui.getAdapter() != null);
        // Choosing MIUI stores the ROM even though its device list is empty.
        assertEquals(0, miui.getCount());
        assertEquals("MIUI", pref("rom"));

        final ListView devices = (ListView) page(1).findViewById(R.id.list);
        page(1).findViewById(R.id.choose).performClick();
        waitFor(() -> devices.getAdapter() != null);
        assertEquals(2, devices.getCount());
        // Picking row 1, hammerhead, opens the channel dialog. Its item 2 stores "weekly" and ends
        // Setup.
        devices.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("LineageOS", pref("rom"));
        assertEquals("hammerhead", pref("device"));
        assertEquals("weekly", pref("version"));
        assertTrue(setup.isFinishing());

        Intent next = shadowOf(setup).getNextStartedActivity();
        // Main started from Setup's intent stays open with its three tabs.
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        assertFalse(main.isFinishing());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void manualPageStoresTheRepository() {
        String url = serve("/repo/", "text/html", "");
        View manual = page(5);
        ((EditText) manual.findViewById(R.id.repository)).setText(url);
        manual.findViewById(R.id.choose).performClick();
        assertEquals("Manual port", pref("rom"));
        // The manual port returns the stored repository unchanged as its release URL.
        assertEquals(url, new RomManager(setup).getRom()
                .buildDeviceReleasesUrl(pref("device"), pref("version"), null));
        assertEquals(Main.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }
}
