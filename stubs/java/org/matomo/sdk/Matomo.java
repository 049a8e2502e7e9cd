// Replacement for the Matomo Android SDK (org.matomo.sdk), which is not served: holds the app context.
package org.matomo.sdk;

import android.content.Context;

public class Matomo {
    private static Matomo instance;
    final Context context;

    private Matomo(Context context) { this.context = context; }

    public static synchronized Matomo getInstance(Context context) {
        if (instance == null) instance = new Matomo(context.getApplicationContext());
        return instance;
    }
}
