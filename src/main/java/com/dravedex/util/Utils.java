package com.dravedex.util;

import android.content.Context;

import com.dravedex.main.Main;
import com.dravedex.services.DownloadService;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static boolean isDownloadServiceRunning(Context context) {
        return Main.isMyServiceRunning(context, DownloadService.class);
    }

    /**
     * A device as the ROM classes list it; the codename is what the release URLs take.
     */
    public static JSONObject setJSONDevice(String manufacturer, String codename, String fullname,
                                           String id) throws JSONException {
        return new JSONObject().put("manufacturer", manufacturer).put("codename", codename)
                .put("fullname", fullname).put("id", id);
    }

    /**
     * A release: its file name and the URL it downloads from.
     */
    public static JSONObject setJSONRelease(String name, String url) throws JSONException {
        return new JSONObject().put("name", name).put("url", url);
    }
}
