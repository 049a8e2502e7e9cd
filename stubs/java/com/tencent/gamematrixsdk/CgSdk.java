// Stand-in for the YSDK sign-in service; not the real SDK.
package com.tencent.gamematrixsdk;

import android.util.Log;

/** The cloud-game SDK. Here is never a cloud-game environment; events go to the CgSdkEvent. */
public class CgSdk {
    private final CgSdkEvent event;

    public CgSdk(CgSdkEvent event) { this.event = event; }

    public void init() { Log.d("CgSdk", "init"); }

    public boolean isCloudGameEnv() { return false; }

    public void loginWith(String platform) { Log.d("CgSdk", "loginWith"); }

    public void sendGameEvent(String gameEvent) {
        if (event != null) event.onClientEvent(gameEvent);
    }
}
