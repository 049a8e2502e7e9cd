// Stand-in for the Cocos2d-x engine's activity: loads the game's native library named by the
// manifest meta-data android.app.lib_name (activity first, then application) and shows a plain view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    private static String packageName;
    protected boolean enableVirtualButton = true;
    protected FrameLayout mFrameLayout;

    /** The vendor the game's native library was built for, e.g. "Q". */
    public static native String nativeGetVendor();

    public static char getVendorChar() {
        String vendor = nativeGetVendor();
        return vendor == null || vendor.isEmpty() ? ' ' : vendor.charAt(0);
    }

    public static String getCocos2dxPackageName() {
        return packageName;
    }

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    private String libName(boolean activity) {
        try {
            PackageManager pm = getPackageManager();
            Bundle md = activity ? pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData
                    : pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return md == null ? null : md.getString("android.app.lib_name");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        String lib = libName(true);
        if (lib == null) lib = libName(false);
        if (lib != null) System.loadLibrary(lib); // loading again in the same class loader is a no-op
        // Only a black FrameLayout is shown, unlike Cocos2d-x, whose activity adds a GL surface
        // view that runs the engine's renderer.
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setBackgroundColor(Color.BLACK);
        setContentView(mFrameLayout);
    }
}
