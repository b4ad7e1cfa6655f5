/*
 * Runs Main once with settings taken from system properties and prints what it shows: the action
 * bar title, the tabs, the rows of the visible page, the dialogs, the broadcasts, the started
 * activities and services, and whether Main is finishing. Nothing is asserted; each section reads
 * or drains Robolectric's records after the main looper has been idled.
 */
package com.dravedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;

import com.dravedex.app.API;
import com.dravedex.lists.ListItem;
import com.dravedex.main.Main;
import com.dravedex.main.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, and prints what Main shows. The stored
 * settings come from -Drom, -Ddevice, -Dchannel, -Drepository and -Drecovery; -Dbase points
 * API.BASE at a server. Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // The "channel" property is stored under the version key. Properties that are not set
        // leave the preference untouched.
        for (String key : new String[]{"rom", "device", "channel", "repository", "recovery"})
            if (System.getProperty(key) != null)
                TestSupport.prefs(key.equals("channel") ? "version" : key, System.getProperty(key));
        if (System.getProperty("base") != null)
            API.BASE = System.getProperty("base");

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Idling lets posted dialogs, broadcasts and page loads happen before anything is printed.
        shadowOf(main.getMainLooper()).idle();
        System.out.println("bar: " + main.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("tab: " + tabs.getTabAt(i).getText());
        // getFragments can be null when no fragment was added. Only a page whose user-visible hint
        // is true prints its rows.
        if (main.getSupportFragmentManager().getFragments() != null)
            for (Fragment page : main.getSupportFragmentManager().getFragments())
                for (int i = 0; page.getUserVisibleHint()
                        && i < ((ListFragment) page).getListAdapter().getCount(); i++) {
                    ListItem row = (ListItem) ((ListFragment) page).getListAdapter().getItem(i);
                    System.out.println("row: " + row.getFirstElement() + " | " + row.getSecondElement());
                }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
            // A dialog with an empty message is a list, so its items are printed instead.
            System.out.println("dialog: " + alert.getTitle() + ": " + (alert.getMessage().length()
                    > 0 ? alert.getMessage() : Arrays.toString(alert.getItems())));
        }
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            System.out.println("broadcast to: " + intent.getComponent().getShortClassName());
        Intent started;
        // An intent without a component is implicit, so its action is printed in place of a class
        // name.
        while ((started = shadowOf(main).getNextStartedActivity()) != null)
            System.out.println("started activity: " + (started.getComponent() == null
                    ? started.getAction() : started.getComponent().getShortClassName()));
        // Drains the started services in the order they were started.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            System.out.println("started service: " + started.getComponent().getShortClassName());
        System.out.println(main.isFinishing() ? "Main finished" : "Main open");
    }
}
