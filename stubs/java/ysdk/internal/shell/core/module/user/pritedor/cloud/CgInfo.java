// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor.cloud;

import com.tencent.ysdk.framework.common.ePlatform;

/** What the host launches the module with. Valid: an open id, a token and a login mode above 0. */
public class CgInfo {
    private String openId = "", token = "", regChannel = "";
    private int loginMode = LoginModes.NONE, userType;
    private ePlatform platform = ePlatform.None;

    public CgInfo setOpenId(String v) { openId = v; return this; }

    public CgInfo setToken(String v) { token = v; return this; }

    public CgInfo setLoginMode(int v) { loginMode = v; return this; }

    public CgInfo setPlatform(ePlatform v) { platform = v == null ? ePlatform.None : v; return this; }

    public CgInfo setRegChannel(String v) { regChannel = v; return this; }

    public CgInfo setUserType(int v) { userType = v; return this; }

    public String getOpenId() { return openId; }

    public String getToken() { return token; }

    public int getLoginMode() { return loginMode; }

    public ePlatform getPlatform() { return platform; }

    public String getRegChannel() { return regChannel; }

    public int getUserType() { return userType; }

    public static boolean isValid(CgInfo c) {
        return c != null && c.openId != null && !c.openId.isEmpty() && c.token != null
                && !c.token.isEmpty() && c.loginMode > 0;
    }

    /** The token is not printed. */
    @Override
    public String toString() {
        return "CgInfo{openId=" + openId + ", loginMode=" + loginMode + ", platform=" + platform
                + ", regChannel=" + regChannel + ", userType=" + userType + "}";
    }
}
