/*
 * Main game activity built on WrapperActivity that moves work from static entry points onto its
 * own Handler, handler2. shareME, trackScreen, trackEvent, openURL and the permission and parse
 * callbacks post numbered messages to handler2. In handleMessage, 2 shares, 3 initialises
 * ADManager, 101 shows privacy options, and 102 and 103 send Matomo screen views and events.
 * onCreate assigns me, handler2 and antiAddiction, so the static methods depend on it having run.
 * When the activity is not the task root, onCreate returns before creating admanager, handler2 or
 * antiAddiction.
 */
package com.renvabex.snowoffroad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.matomo.sdk.Tracker;
import org.matomo.sdk.extra.TrackHelper;

public class AppActivity extends WrapperActivity {
    /**
     * Latest created instance, used by the static openURL to start activities.
     */
    private static Activity me;
    /**
     * 1 when isGMSInstalled reported true, otherwise 0. Returned by hasGS(0).
     */
    private static int gsCode;
    private static int gsTmp;
    private static Handler handler;
    private static Handler handler2;
    private static AntiAddiction antiAddiction;
    private ADManager admanager;

    private boolean isFocus = false;

    @Override
    protected void parseCallback() {
        // Message 3 runs handleSystemConfig on handler2's thread.
        handler2.sendEmptyMessage(3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only posts when the base class's permissionAllowedCalled flag is set and onCreate has
        // already built handler2.
        if(permissionAllowedCalled && handler2 != null) {
            handler2.sendEmptyMessage(3);
        }
    }

    /**
     * Each message carries its own call's values, so calls made before message 102 runs all
     * reach the tracker.
     */
    protected static void trackScreen(String screen, String title) {
        handler2.obtainMessage(102, new String[] {screen, title}).sendToTarget();
    }

    /**
     * Same per-message handoff as trackScreen: category, action, name and value.
     */
    protected static void trackEvent(String category, String action, String name, float value) {
        handler2.obtainMessage(103, new Object[] {category, action, name, value}).sendToTarget();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        me = this;
        HandleParse.init(this);
        HandleParse.setParseAcl();

        Log.w("TASKACTIVITY", "AppActivity onCreate" + android.os.Process.myPid());
        // A second instance launched into an existing task stops here, leaving the ad and tracking
        // setup to the root instance.
        if(!isTaskRoot()){
            Log.w("TASKACTIVITY", "AppActivity onCreate break");
            return;
        }

        admanager = new ADManager();
        checkIpRegion("SnowOffRoad");

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        gsCode = isGMSInstalled() ? 1 : 0;
        Log.w("", "gsCode = " + gsCode);
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        String info = getString(R.string.share_content) + "  '" + getString(R.string.app_name) + "'\n";
                        // Vendor 'Q' appends one store link to the text. Vendor 'S' gets a
                        // different store link added when the extra is set. Any other vendor
                        // shares only the message and the app name.
                        if(getVendorChar() == 'Q') {
                            info += "https://a.app.qq.com/o/simple.jsp?pkgname=com.renvabex.snowoffroad";
                        }
                        sendIntent.putExtra(Intent.EXTRA_TEXT, (getVendorChar() == 'S' ? info + "https://galaxystore.samsung.com/detail/com.renvabex.snowoffroad" : info));
                        AppActivity.this.startActivity(Intent.createChooser(sendIntent, "Share with"));
                        break;
                    case 3:
                        handleSystemConfig();
                        break;
                    case 101:
                        showUMPPrivacyOption();
                        break;
                    case 102:
                        Application application = (Application) AppActivity.this.getApplication();
                        Tracker t = application.getTracker();
                        // The array order matches what trackScreen packed: screen path first, then
                        // title.
                        String[] screen = (String[]) msg.obj;
                        TrackHelper.track().screen(screen[0]).title(screen[1]).with(t );
                        break;
                    case 103:
                        Application application2 = (Application) AppActivity.this.getApplication();
                        Tracker t2 = application2.getTracker();
                        Object[] event = (Object[]) msg.obj;
                        // trackEvent autoboxes its float into a Float, which is unboxed here for
                        // value().
                        TrackHelper.track().event((String) event[0], (String) event[1]).name((String) event[2]).value((Float) event[3]).with(t2 );
                        break;
                }
            }
        };
        // The no-argument constructor starts YSDK login at once, with no activity for the debug
        // icon.
        antiAddiction = new AntiAddiction();
        // This runs after handler2 is assigned because trackScreen posts to it. Version "1.2"
        // gives the path "/ver1.2".
        trackScreen("/ver" + getVersionName(), "AppActivity");
    }

    private void handleSystemConfig() {
        admanager.init(this, adIndex, paraStr1, paraStr2, paraStr3, paraStr4, 0, 0, paraInt3, paraInt4);
    }

    public static void shareME() {
        handler2.sendEmptyMessage(2);
    }

    /**
     * Code 0 returns gsCode, 51 returns 1 once YSDK login succeeded, 52 returns the back-press
     * result, and any other code returns 1.
     */
    public static int hasGS(int i) {
        switch (i) {
            case 0:
                return gsCode;
            case 51:
                return antiAddiction.passAnti() ? 1 : 0;
            case 52:
                return antiAddiction.onBackPressed() ? 1 : 0;
            default:
                return 1;
        }
    }

    @Override
    public void onDestroy() {
        // admanager stays null when onCreate stopped early
        if (admanager != null) {
            admanager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (admanager != null) {
            admanager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The ad manager gets the back press first, and consuming it stops the activity's default
        // handling.
        if (admanager != null && admanager.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("", "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to YSDK through AntiAddiction.
        antiAddiction.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        if (admanager != null) {
            admanager.onResume();
        }
        super.onResume();
    }

    public static void openURL(String url) {
        // Two sentinel strings are handled instead of opened. "exurl_nearme_more" goes to
        // commonCall(1), and "exurl_privacypolicy" opens either the consent options form or a
        // fixed policy page.
        if ("exurl_nearme_more".equals(url)) {
            antiAddiction.commonCall(1);
            return;
        }
        if ("exurl_privacypolicy".equals(url)) {
            if(isPrivacyOptionsRequired) {
                handler2.sendEmptyMessage(101);
                return;
            } else {
                url = "https://www.game-publisher.example/privacypolicy.html";
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // If no app can open the URL, the publisher's home page is opened instead.
        try {
            me.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://www.game-publisher.example"));
            me.startActivity(intent);
        }
    }
}
