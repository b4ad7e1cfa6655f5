/*
 * Fetches the stored device's releases in a background task and lists each one's name and URL. A
 * tap hands that release's name and URL to download, which opens Main with them as extras.
 * FragmentWeb reuses download for zips found in the manual repository.
 */
package com.dravedex.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.main.Main;
import com.dravedex.main.R;
import com.dravedex.roms.RomManager;
import com.dravedex.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The releases of the stored device; a tap downloads one.
 */
public class FragmentUpdates extends ListFragment {

    /**
     * Starts empty and is replaced by the task's result, so a row's position indexes the same
     * release.
     */
    private JSONArray releases = new JSONArray();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new ReleasesTask(getActivity()).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        JSONObject release = releases.optJSONObject(position);
        // optString gives an empty string for a missing name or URL, and that empty string is what
        // Main receives.
        download(getActivity(), release.optString("name"), release.optString("url"));
    }

    /**
     * Opens Main, which starts the download.
     */
    public static void download(Context context, String name, String url) {
        context.startActivity(new Intent(context, Main.class)
                .putExtra(Constants.ROM_NAME_DOWNLOAD, name)
                .putExtra(Constants.ROM_URL_DOWNLOAD, url));
    }

    private class ReleasesTask extends AsyncTask<Void, Void, JSONArray> {
        private Context context;
        private RomManager rm;

        ReleasesTask(Context context) {
            this.context = context;
            // The RomManager is created on the main thread; only getDeviceReleases runs on the
            // worker thread.
            this.rm = new RomManager(context);
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            return rm.getDeviceReleases();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // Runs on the main thread, so the list adapter can be replaced here.
            releases = result;
            List<ListItem> items = new ArrayList<>();
            for (int i = 0; i < result.length(); i++)
                items.add(new ListItem(result.optJSONObject(i).optString("name"),
                        result.optJSONObject(i).optString("url"), null, R.drawable.ic_launcher));
            setListAdapter(new ElementAdapter(context, items));
        }
    }
}
