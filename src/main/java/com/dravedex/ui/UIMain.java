package com.dravedex.ui;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;

import com.dravedex.main.R;

/**
 * Sets up the bar and the tab strip of the app's screens.
 */
public class UIMain {

    private Activity activity;

    public UIMain(Activity activity) {
        this.activity = activity;
    }

    public UIMain getUi() {
        return this;
    }

    public void registerActionBar(ActionBar actionBar, String title, boolean showHomeAsUp) {
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /**
     * Gives the main screen's tab strip the app's colour.
     */
    public void create() {
        activity.findViewById(R.id.tab_layout).setBackgroundColor(
                ContextCompat.getColor(activity, R.color.primary_color));
    }
}
