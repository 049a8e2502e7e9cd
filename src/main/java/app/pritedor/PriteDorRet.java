/*
 * Builds the successful login result that the game receives from the SDK's cloud login data.
 * fromLoginResult copies the open id, platform, user type, registration channel and token out of
 * the CgInfo. loginType stays 0 until a caller uses setLoginType, and toString prints every field
 * for logging.
 */
package app.pritedor;

import com.tencent.ysdk.module.user.UserLoginRet;

import ysdk.internal.shell.core.module.user.pritedor.cloud.CgInfo;
import ysdk.internal.shell.core.module.user.pritedor.cloud.LoginResult;

/**
 * The login result of PriteDorUserModule: a UserLoginRet with the login type, the user type and
 * the registration channel.
 */
public class PriteDorRet extends UserLoginRet {
    /** The token type this result keeps the launch token under; the module renames it for the game. */
    public static final int TOKEN_TYPE = 6;

    private int loginType;
    private int userType;
    private String regChannel = "";

    /** A successful result for the CgInfo of a login result. */
    public static PriteDorRet fromLoginResult(LoginResult result) {
        // result and its CgInfo must not be null: a null info throws NullPointerException at
        // getOpenId below.
        CgInfo info = result.getCgInfo();
        PriteDorRet r = new PriteDorRet();
        r.ret = 0;
        r.flag = 0;
        r.msg = "pritedor login succ!";
        r.open_id = info.getOpenId();
        r.platform = info.getPlatform().val();
        r.userType = info.getUserType();
        // A null channel becomes an empty string, so getRegChannel never returns null.
        r.regChannel = info.getRegChannel() == null ? "" : info.getRegChannel();
        r.getTokenByType(TOKEN_TYPE).value = info.getToken();
        return r;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getUserType() {
        return userType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    @Override
    public String toString() {
        return "PriteDorRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform
                + ", open_id=" + open_id + ", loginType=" + loginType + ", userType=" + userType
                + ", regChannel=" + regChannel + "}";
    }
}
