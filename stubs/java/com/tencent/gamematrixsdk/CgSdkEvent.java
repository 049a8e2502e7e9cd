// Stand-in for the YSDK sign-in service; not the real SDK.
package com.tencent.gamematrixsdk;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;

public interface CgSdkEvent {
    void onClientEvent(String eventStr);

    void onCloudInfo(CloudInfo cloudInfo);

    void onDeviceInfo(DeviceInfo deviceInfo);
}
