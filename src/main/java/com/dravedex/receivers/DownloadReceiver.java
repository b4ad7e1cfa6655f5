/*
 * Updates a single download notification from DownloadService's results. Each progress report
 * arrives here on the Handler's thread, edits the shared builder, and is posted again under
 * DownloadService.ID, so the same notification is replaced each time. Progress -1 marks a stopped
 * download, 100 a finished one, and any other value is a percentage.
 */
package com.dravedex.receivers;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;

import com.dravedex.main.R;
import com.dravedex.services.DownloadService;
import com.dravedex.util.PreferencesManager;

/**
 * Turns DownloadService's progress into the download notification.
 */
public class DownloadReceiver extends ResultReceiver {

    private Context context;
    private NotificationManager notifyManager;
    private NotificationCompat.Builder builder;

    public DownloadReceiver(Context context, Handler handler, NotificationManager notifyManager,
                            NotificationCompat.Builder builder) {
        super(handler);
        this.context = context;
        this.notifyManager = notifyManager;
        this.builder = builder;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Any other result code leaves the notification as it is.
        if (resultCode != DownloadService.UPDATE_PROGRESS)
            return;
        int progress = resultData.getInt(DownloadService.PROGRESSNAME);
        if (progress == -1) {
            // A maximum of 0 in setProgress(0, 0, false) removes the bar, leaving only the text.
            builder.setContentText(context.getString(R.string.download_stopped))
                    .setProgress(0, 0, false);
        } else if (progress == 100) {
            builder.setContentText(DownloadService.FINISHED).setProgress(0, 0, false);
            // Only a finished download records its ROM name, read from the service's ROM_NAME
            // extra.
            new PreferencesManager(context)
                    .setLastDownloadedROM(resultData.getString(DownloadService.ROM_NAME));
        } else {
            // For example, 42 draws the bar at 42 of 100, and the text from earlier updates stays.
            builder.setProgress(100, progress, false);
        }
        notifyManager.notify(DownloadService.ID, builder.build());
    }
}
