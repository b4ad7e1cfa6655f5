package com.dravedex.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravedex.main.R;
import com.dravedex.system.Path;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class represents a service that manages the download of a ROM
 *
 */
public class DownloadService extends IntentService {
    public static String URLDOWNLOAD = "url_download";
    public static String ROM_NAME = "rom_name";
    public static String PROGRESSNAME = "progressDownload";
    public static String FINISHED = "";
    public static int UPDATE_PROGRESS = 0;
    public static int ID = 1;

    /**
     * Boolean that represents if we choose to stop the download (if we cancel
     * the download)
     */
    private boolean STOP_DOWNLOAD = false;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FINISHED = getResources().getString(R.string.download_complete);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final String romName = intent.getStringExtra(ROM_NAME);
        final String urlToDownload = intent.getStringExtra(URLDOWNLOAD);
        final ResultReceiver receiver = intent.getParcelableExtra("receiver");

        InputStream input = null;
        OutputStream output = null;

        // We create a string that define where we want to save files
        String baseDir = Path.FileDir(getApplicationContext()).toString();
        String destination = baseDir + "/" + romName;
        File downloadedFile = new File(destination);
        if (!isInsideDirectory(new File(baseDir), downloadedFile)) {
            return;
        }
        if (downloadedFile.exists()) {
            downloadedFile.delete();
        }
        try {
            URL url = new URL(urlToDownload);
            URLConnection connection = url.openConnection();
            if (url.toString().contains("goo.im")
                    || url.toString().contains("androidfilehost.com")
                    || url.toString().contains("androxfer.in")) {
                // Do downloading. Connection 1 (no progress bar)
                connection.connect();
                // download the file
                input = new BufferedInputStream(connection.getInputStream());
                output = new FileOutputStream(destination);

                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                // Release the first connection's streams before reopening
                input.close();
                output.close();

                // Wait before opening the second connection
                try {
                    Thread.sleep(12500);
                } catch (InterruptedException e) {
                    // Do nothing
                }

                // Do it again for having the Content-Length (Connection 2). Now showing progress bar
                url = new URL(urlToDownload);
                connection = url.openConnection();
            }

            // getting file length
            int lengthOfFile = connection.getContentLength();
            // input stream to read file - with 8k buffer
            input = new BufferedInputStream(connection.getInputStream());
            // Output stream to write file
            output = new FileOutputStream(destination);
            byte data[] = new byte[1024];
            long total = 0;

            int count;
            int old_progress = -1;
            int progress = 0;
            while ((count = input.read(data)) != -1) {
                progress = (int) ((total * 100) / lengthOfFile);

                // If the user don't stop the download
                if (!STOP_DOWNLOAD) {
                    if (progress > old_progress) {
                        Bundle resultData = new Bundle();
                        resultData.putString(ROM_NAME, romName);
                        resultData.putInt(PROGRESSNAME, progress);
                        receiver.send(UPDATE_PROGRESS, resultData);
                        old_progress = progress;
                    }

                    output.write(data, 0, count);
                    total += count;
                }

                // Otherwise we stop the download
                else {
                    // We send to the activity that we stop the
                    // download -1
                    Bundle resultData = new Bundle();
                    resultData.putString(ROM_NAME, romName);
                    resultData.putInt(PROGRESSNAME, -1);
                    receiver.send(UPDATE_PROGRESS, resultData);
                    break;
                }
            }

            // Set to 100 when finished, simulate the bar end
            if (!STOP_DOWNLOAD) {
                Bundle resultData = new Bundle();
                resultData.putString(ROM_NAME, romName);
                resultData.putInt(PROGRESSNAME, 100);
                receiver.send(UPDATE_PROGRESS, resultData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The download failed: the receiver shows it stopped, and the partial file goes
            Bundle resultData = new Bundle();
            resultData.putString(ROM_NAME, romName);
            resultData.putInt(PROGRESSNAME, -1);
            receiver.send(UPDATE_PROGRESS, resultData);
            downloadedFile.delete();
        } finally {

            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }

            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopDownload();
    }

    /**
     * Set the boolean to true for stopping the download
     */
    private void stopDownload() {
        this.STOP_DOWNLOAD = true;
    }

    /**
     * Check that a file lies within the given directory
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

}
