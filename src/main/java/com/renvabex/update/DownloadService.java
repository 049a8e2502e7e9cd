/*
 * Runs on the IntentService worker thread, handling one intent at a time. The file is streamed
 * into a fixed name, overwriting any earlier download. On success it fires an install intent for a
 * content URI; on any failure it deletes the partial file, logs and shows a toast instead.
 */
package com.renvabex.update;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK named by the intent's Constants.APK_DOWNLOAD_URL extra into the app's files
 * (the download/ folder that @xml/down_file_path shares), then asks the package installer to
 * install it through the FileProvider.
 */
public class DownloadService extends IntentService {
    static final String APK_NAME = "update.apk";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing intent or extra leaves url null, which makes new URL throw inside the try and
        // so takes the failure path.
        String url = intent == null ? null : intent.getStringExtra(Constants.APK_DOWNLOAD_URL);
        File dir = new File(getFilesDir(), "download");
        File apk = new File(dir, APK_NAME);
        try {
            // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
            // throws and the failure path runs.
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(Constants.TAG, "download failed: " + e);
            apk.delete();
            Toast.makeText(this, R.string.android_auto_update_download_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a service start an activity, and the read grant lets the installer open
        // the private file through the URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}
