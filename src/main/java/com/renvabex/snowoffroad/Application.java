/*
 * Sets up the backend and analytics SDKs from the manifest meta-data that metaData reads. initSDK
 * starts Parse at most once per process, behind a static flag and the class lock. getTracker
 * builds the Matomo tracker lazily for this Application instance.
 */
package com.renvabex.snowoffroad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.parse.Parse;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;

/**
 * The app's Application. The Parse server and the tracker are set by the manifest's meta-data
 * (parse_application_id, parse_client_key, parse_server_url, tracker_url, tracker_site_id).
 */
public class Application extends android.app.Application {
    private static boolean parseInitialized = false;
    private Tracker tracker;

    /**
     * Initialises the Parse SDK the first time it is called. Every activity creation calls it.
     */
    public static synchronized void initSDK(Context context) {
        if (parseInitialized) {
            return;
        }
        Bundle settings = metaData(context);
        Parse.initialize(new Parse.Configuration.Builder(context.getApplicationContext())
                .applicationId(settings.getString("parse_application_id"))
                .clientKey(settings.getString("parse_client_key"))
                .server(settings.getString("parse_server_url"))
                .build());
        // The flag is set only after Parse.initialize returns, so an exception there leaves it
        // false and the next call tries again.
        parseInitialized = true;
    }

    /**
     * The analytics tracker, built on first use.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            Bundle settings = metaData(this);
            // getInt needs tracker_site_id stored as an integer in the meta-data; a missing value
            // or a string value gives the Bundle default of 0.
            tracker = TrackerBuilder.createDefault(settings.getString("tracker_url"), settings.getInt("tracker_site_id"))
                    .build(Matomo.getInstance(this));
        }
        return tracker;
    }

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // An unreadable own package becomes an unchecked exception rather than a null bundle.
            throw new IllegalStateException(e);
        }
    }
}
