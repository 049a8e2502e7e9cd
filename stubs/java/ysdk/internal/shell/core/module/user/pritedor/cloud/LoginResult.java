// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor.cloud;

public class LoginResult {
    private final int loginMode;
    private final CgInfo cgInfo;
    private final long loginTime;

    /** loginTime in seconds since the epoch. */
    public LoginResult(int loginMode, CgInfo cgInfo, long loginTime) {
        this.loginMode = loginMode;
        this.cgInfo = cgInfo;
        this.loginTime = loginTime;
    }

    public int getLoginMode() { return loginMode; }

    public CgInfo getCgInfo() { return cgInfo; }

    public long getLoginTime() { return loginTime; }
}
