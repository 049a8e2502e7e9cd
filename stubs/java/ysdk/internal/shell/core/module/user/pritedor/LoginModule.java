// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/** The login module the host drives. */
public interface LoginModule {
    void setUserListener(UserListener listener);

    UserLoginRet getLoginRecord();

    UserLoginRet getLaunchRecord();

    void login();

    void loginWithLocalRecord(boolean isAutoLogin);

    void loginInBackground();

    void loginWithLaunchRecord();

    void loginWithCloudRecord(UserLoginRet cloudLoginRet);

    void logout();

    void queryUserInfo(UserRelationListener listener);

    Object getPlatformObject();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    WakeupRet handleIntent(Intent intent);
}
