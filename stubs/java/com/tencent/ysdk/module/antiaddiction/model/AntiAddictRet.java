// Stand-in for the YSDK sign-in service; not the real SDK.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int flag;
}
