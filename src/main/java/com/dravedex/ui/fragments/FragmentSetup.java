/*
 * Runs one setup page and stores the user's choices through PreferencesManager. Page 0 only shows
 * its title. On any other page, the choose button stores the ROM and clears the fallback releases
 * URL. The manual port then saves the typed repository and opens Main at once, while any other ROM
 * fetches its devices in DevicesTask. Tapping a device stores its codename and opens a dialog of
 * release channels, and picking a channel stores it and opens Main.
 */
package com.dravedex.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.main.Main;
import com.dravedex.main.R;
import com.dravedex.roms.RomManager;
import com.dravedex.util.PreferencesManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of Setup: the welcome text, or one ROM whose devices and release channel the user
 * chooses, or the manual repository.
 */
public class FragmentSetup extends Fragment {

    /**
     * These are read from the arguments in onCreateView rather than kept from the constructor,
     * because a recreated page has only its arguments.
     */
    private String title;
    private String rom;
    private int position;
    private PreferencesManager prefm;
    private ListView list;
    /**
     * Starts empty and is replaced by the task's result; its indexes match the list's rows because
     * both come from that one array.
     */
    private JSONArray devices = new JSONArray();

    /**
     * For Android, which recreates the page from its arguments.
     */
    public FragmentSetup() {
    }

    /**
     * Stores the values as arguments, so Android can restore them when it rebuilds the page
     * through the empty constructor.
     */
    public FragmentSetup(String title, String rom, int position) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("rom", rom);
        arguments.putInt("position", position);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup, container, false);
        title = getArguments().getString("title");
        rom = getArguments().getString("rom");
        position = getArguments().getInt("position");
        prefm = new PreferencesManager(getActivity());
        ((TextView) view.findViewById(R.id.title)).setText(title);
        // This is the same manual port string that Download compares against to leave official
        // mode.
        final boolean manual = rom.equals(getString(R.string.manual_port));
        final EditText repository = (EditText) view.findViewById(R.id.repository);
        repository.setVisibility(manual ? View.VISIBLE : View.GONE);
        View choose = view.findViewById(R.id.choose);
        // The welcome page, position 0, has nothing to choose.
        choose.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefm.setROM(rom);
                // A releases URL found for the previous ROM does not serve this one
                prefm.setFallbackDeviceReleasesUrl(null);
                if (manual) {
                    prefm.setRepository(repository.getText().toString());
                    // Custom puts the device and channel into its URL, so neither may be null
                    prefm.setDevice("");
                    prefm.setVersion("");
                    openMain();
                } else {
                    // Devices are fetched off the main thread, and the list is filled when the
                    // task finishes.
                    new DevicesTask(getActivity()).execute();
                }
            }
        });
        list = (ListView) view.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                prefm.setDevice(devices.optJSONObject(i).optString("codename"));
                chooseChannel();
            }
        });
        return view;
    }

    private void chooseChannel() {
        // The channel's own text is stored as the version, so these array strings are what later
        // readers of getVersion receive.
        final String[] channels = getResources().getStringArray(R.array.arrayRomTypes);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.release_channel)
                .setItems(channels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefm.setVersion(channels[which]);
                        openMain();
                    }
                }).show();
    }

    private void openMain() {
        // CLEAR_TOP drops any activities stacked above an existing Main, and finishing Setup keeps
        // the back button from returning to it.
        startActivity(new Intent(getActivity(), Main.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        getActivity().finish();
    }

    private class DevicesTask extends AsyncTask<Void, Void, JSONArray> {
        private Context context;

        DevicesTask(Context context) {
            this.context = context;
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            // Runs on a worker thread; onPostExecute then receives the array on the main thread.
            return new RomManager(context).getSupportedDevices();
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            devices = result;
            List<ListItem> items = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                JSONObject device = result.optJSONObject(i);
                // Each row shows the codename with the full name under it, and passes -1 as the
                // icon.
                items.add(new ListItem(device.optString("codename"),
                        device.optString("fullname"), null, -1));
            }
            list.setAdapter(new ElementAdapter(context, items));
        }
    }
}
