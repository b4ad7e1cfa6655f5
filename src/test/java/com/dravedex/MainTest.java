/*
 * Starts Main under different stored settings and checks the branch it takes: with nothing stored
 * it hands over to Setup, with a known ROM it shows tabs and sends the update broadcast before the
 * recovery and root prompts, and with an unknown ROM it shows tabs but opens Setup. It also checks
 * that zip deletion on resume follows the delete setting, and that values set in Preferences come
 * back through PreferencesManager. The root flags are static, so unroot clears them after each
 * test.
 */
package com.dravedex;

import static com.dravedex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dravedex.main.Main;
import com.dravedex.main.R;
import com.dravedex.receivers.UpdateReceiver;
import com.dravedex.services.UpdateService;
import com.dravedex.ui.activities.Setup;
import com.stericson.RootTools.RootTools;

import android.preference.ListPreference;

import com.dravedex.device.Device;
import com.dravedex.system.Path;
import com.dravedex.ui.activities.Preferences;
import com.dravedex.util.PreferencesManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void unroot() {
        RootTools.rooted = RootTools.accessGiven = false;
    }

    @Test
    public void firstStartHandsOverToSetup() {
        // With no preferences stored, Main starts Setup and finishes itself.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(Setup.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void configuredStartShowsTabsReceiverAndPrompts() {
        // No recovery is stored, so Main also asks for one.
        prefs("rom", "LineageOS", "device", "bacon", "version", "nightly");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Idling lets posted work, such as the broadcast and the dialogs, run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Files", tabs.getTabAt(2).getText());
        tabs.getTabAt(2).select();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertFalse(main.isFinishing());

        // The broadcast went to UpdateReceiver, which starts UpdateService
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(UpdateReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());

        // The root prompt came last; the recovery list under it stores the chosen value
        assertEquals(main.getString(R.string.missing_root),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The recovery chooser is the first dialog shown, under the root prompt. Item 1 is shown
        // as "CWM" but stored as "cwm".
        AlertDialog recoveries = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("CWM", shadowOf(recoveries).getItems()[1]);
        shadowOf(recoveries).clickOnItem(1);
        assertEquals("cwm", pref("recovery"));
    }

    @Test
    public void rootPromptFollowsRootState() {
        // A recovery is stored, so the only dialog left is the root prompt.
        prefs("rom", "Slim", "version", "weekly", "recovery", "twrp");
        RootTools.rooted = true;
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Rooted without access gives missing_root_access.
        assertEquals(main.getString(R.string.missing_root_access),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clears the first start's dialog so that the null check below sees only the second start,
        // where access is given and no prompt appears.
        ShadowDialog.reset();
        RootTools.accessGiven = true;
        Robolectric.buildActivity(Main.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownRomShowsTabsAndOpensSetup() {
        // "Other" is no ROM that Main knows. Main stays open with its three tabs, starts Setup and
        // sends no update broadcast.
        prefs("rom", "Other", "version", "nightly");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(Setup.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void cleanupOnResumeFollowsTheSetting() throws Exception {
        prefs("rom", "LineageOS", "version", "nightly", "recovery", "twrp");
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // The three zips get times of 1000000, 2000000 and 3000000 ms, so 0.zip is the oldest.
        File[] zips = new File[3];
        for (int i = 0; i < 3; i++) {
            zips[i] = new File(Path.FileDir(controller.get()), i + ".zip");
            assertTrue(zips[i].createNewFile() && zips[i].setLastModified(1000000L * (i + 1)));
        }
        String key = controller.get().getString(R.string.preference_delete_files);
        // The setting is read again on each resume; "no" deletes nothing.
        prefs(key, "no");
        controller.pause().resume();
        // "two" is not a number and deletes nothing either.
        prefs(key, "two");
        controller.pause().resume();
        assertTrue(zips[0].exists());
        // "2" keeps the two newest zips, so only 0.zip is deleted.
        prefs(key, "2");
        controller.pause().resume();
        assertFalse(zips[0].exists());
        assertTrue(zips[1].exists() && zips[2].exists());

        // after_install deletes last_installed_rom_file only when last_installed_rom_id matches
        // the running incremental. Here the id differs, so 1.zip stays.
        prefs(key, "after_install", "last_installed_rom_id", "other",
                "last_installed_rom_file", zips[1].getPath());
        controller.pause().resume();
        assertTrue(zips[1].exists());
        // With a matching id the file is deleted, and both keys are removed so the deletion is not
        // repeated.
        prefs("last_installed_rom_id", Device.getIncremental());
        controller.pause().resume();
        assertFalse(zips[1].exists());
        assertNull(pref("last_installed_rom_id"));
        assertNull(pref("last_installed_rom_file"));
    }

    @Test
    public void menuOpensSetupAndSettingsThatTheAppReads() {
        prefs("rom", "LineageOS", "version", "nightly", "recovery", "twrp");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The menu's setup and settings entries each start their own activity.
        shadowOf(main).clickMenuItem(R.id.action_setup);
        assertEquals(Setup.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(Preferences.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Values set on the Preferences screen are stored in the shared preferences that the app
        // reads. The interval is stored as the string "6" and read back as the int 6.
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        ((ListPreference) settings.findPreference("recovery")).setValue("cwm_based");
        ((ListPreference) settings.findPreference("check_update_interval")).setValue("6");
        ((ListPreference) settings.findPreference(main.getString(R.string.preference_delete_files)))
                .setValue("after_install");
        PreferencesManager prefm = new PreferencesManager(main);
        assertEquals("cwm_based", prefm.getRecovery());
        assertEquals(6, prefm.getCheckUpdateInterval());
        assertEquals("after_install", pref(main.getString(R.string.preference_delete_files)));
    }
}
