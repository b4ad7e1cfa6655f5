/*
 * Shows six fixed rows: the stored ROM, device and release channel from PreferencesManager, the
 * phone's Android release and incremental build from Device, and a last row that opens the
 * Download screen.
 */
package com.dravedex.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.dravedex.device.Device;
import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.main.R;
import com.dravedex.ui.activities.Download;
import com.dravedex.util.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored ROM, device and channel, the phone's build, and the way to its releases.
 */
public class FragmentHome extends ListFragment {

    /**
     * Index of the releases row, the sixth and last one added; adding or reordering rows must keep
     * this value in step.
     */
    private static final int RELEASES = 5;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PreferencesManager prefm = new PreferencesManager(getActivity());
        int icon = R.drawable.ic_perm_device_information_black_24dp;
        List<ListItem> items = new ArrayList<>();
        // The settings are read once, when the activity is created, so values changed elsewhere
        // appear only after the fragment is created again.
        items.add(new ListItem(getString(R.string.rom), prefm.getROM(), null, icon));
        items.add(new ListItem(getString(R.string.device), prefm.getDevice(), null, icon));
        items.add(new ListItem(getString(R.string.release_channel), prefm.getVersion(), null,
                icon));
        items.add(new ListItem(getString(R.string.android_release), Device.getVersionRelease(),
                null, icon));
        items.add(new ListItem(getString(R.string.incremental), Device.getIncremental(), null,
                icon));
        items.add(new ListItem(getString(R.string.releases), null, null, R.drawable.ic_launcher));
        setListAdapter(new ElementAdapter(getActivity(), items));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Taps on the five information rows, positions 0 to 4, do nothing.
        if (position == RELEASES)
            startActivity(new Intent(getActivity(), Download.class));
    }
}
