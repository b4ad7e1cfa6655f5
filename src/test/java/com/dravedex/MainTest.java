package com.dravedex;

import static com.dravedex.TestSupport.pref;
import static com.dravedex.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(Setup.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void configuredStartShowsTabsReceiverAndPrompts() {
        prefs("rom", "LineageOS", "device", "bacon", "version", "nightly");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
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
        new UpdateReceiver().onReceive(main, broadcast);
        assertEquals(UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());

        // The root prompt came last; the recovery list under it stores the chosen value
        assertEquals(main.getString(R.string.missing_root),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AlertDialog recoveries = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("CWM", shadowOf(recoveries).getItems()[1]);
        shadowOf(recoveries).clickOnItem(1);
        assertEquals("cwm", pref("recovery"));
    }

    @Test
    public void rootPromptFollowsRootState() {
        prefs("rom", "Slim", "version", "weekly", "recovery", "twrp");
        RootTools.rooted = true;
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(main.getString(R.string.missing_root_access),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowDialog.reset();
        RootTools.accessGiven = true;
        Robolectric.buildActivity(Main.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownRomShowsTabsAndOpensSetup() {
        prefs("rom", "Other", "version", "nightly");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(Setup.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
