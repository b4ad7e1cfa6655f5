/*
 * Drives the Installer activity on small zips built by TestSupport.zip. It checks what the
 * activity reads from each zip's properties, which recovery command it sends through RootTools,
 * and what it stores so Main can delete the file later. RootTools.rooted, accessGiven and the SENT
 * command list are static, so unroot resets all three after each test; otherwise root state and
 * commands would carry into the next test.
 */
package com.dravedex;

import static com.dravedex.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.dravedex.flashables.Flashable;
import com.dravedex.main.Main;
import com.dravedex.main.R;
import com.dravedex.ui.activities.Installer;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstallerTest {

    @After
    public void unroot() {
        RootTools.rooted = RootTools.accessGiven = false;
        RootTools.SENT.clear();
    }

    /**
     * Opens the Installer on the given path and presses install at once. Each call builds a new
     * activity, so a test can call it again after changing root state or the recovery preference.
     */
    private Installer install(File zip) {
        Installer installer = Robolectric.buildActivity(Installer.class,
                new Intent(RuntimeEnvironment.getApplication(), Installer.class)
                        .putExtra(Installer.FILE, zip.getPath())).setup().get();
        installer.findViewById(R.id.install).performClick();
        return installer;
    }

    @Test
    public void romInstallsThroughRecoveryAndIsCleanedUpOnceRunning() throws Exception {
        // The zip's incremental equals the running build's, so after the install the stored id
        // matches the device and Main treats the ROM as installed.
        File rom = zip("rom.zip", "system/build.prop", "ro.build.version.release=7.1.2\n"
                + "ro.build.version.incremental=" + Build.VERSION.INCREMENTAL + "\n");
        prefs("rom", "LineageOS", "version", "nightly", "recovery", "twrp",
                "preference_delete_files", "after_install");
        Installer installer = install(rom);
        // The info view shows one line each for the file name, the type, the release and the
        // incremental.
        assertEquals(Arrays.asList("rom.zip", "ROM", "7.1.2", Build.VERSION.INCREMENTAL),
                Arrays.asList(((TextView) installer.findViewById(R.id.info)).getText().toString()
                        .split("\n")));
        // Without root the install ends in a toast: no command is sent and nothing is stored for
        // cleanup.
        assertEquals(installer.getString(R.string.missing_root), ShadowToast.getTextOfLatestToast());
        assertTrue(RootTools.SENT.isEmpty());
        assertNull(pref("last_installed_rom_file"));

        RootTools.rooted = RootTools.accessGiven = true;
        install(rom);
        // With TWRP the zip is appended to openrecoveryscript, and then the phone reboots into
        // recovery.
        assertEquals(Arrays.asList("echo 'install " + rom.getAbsolutePath()
                + "' >> /cache/recovery/openrecoveryscript", "reboot recovery"), RootTools.SENT);
        assertEquals(Build.VERSION.INCREMENTAL, pref("last_installed_rom_id"));
        // A Main start with after_install and a matching incremental deletes the installed zip.
        Robolectric.buildActivity(Main.class).setup();
        assertFalse(rom.exists());
    }

    @Test
    public void eachRecoveryGetsItsOwnScriptAndGappsLeaveNoCleanup() throws Exception {
        // A zip whose properties sit in g.prop is treated as GApps.
        File gapps = zip("gapps.zip", "g.prop", "ro.addon.sdk=25\n");
        RootTools.rooted = RootTools.accessGiven = true;
        prefs("recovery", "cwm");
        install(gapps);
        prefs("recovery", "cwm_based");
        install(gapps);
        String path = gapps.getAbsolutePath();
        // cwm appends an install_zip call to extendedcommand, and cwm_based appends an
        // --update_package line to command. Each install is followed by its own reboot.
        assertEquals(Arrays.asList(
                "echo 'install_zip(\"" + path + "\");' >> /cache/recovery/extendedcommand",
                "reboot recovery",
                "echo '--update_package=" + path + "' >> /cache/recovery/command",
                "reboot recovery"), RootTools.SENT);
        // A GApps install stores no file for Main to delete.
        assertNull(pref("last_installed_rom_file"));
    }

    @Test
    public void sdkValueThatIsNoNumberStillReadsTheRest() throws Exception {
        // "N" is not a number, so getSDKVersion reports -1, yet the release line after it is still
        // read.
        Flashable flashable = new Flashable(zip("odd.zip", "system/build.prop",
                "ro.build.version.sdk=N\nro.build.version.release=7.0\n"));
        flashable.getType();
        assertTrue(flashable.isROM());
        assertEquals("7.0", flashable.getReleaseVersion());
        assertEquals(-1, flashable.getSDKVersion());
    }
}
