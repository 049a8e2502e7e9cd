// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor.cloud;

public interface LoginCallback {
    void onLoginSuccess(LoginResult result);

    void onLoginFail(int flag, String msg);
}
