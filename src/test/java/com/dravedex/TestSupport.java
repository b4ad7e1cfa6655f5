package com.dravedex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import com.dravedex.main.R;
import com.dravedex.system.Path;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Shared test helpers: one small file server on 127.0.0.1, stored settings, and waiting for
 * work done off the main thread.
 */
public class TestSupport {

    private static HttpServer server;
    private static final Map<String, Object[]> FILES = new HashMap<>();
    /** How many requests each path got. */
    public static final Map<String, Integer> HITS = new HashMap<>();

    /** Serves body (a String or byte[]) at path with the content type (none if null); returns its URL. */
    public static synchronized String serve(String path, String type, Object body) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            server.createContext("/", exchange -> {
                Object[] file = FILES.get(exchange.getRequestURI().getPath());
                HITS.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
                byte[] bytes = file == null ? new byte[0] : file[1] instanceof byte[]
                        ? (byte[]) file[1] : file[1].toString().getBytes("UTF-8");
                if (file == null || file[0] != null)
                    exchange.getResponseHeaders().set("Content-Type",
                            file == null ? "text/plain" : (String) file[0]);
                exchange.sendResponseHeaders(file == null ? 404 : 200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }
        FILES.put(path, new Object[]{type, body});
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The pager's page at the position, as its FragmentPagerAdapter tags it. */
    public static Fragment page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Stores settings given as key, value pairs in the default SharedPreferences. */
    public static void prefs(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2)
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putString(pairs[i], pairs[i + 1]).commit();
    }

    public static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(key, null);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Writes a zip into the download folder holding one entry with the text. */
    public static File zip(String name, String entry, String text) throws Exception {
        File file = new File(Path.FileDir(RuntimeEnvironment.getApplication()), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }
}
