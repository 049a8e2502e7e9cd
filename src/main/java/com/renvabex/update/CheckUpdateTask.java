/*
 * Checks for a newer app version in the background and tells the user in a chosen way.
 * doInBackground fetches JSON text from the given url, and onPostExecute closes the optional
 * progress dialog and passes non-empty text to parseJson. parseJson compares versionCode with the
 * installed one and picks the China or other message and mode by device locale. It then opens a
 * dialog or posts a notification that points at either the download url or the store page.
 */
package com.renvabex.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.renvabex.policynote.HttpUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class CheckUpdateTask extends AsyncTask<Void, Void, String> {

    /**
     * When true a progress dialog covers the check, and a toast reports when there is no update.
     */
    private boolean mShowProgressDialog;
    private String url = "";
    private Context mContext;
    private ProgressDialog dialog;

    CheckUpdateTask(Context context, boolean showProgressDialog, String url) {
        mContext = context;
        mShowProgressDialog = showProgressDialog;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        if (mShowProgressDialog) {
            dialog = new ProgressDialog(mContext);
            dialog.setMessage(mContext.getString(R.string.android_auto_update_dialog_checking));
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(String jsonStr) {
        // dialog stays null when no progress dialog was asked for.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A null or empty body is dropped with no message.
        if (!TextUtils.isEmpty(jsonStr)) {
            parseJson(jsonStr);
        }
    }

    private void parseJson(String json) {
        try {
            // Any missing key throws JSONException, so the whole update is dropped with only a log
            // line.
            JSONObject jObject = new JSONObject(json);
			String updateMessage1 = jObject.getString(Constants.APK_UPDATE_CONTENT1);
			String updateMessage2 = jObject.getString(Constants.APK_UPDATE_CONTENT2);
            String mDownloadUrl = jObject.getString(Constants.APK_DOWNLOAD_URL);
            int newVersionCode = jObject.getInt(Constants.APK_VERSION_CODE);
			int paraInt1 = jObject.getInt(Constants.APK_EXTERNAL_PARA1);
			int paraInt2 = jObject.getInt(Constants.APK_EXTERNAL_PARA2);
			int paraInt3 = jObject.getInt(Constants.APK_EXTERNAL_PARA3);
			int paraInt4 = jObject.getInt(Constants.APK_EXTERNAL_PARA4);

            int versionCode = AppUtils.getVersionCode(mContext);
			String language = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			boolean isCN = false;
			Log.w("","language:"+language+" country:"+country);
			// Only zh language with CN country counts; zh_TW uses the second message and mode.
			if (language.equals("zh") && country.equals("CN")) {
				isCN = true;
			}
            if (newVersionCode > versionCode) {
				String marketUrl = "market://details?id=" + mContext.getPackageName();
                // Outside China para2 and the second message take the place of the first ones.
                if(!isCN)
                {
                    paraInt1 = paraInt2;
                    updateMessage1 = updateMessage2;
                }

                // Modes 1 and 3 show a dialog, 2 and 4 a notification; 0 or any other value shows
                // nothing. Example: para2 3 on an en_US device opens a dialog to the store page.
                if (paraInt1 == Constants.TYPE_DIALOG_D) {
                    showDialog(mContext, updateMessage1, mDownloadUrl, paraInt3, paraInt4);
                } else if (paraInt1 == Constants.TYPE_DIALOG_M) {
                    showDialog(mContext, updateMessage1, marketUrl, paraInt3, paraInt4);
                } else if (paraInt1 == Constants.TYPE_NOTIFICATION_D) {
                    showNotification(mContext, updateMessage1, mDownloadUrl);
                } else if (paraInt1 == Constants.TYPE_NOTIFICATION_M) {
                    showNotification(mContext, updateMessage1, marketUrl);
                }
            } else if (mShowProgressDialog) {
                Toast.makeText(mContext,
                        mContext.getString(R.string.android_auto_update_toast_no_new_update),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Log.e(Constants.TAG, "parse json error");
        }
    }

    private void showDialog(Context context, String content, String url, int para3, int para4) {
        UpdateDialog.show(context, content, url, para3, para4);
    }

    private void showNotification(Context context, String content, String url) {
        int smallIcon = context.getApplicationInfo().icon;

        PendingIntent pendingIntent;
        // Store links open directly; other urls start DownloadService with the url as an extra.
        if (url.startsWith("market")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        } else {
            Intent intent = new Intent(context, DownloadService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constants.APK_DOWNLOAD_URL, url);
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification notification = new NotificationCompat.Builder(context)
                .setTicker(context.getString(R.string.android_auto_update_notify_ticker))
                .setContentTitle(context.getString(R.string.android_auto_update_notify_content))
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setContentIntent(pendingIntent).build();
        // Replaces all flags so that tapping dismisses the notice.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0, so a newer update notice replaces an older one.
        notificationManager.notify(0, notification);
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.get(url);
    }
}
