package com.dravedex.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.dravedex.main.R;

/**
 * Builds the dialogs' title and text; the caller adds the buttons or items.
 */
public class DialogManager {

    private Context context;

    public DialogManager(Context context) {
        this.context = context;
    }

    public AlertDialog.Builder stopDownload() {
        return new AlertDialog.Builder(context).setTitle(R.string.stop_download)
                .setMessage(R.string.stop_download_info);
    }

    public AlertDialog.Builder recoveries() {
        return new AlertDialog.Builder(context).setTitle(R.string.recovery);
    }
}
