// Stand-in for the YSDK sign-in service; not the real SDK.
package com.tencent.gamematrixsdk.msg;

public class CloudInfo {
    public String device_id;
    public String identity;
}
