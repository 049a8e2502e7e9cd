// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor.cloud;

/**
 * Every mode logs in the same way: a valid CgInfo of that mode succeeds with a LoginResult of the
 * mode and the time (seconds); anything else fails with FLAG_INVALID. Which modes are supported
 * is the login module's choice.
 */
public class LoginModeFactory {
    public static final int FLAG_INVALID = 103102;

    public interface Mode {
        void login(CgInfo cgInfo, LoginCallback callback);
    }

    public static Mode create(final int mode) {
        return new Mode() {
            @Override
            public void login(CgInfo info, LoginCallback callback) {
                if (!CgInfo.isValid(info) || info.getLoginMode() != mode) {
                    callback.onLoginFail(FLAG_INVALID, "invalid cgInfo for mode " + mode + ": " + info);
                } else {
                    callback.onLoginSuccess(new LoginResult(mode, info, System.currentTimeMillis() / 1000));
                }
            }
        };
    }
}
