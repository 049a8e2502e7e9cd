/*
 * Reads the installed version code from the package manager through the int versionCode field of
 * the package info.
 */
package com.renvabex.update;

import android.content.Context;
import android.content.pm.PackageManager;

class AppUtils {
    /**
     * The app's version code, or 0 when the package cannot be read.
     */
    static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
