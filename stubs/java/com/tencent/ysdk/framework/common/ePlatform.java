// Stand-in for the YSDK sign-in service; not the real SDK.
package com.tencent.ysdk.framework.common;

/** Sign-in platforms. PriteDor's value (8) is also LoginModes.PRITEDOR. */
public enum ePlatform {
    None(0, "none"), QQ(1, "qq"), WX(2, "wx"), Guest(3, "guest"), PriteDor(8, "pritedor");

    private final int val;
    private final String pf;

    ePlatform(int val, String pf) { this.val = val; this.pf = pf; }

    public int val() { return val; }

    public String pfStr() { return pf; }
}
