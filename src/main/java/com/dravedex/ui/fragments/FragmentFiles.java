/*
 * Lists the zips that FileOperation.romFiles finds, newest first. Each row shows the file name,
 * its type from Installer.type and its release version, and a tap passes that file's path to
 * Installer.
 */
package com.dravedex.ui.fragments;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.dravedex.flashables.Flashable;
import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.main.R;
import com.dravedex.system.FileOperation;
import com.dravedex.ui.activities.Installer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded zips, with what each holds; a tap opens the Installer.
 */
public class FragmentFiles extends ListFragment {

    /**
     * Kept so that a tapped position maps back to its file; it is rebuilt together with the rows,
     * so both share one order.
     */
    private File[] files;

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up zips that were downloaded or deleted while the
        // screen was away.
        files = FileOperation.romFiles(getActivity());
        List<ListItem> items = new ArrayList<>();
        for (File file : files) {
            Flashable flashable = new Flashable(file);
            items.add(new ListItem(file.getName(), Installer.type(getActivity(), flashable),
                    flashable.getReleaseVersion(), R.drawable.ic_launcher));
        }
        setListAdapter(new ElementAdapter(getActivity(), items));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(new Intent(getActivity(), Installer.class)
                .putExtra(Installer.FILE, files[position].getAbsolutePath()));
    }
}
