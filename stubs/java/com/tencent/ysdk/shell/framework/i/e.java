// Stand-in for the YSDK sign-in service; not the real SDK.
package com.tencent.ysdk.shell.framework.i;

import android.util.Log;

/** Library registration: the stand-in only logs the name. */
public class e {
    public static void b(String name) { Log.d("YSDK", "e.b " + name); }
}
