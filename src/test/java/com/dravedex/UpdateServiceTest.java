/*
 * Tests the update service under Robolectric against the local file server, which serves a
 * one-entry release list naming new.zip. Settings set up before each test point the service at
 * that list. One test checks that a release differing from the last download raises notification
 * 2, whose tap opens Download above Main. The other checks that a recent check time skips the
 * request, and that no notice appears once new.zip is the last download.
 */
package com.dravedex;

import static com.dravedex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dravedex.main.Main;
import com.dravedex.services.UpdateService;
import com.dravedex.ui.activities.Download;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void releases() {
        String url = serve("/updates/bacon/nightly", "application/json", "{\"response\":["
                + "{\"datetime\":5,\"filename\":\"new.zip\",\"url\":\"http://h/new.zip\"}]}");
        // Replacing bacon/nightly with the placeholders makes a URL template that leads back to
        // the served path only when they are filled with the stored device and version.
        prefs("rom", "LineageOS", "device", "bacon", "version", "nightly",
                "fallback_device_releases_url", url.replace("bacon/nightly", "{device}/{romType}"));
    }

    @Test
    public void newReleaseIsNotifiedAndOpensDownloadAboveMain() throws Exception {
        // Differs from the listed new.zip, so the release counts as new.
        prefs("last_downloaded_rom", "old.zip");
        ServiceController<UpdateService> service =
                Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        waitFor(() -> notifications.getNotification(2) != null);
        Notification notification = notifications.getNotification(2);
        assertEquals("New ROM release found", notification.extras.getString(Notification.EXTRA_TITLE));
        // Main comes first in the saved stack, so backing out of Download lands in Main.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(Main.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(Download.class.getName(), stack[1].getComponent().getClassName());
        assertNotNull(pref("last_check_update"));
        service.destroy();
    }

    @Test
    public void noCheckWithinTheIntervalAndNoNoticeForTheDownloadedRelease() throws Exception {
        prefs("last_check_update", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // HITS is static and shared across tests, so earlier requests are cleared before counting.
        HITS.clear();
        ServiceController<UpdateService> service =
                Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        // A fixed sleep stands in for waitFor, since the test waits for a request that must never
        // arrive.
        Thread.sleep(500);
        assertNull(HITS.get("/updates/bacon/nightly"));
        service.destroy();

        prefs("last_downloaded_rom", "new.zip");
        // ThreadUpdate is an inner class, so it needs the service instance; running it directly
        // skips the interval check.
        final UpdateService.ThreadUpdate check = service.get().new ThreadUpdate();
        check.execute();
        waitFor(() -> check.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(notifications.getNotification(2));
    }
}
