/*
 * Starts UpdateService on each broadcast it receives, whatever the intent's action, and passes no
 * extras to it.
 */
package com.dravedex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravedex.services.UpdateService;

/**
 * Starts the background update check.
 */
public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, UpdateService.class));
    }
}
