/*
 * Builds and shows the update prompt. On click, the download button decides whether the address
 * goes to an app store intent or to DownloadService. para3 decides whether a cancel button exists.
 */
package com.renvabex.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class UpdateDialog {
    /**
     * Shows the update message with an update button. A "market..." address is opened as it is;
     * any other address is downloaded by DownloadService. With PARA3_NO_CANCEL the dialog has no
     * cancel button and cannot be dismissed any other way than by updating.
     */
    static void show(final Context context, String content, final String url, int para3, int para4) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.android_auto_update_dialog_title)
                .setMessage(content)
                .setPositiveButton(R.string.android_auto_update_dialog_btn_download, (dialog, which) -> {
                    // This is a plain prefix check: any address starting with market opens through
                    // ACTION_VIEW, and a null url throws on click.
                    if (url.startsWith("market")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the start succeed when context is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, DownloadService.class);
                        intent.putExtra(Constants.APK_DOWNLOAD_URL, url);
                        context.startService(intent);
                    }
                });
        if (para3 == Constants.PARA3_NO_CANCEL) {
            builder.setCancelable(false);
        } else {
            // Every other para3 value gets a cancel button whose null listener just dismisses the
            // dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
