/*
 * Stand-in for com.dcastalia.localappupdate.DownloadApk of dcastalia's LocalAppUpdate (JitPack only), which no
 * registry reachable here serves. Written from its caller (ui/splash/SplashActivity.kt:
 * DownloadApk(activity).startDownloadingApk(url)).
 * Downloads the file at url with HttpURLConnection on a background thread into the app's files (files/apk/), showing
 * the progress, then hands it to the package installer (ACTION_VIEW, application/vnd.android.package-archive).
 * From Android 7 the file goes out as a content: URI of androidx's FileProvider, which the app's manifest declares
 * with the authority <package>.localappupdate.fileprovider and the paths in res/xml/local_app_update_paths.xml.
 */
package com.dcastalia.localappupdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApk {

  private static final String TAG = "DownloadApk";
  private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

  private final Activity activity;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public DownloadApk(Activity activity) {
    this.activity = activity;
  }

  /** Downloads the APK at the given URL and then opens the package installer on it. */
  public void startDownloadingApk(String url) {
    ProgressDialog progressDialog = new ProgressDialog(activity);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setMessage("Downloading update…");
    progressDialog.setMax(100);
    progressDialog.setCancelable(false);
    progressDialog.show();
    new Thread(() -> {
      try {
        File apk = download(url, progressDialog);
        mainHandler.post(() -> {
          progressDialog.dismiss();
          install(apk);
        });
      } catch (IOException e) {
        Log.e(TAG, "download of " + url + " failed", e);
        mainHandler.post(() -> {
          progressDialog.dismiss();
          Toast.makeText(activity, "Update download failed", Toast.LENGTH_LONG).show();
        });
      }
    }, "DownloadApk").start();
  }

  private File download(String url, ProgressDialog progressDialog) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      int code = connection.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + code);
      }
      File dir = new File(activity.getFilesDir(), "apk");
      if (!dir.isDirectory() && !dir.mkdirs()) {
        throw new IOException("cannot create " + dir);
      }
      String name = Uri.parse(url).getLastPathSegment();
      File apk = new File(dir, name != null && name.endsWith(".apk") ? name : "update.apk");
      long total = connection.getContentLengthLong();
      long done = 0;
      try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
          out.write(buffer, 0, n);
          done += n;
          if (total > 0) {
            int percent = (int) (done * 100 / total);
            mainHandler.post(() -> progressDialog.setProgress(percent));
          }
        }
      }
      return apk;
    } finally {
      connection.disconnect();
    }
  }

  private void install(File apk) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    Uri uri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".localappupdate.fileprovider", apk);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      uri = Uri.fromFile(apk);
    }
    intent.setDataAndType(uri, APK_MIME_TYPE);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }
}
