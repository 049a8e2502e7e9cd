// Stand-in for the YSDK sign-in service; not the real SDK.
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
