/*
 * Queues one APK download with the system DownloadManager and returns at once; the download itself
 * runs in the system service.
 */
package com.bradelor.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads a new version's APK through the system DownloadManager; its notification opens the
 * file when done.
 */
public class ApkUpdateUtils {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static void download(Context context, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType(APK_MIME_TYPE);
        // Keeps the notification visible during the download and leaves it after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves into the app's own Downloads folder on external storage as title plus ".apk"; a
        // title "Update 2" becomes "Update 2.apk".
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}
