// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor;

import com.tencent.ysdk.framework.common.ePlatform;

import ysdk.internal.shell.core.module.user.pritedor.cloud.CgInfo;

/** The cloud-game part of a login module. */
public interface LoginModuleExt {
    void launch(CgInfo cgInfo);

    void setCgInfo(CgInfo cgInfo);

    void loginWith(ePlatform platform);

    boolean isCloudEnv();

    void sendGameEvent(String gameEvent);

    String getCloudChannelId();
}
