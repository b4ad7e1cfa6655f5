/*
 * Lists four fixed tools. The first sends a reboot into recovery to the root shell through
 * Installer.runAsRoot. The others show a dialog under the row's title, with HTML text from
 * Changes.
 */
package com.dravedex.ui.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.dravedex.app.Changes;
import com.dravedex.commands.Command;
import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.main.R;
import com.dravedex.ui.activities.Installer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reboot into recovery, then the changelog, PRO features and thanks.
 */
public class FragmentTools extends ListFragment {

    /**
     * This order sets both the rows and the index into texts in onListItemClick.
     */
    private static final int[] TITLES = {R.string.reboot_recovery, R.string.changelog,
            R.string.pro_features, R.string.thanks};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<ListItem> items = new ArrayList<>();
        for (int title : TITLES)
            items.add(new ListItem(getString(title), null, null, R.drawable.ic_launcher));
        setListAdapter(new ElementAdapter(getActivity(), items));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Changes changes = new Changes();
        // Built on each tap; slot 0 stays null because the reboot row never opens a dialog.
        String[] texts = {null, changes.changelog(), changes.proFeatures(), changes.thanks()};
        // The reboot command is marked as needing no command file, so runAsRoot sends the line
        // straight to the shell.
        if (position == 0)
            Installer.runAsRoot(getActivity(),
                    Collections.singletonList(new Command("reboot recovery", false)));
        else
            new AlertDialog.Builder(getActivity()).setTitle(TITLES[position])
                    .setMessage(Html.fromHtml(texts[position]))
                    .setPositiveButton(android.R.string.ok, null).show();
    }
}
