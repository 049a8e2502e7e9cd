/*
 * Hands the address to CheckUpdateTask and returns at once; the check itself runs in that task.
 */
package com.renvabex.update;

import android.content.Context;

/**
 * Entry point of the update check.
 */
public class UpdateChecker {
    /**
     * Checks the update document at url in the background, without a progress dialog.
     */
    public static void startCheck(Context context, String url) {
        new CheckUpdateTask(context, false, url).execute();
    }
}
