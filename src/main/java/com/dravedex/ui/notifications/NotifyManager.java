/*
 * Builds the download notification that DownloadReceiver later edits and posts again.
 */
package com.dravedex.ui.notifications;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.dravedex.main.R;

public class NotifyManager {

    private Context context;

    public NotifyManager(Context context) {
        this.context = context;
    }

    /**
     * The download notification, at 0 %, titled with the ROM's name.
     */
    public NotificationCompat.Builder startDownload(String url, String rom) {
        // The URL stays as the text while the bar runs from 0 to 100; DownloadReceiver replaces
        // the text only when the download stops or finishes.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_perm_device_information_black_24dp)
                .setContentTitle(rom)
                .setContentText(url)
                .setProgress(100, 0, false);
    }
}
