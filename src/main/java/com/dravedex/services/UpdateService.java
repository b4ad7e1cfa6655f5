/*
 * Checks in the background, on a repeating timer, whether a newer release exists for the device,
 * and posts a notification when one does. Each start command replaces the timer, whose task calls
 * checkForUpdate. That method adds the preferred interval to the stored last-check time and, once
 * that time has passed, runs ThreadUpdate. ThreadUpdate fetches the device releases off the main
 * thread and compares the first release's name with the last downloaded ROM, calling
 * setNotification when they differ. In this service, setNotification is the only place the
 * last-check time is written.
 */
package com.dravedex.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.dravedex.main.R;
import com.dravedex.roms.RomManager;
import com.dravedex.ui.activities.Download;
import com.dravedex.ui.activities.Installer;
import com.dravedex.util.PreferencesManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class represents a service that checks new updates in the background
 *
 */
public class UpdateService extends Service {
    /**
     * Fixed notification ID, so a new update notification replaces any earlier one still shown.
     */
    private int NOTIFICATION_UPDATE_ID = 2;
    /**
     * The same pattern writes and parses the stored last-check time; if the two uses differ,
     * parsing fails.
     */
    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Timer timer;

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The interval preference is in hours; multiplying by 3600000 gives milliseconds, e.g. 6
        // hours becomes 21600000.
        int interval = new PreferencesManager(this).getCheckUpdateInterval() * 3600000;
        // Cancelling the previous timer keeps repeated start commands from stacking several
        // periodic checks.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // A zero delay runs the first check at once, then once per interval on the timer's own
        // thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                checkForUpdate();
            }
        }, 0, interval);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * @brief checkForUpdate Check if we need to check for update and check if
     * they are updates
     */
    private void checkForUpdate() {
        PreferencesManager prefm = new PreferencesManager(this);
        String lastUpdate = prefm.getLastCheckUpdate();
        ThreadUpdate threadUpdate = new ThreadUpdate();
        // No stored check time means no check has been recorded yet, so the fetch starts straight
        // away.
        if (lastUpdate == null) {
            threadUpdate.execute();
        } else {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
                Date lastUpdateDate = formatter.parse(lastUpdate);

                // Compute last update date to compare it with current date
                Calendar cal = Calendar.getInstance();
                cal.setTime(lastUpdateDate);
                // The due time is the last check plus the interval in hours: a check stored at
                // 10:00 with an interval of 6 becomes due after 16:00.
                cal.add(Calendar.HOUR_OF_DAY, prefm.getCheckUpdateInterval());

                // Need to check latest update ?
                if (new Date().after(cal.getTime())) {
                    threadUpdate.execute();
                }
            } catch (ParseException e) {
                // An unparsable stored time is only logged, and no fetch runs on this tick.
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only through start commands.
        return null;
    }

    /**
     * Build a notification to notify that an update is available
     */
    private void setNotification() {
        Resources res = getResources();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                getApplicationContext()).setSmallIcon(
                R.drawable.ic_perm_device_information_black_24dp)
                .setContentTitle(res.getString(R.string.update_found))
                .setContentText(res.getString(R.string.download_complete_info))
                .setAutoCancel(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Change notification colour
            mBuilder.setColor(ContextCompat.getColor(this, R.color.primary_color));
        }

        Intent resultIntent = new Intent(this, Download.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Puts the parent activities of Installer beneath the Download screen, so Back from the
        // notification leads through them.
        stackBuilder.addParentStack(Installer.class);
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 before this
        // one is created.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.notify(NOTIFICATION_UPDATE_ID, mBuilder.build());

        // Store last check update to update next time
        PreferencesManager prefm = new PreferencesManager(this);
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        String dateFormated = formatter.format(new Date());
        // The check time is saved only when a notification is posted, so after a fetch that finds
        // nothing new, the next timer tick still finds the check due.
        prefm.setLastCheckUpdate(dateFormated);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onDestroy();
    }

    public class ThreadUpdate extends AsyncTask<String, Integer, JSONArray> {
        private PreferencesManager prefm;
        private RomManager rm;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The managers are built in onPreExecute, before the background fetch uses the release
            // manager.
            prefm = new PreferencesManager(UpdateService.this);
            rm = new RomManager(UpdateService.this);
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return rm.getDeviceReleases();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            String lastDownloadedROM = prefm.getLastDownloadedROM();
            try {
                // Only the first entry of the releases array is compared; an empty array or a
                // missing name raises JSONException, which skips the notification.
                String romName = result.getJSONObject(0).getString("name");
                // A null last-downloaded ROM counts as different, so a notification appears when
                // nothing has been downloaded yet.
                if (lastDownloadedROM == null
                        || !lastDownloadedROM.equals(romName)) {
                    setNotification();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
