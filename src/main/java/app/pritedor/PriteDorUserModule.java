/*
 * Runs a cloud-game login module: the constructor loads and initialises a native cloud-game SDK,
 * and login requests are queued as messages onto a foreground or background looper. Each queued
 * login reads the current CgInfo, picks a login mode from it and runs that mode, whose outcome
 * arrives through loginCallback. Every outcome becomes a PriteDorRet passed through
 * notifyLoginResult, which keeps it as the login record and hands a copy to the registered
 * UserListener. Events sent by the SDK are parsed and executed by CgEventParser, while the
 * record-based and intent features of the interface only log a warning.
 */
package app.pritedor;

import ysdk.internal.shell.core.base.log.YLog;
import ysdk.internal.shell.core.module.BaseLoginModule;
import ysdk.internal.shell.core.module.report.LoginReporter;
import ysdk.internal.shell.core.module.report.ReportChannel;
import ysdk.internal.shell.core.module.user.LoginStats;
import ysdk.internal.shell.core.module.user.pritedor.LoginModule;
import ysdk.internal.shell.core.module.user.pritedor.LoginModuleExt;
import ysdk.internal.shell.core.module.user.pritedor.cloud.CgConfig;
import ysdk.internal.shell.core.module.user.pritedor.cloud.CgConfigProvider;
import ysdk.internal.shell.core.module.user.pritedor.cloud.CgInfo;
import ysdk.internal.shell.core.module.user.pritedor.cloud.CgLog;
import ysdk.internal.shell.core.module.user.pritedor.cloud.CgSdkLoader;
import ysdk.internal.shell.core.module.user.pritedor.cloud.LoginCallback;
import ysdk.internal.shell.core.module.user.pritedor.cloud.LoginModeFactory;
import ysdk.internal.shell.core.module.user.pritedor.cloud.LoginModes;
import ysdk.internal.shell.core.module.user.pritedor.cloud.LoginResult;
import ysdk.internal.shell.core.module.user.pritedor.cloud.event.CgEventParser;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.gamematrixsdk.CgSdkEvent;
import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PriteDorUserModule extends BaseLoginModule implements LoginModule, LoginModuleExt {
    /**
     * Last result passed through notifyLoginResult; logout clears it and getLoginRecord replaces
     * null with a placeholder.
     */
    private UserLoginRet loginRet;
    private UserListener userListener;

    private CgSdk cgSdk;
    /**
     * Set only after cgSdk.init() returns without throwing, so cgSdk can be non-null while this
     * stays false if init throws after the constructor succeeds.
     */
    private AtomicBoolean cgSdkInited = new AtomicBoolean();
    /**
     * Starts as an empty CgInfo; launch and setCgInfo replace it, and loginAsync reads whatever is
     * here when the message is handled, not when it was queued.
     */
    private CgInfo cgInfo = new CgInfo();
    private Handler loginHandler;
    private Handler bgLoginHandler;
    private CgEventParser eventParser = new CgEventParser();

    /**
     * Both handlers are created before the SDK is initialised, and SDK setup runs synchronously
     * here, with its failures logged rather than thrown.
     */
    public PriteDorUserModule() {
        super.initModule();
        CgLog.info("PriteDorUserModule init start");
        // Looper 0 backs the handler for message 1 and looper 1 the handler for message 2; both
        // handlers end in loginAsync.
        Looper runningLooper = com.tencent.ysdk.shell.framework.d.m().a(0);
        loginHandler = new LoginHandler(runningLooper);

        Looper bgrunningLooper = com.tencent.ysdk.shell.framework.d.m().a(1);
        bgLoginHandler = new BackgroundLoginHandler(bgrunningLooper);
        ensureCgSdk();
        CgLog.info("PriteDorUserModule init finish");
    }


    /**
     * Only onClientEvent acts on its input; onCloudInfo and onDeviceInfo just log fields and
     * return early on null.
     */
    protected CgSdkEvent cgSdkEvent = new CgSdkEvent() {

        @Override
        public void onClientEvent(String eventStr) {
            YLog.debug("", "onClientEvent event is null " + (eventStr == null));

            // Parsing and execution share one catch, so a bad or null event string is logged by
            // message and never propagates into the SDK's callback.
            try {
                eventParser.parse(eventStr).execute();
            } catch (Exception e) {
                YLog.error("", e.getMessage());
            }

        }

        @Override
        public void onCloudInfo(CloudInfo cloudInfo) {
            YLog.debug("", "onCloudInfo cloudInfo is null " + (cloudInfo == null));
            if (null == cloudInfo) {
                return;
            }
            String deviceId = cloudInfo.device_id;
            String identify = cloudInfo.identity;
            YLog.debug("", "onDeviceInfo: " + "deviceId= " + deviceId + "identity= " + identify);
        }

        @Override
        public void onDeviceInfo(DeviceInfo deviceInfo) {
            YLog.debug("", "onDeviceInfo deviceInfo is null " + (deviceInfo == null));
            if (null == deviceInfo) {
                return;
            }

            String qimei = deviceInfo.qimei;
            String imei = deviceInfo.imei;
            String type = deviceInfo.type;
            String uevent = deviceInfo.uevent;
            String extra = deviceInfo.extra;
            YLog.debug("", "onDeviceInfo: " + "" + qimei +
                    "imei= " + imei +
                    "type= " + type +
                    "uevent= " + uevent +
                    "extra= " + extra);
        }

    };

    /**
     * Returns the channel system property, or "" when it is unset (getProperty gives null) or
     * reading it throws, so callers never see null.
     */
    private String readCloudChannel(){
        String cloudChannelId;
        try {
            cloudChannelId = System.getProperty("vendor.ysdk.channel");
            YLog.debug("","cloudChannelId= " + cloudChannelId);
        } catch (Exception e) {
            return "";
        }

        return cloudChannelId==null?"":cloudChannelId;
    }

    /**
     * Handles only what == 1, as sent by login, loginWithLocalRecord and launch; other codes are
     * ignored.
     */
    private class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    YLog.debug("", "loginAsync");
                    loginAsync();
                    break;
            }
        }
    }

    /**
     * Handles only what == 2, as sent by loginInBackground, running the same loginAsync as the
     * foreground handler.
     */
    private class BackgroundLoginHandler extends Handler {
        public BackgroundLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    YLog.debug("", "loginAsync in bg");
                    loginAsync();
                    break;
            }
        }
    }

    /**
     * Runs on a handler looper; a null cgInfo yields ret 1 and flag 103102, otherwise the
     * factory's mode for cgInfo.getLoginMode() runs and reports back through loginCallback.
     */
    private void loginAsync() {
        CgLog.info("free login OK-loginAsync");

        Map<String, String> ext = new HashMap<>();
        if (cgInfo == null) {
            YLog.error("", "cgInfo is null");
            PriteDorRet freeRet = new PriteDorRet();
            freeRet.ret = 1;
            freeRet.flag = 103102;
            freeRet.msg = "cgInfo is null";
            notifyLoginResult(freeRet);
            return;
        }
        ext.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
        ePlatform ePlatform = cgInfo.getPlatform();
        LoginModeFactory.create(cgInfo.getLoginMode()).login(cgInfo, loginCallback);

        // The stats report is decided by the platform value, while onLoginSuccess branches on the
        // login mode of the result.
        if (LoginModes.isPriteDorMode(ePlatform.val())) {
            LoginStats.report(0, "1", ePlatform);
        }

    }

    /**
     * Order matters: libraries are loaded and the loader prepared before the SDK is built, and
     * extra loading happens only in a cloud environment with an enabled config.
     */
    private void initCgSdk() {
        loadCgSdkLibs();

        CgSdkLoader.prepare();

        try {
            cgSdk = new CgSdk(cgSdkEvent);
            cgSdk.init();
            cgSdkInited.set(true);
            if (cgSdk.isCloudGameEnv()) {
                CgConfig cgConfig = CgConfigProvider.getConfig();
                if (cgConfig != null && cgConfig.isEnabled()) {
                    CgSdkLoader.loadExtra();
                }
            }
        } catch (UnsatisfiedLinkError | Exception e) {
            CgLog.error("registerCgEvent " + e.getMessage());
        }
    }

    /**
     * Each name first goes through loadLibrary, which guards every call, then through a second
     * pass whose calls share one catch, so the first failure there skips the rest.
     */
    private void loadCgSdkLibs() {
        try {
            CgLog.info("tryLoadCgSdkLib");
            loadLibrary("protobuf");
            loadLibrary("");
            loadLibrary("");
            loadLibrary("");
            com.tencent.ysdk.shell.framework.i.e.b("protobuf");
            com.tencent.ysdk.shell.framework.i.e.b("");
            com.tencent.ysdk.shell.framework.i.e.b("");
            com.tencent.ysdk.shell.framework.i.e.b("");
            CgLog.info("tryLoadCgSdkLib finish");
        } catch (UnsatisfiedLinkError | Exception e) {
            CgLog.error("tryLoadCgSdkLib " + e.getMessage());
        }
    }

    /**
     * A null argument becomes ret 1, flag 3104; either way the result is stored as loginRet with
     * login type 0 before the listener sees it.
     */
    private void notifyLoginResult(PriteDorRet freeRet) {
        if (null == freeRet) {
            freeRet = new PriteDorRet();
            freeRet.ret = 1;
            freeRet.flag = 3104;
            freeRet.msg = "notify game login ret is null";
        }
        freeRet.setLoginType(0);
        loginRet = freeRet;

        // ------ 拷贝一个对象，并且按照回调规范重新设置token相关信息 ------
        UserLoginRet userRet = new UserLoginRet();
        userRet.copy(loginRet);
        userRet.platform = freeRet.platform;

        // For example, a platform equal to ePlatform.WX.val() sets the token's type to 3; any
        // other platform, including 0, gives 1.
        int tokenType = 1;
        if (userRet.platform == ePlatform.WX.val()) {
            tokenType = 3;
        }
        userRet.getTokenByType(PriteDorRet.TOKEN_TYPE).type = tokenType;

        // With no listener registered the result is only stored and can still be read through
        // getLoginRecord.
        if (null != userListener) {
            userListener.OnLoginNotify(userRet);
        }
    }

    /**
     * for free login report
     */
    public static void reportPriteDorEvent(PriteDorRet ret, long time) {
        YLog.debugMessage("reportPriteDorEvent");
        Map<String, String> ext = new HashMap<String, String>();

        // Entries added before a throwing getter stay in ext, and the event is still reported with
        // code 7 and the result's flag and message.
        try {
            ext.put("isFirst", String.valueOf(ret.getUserType()));
            ext.put("channel", com.tencent.ysdk.shell.framework.d.m().h());
            ext.put("regChannel", ret.getRegChannel());
            ext.put("offerid", com.tencent.ysdk.shell.framework.d.m().o());
        } catch (Exception e) {
            YLog.debugException("sandbox", e);
        }
        LoginReporter.reportEvent("YSDK_User_Login_LocalLogin_PRITEDOR", ret.flag, ret.msg,
                7, ret.open_id, ext, time, true);
    }

    /**
     * Prefixes the name with "lib", so "protobuf" is requested as "libprotobuf"; errors are logged
     * so the caller goes on to the next library.
     */
    private void loadLibrary(String libName) {
        try {
            com.tencent.ysdk.shell.framework.d.m().b("lib" + libName + "");
        } catch (UnsatisfiedLinkError | Exception e) {
            CgLog.error("trySystemLoadLibrary " + e.getMessage());
        }

    }

    /**
     * Turns login mode outcomes into listener notifications; fail results carry ret -1 and the
     * mode's flag and message.
     */
    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginFail(int flag, String msg) {
            PriteDorRet freeRet = new PriteDorRet();
            freeRet.ret = -1;
            freeRet.flag = flag;
            freeRet.msg = msg;
            notifyLoginResult(freeRet);
            Map<String, String> ext = new HashMap<String, String>();
            ext.put("isCloudEnv", "1");
            // The time is passed in seconds, for example 1700000000123 ms becomes 1700000000.
            LoginReporter.reportLoginResult(freeRet.ret, "login fail", ePlatform.PriteDor.val(), freeRet.open_id, ext,
                    System.currentTimeMillis() / 1000, true, ReportChannel.Default, "");
        }

        @Override
        public void onLoginSuccess(LoginResult loginResult) {
            CgLog.error("onLoginSucc loginMode= " + loginResult.getLoginMode() + " , cgInfo= " + loginResult.getCgInfo());
            // This local CgInfo comes from the result and shadows the field, which stays
            // unchanged.
            CgInfo cgInfo = loginResult.getCgInfo();
            if (!CgInfo.isValid(cgInfo)) {
                onLoginFail(103102, "cgInfo is invalid");
                return;
            }
            // A valid CgInfo is routed by login mode: the PriteDor mode builds the result from
            // loginResult and reports it, the platform mode notifies a bare success, anything else
            // fails.
            if (LoginModes.isPriteDorMode(cgInfo.getLoginMode())) {
                PriteDorRet freeRet = PriteDorRet.fromLoginResult(loginResult);
                YLog.debug("", "priteDorRet= " + freeRet.toString());
                notifyLoginResult(freeRet);
                // 上报
                reportPriteDorEvent(freeRet, loginResult.getLoginTime());
            } else if (LoginModes.isPlatformLoginMode(cgInfo.getLoginMode())) {
                // A platform mode success carries only ret 0, flag 0 and a message, with no open
                // id.
                PriteDorRet freeRet = new PriteDorRet();
                freeRet.ret = 0;
                freeRet.flag = 0;
                freeRet.msg = "platform free login succ!";
                notifyLoginResult(freeRet);
            } else {
                YLog.error("", "not support this login mode " + cgInfo.getLoginMode());
                // This notifies and reports through onLoginFail, then also reports a separate
                // event with flag 8004 and no message.
                onLoginFail(8004, "not support this login mode " + cgInfo.getLoginMode());
                PriteDorRet freeRet = new PriteDorRet();
                freeRet.ret = -1;
                freeRet.flag = 8004;
                reportPriteDorEvent(freeRet, loginResult.getLoginTime());
            }
        }
    };

    // ---------------------------- LoginModule接口实现 ----------------------------
    @Override
    public void setUserListener(UserListener userListener) {
        // Without a listener, login results are still stored in loginRet.
        this.userListener = userListener;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        YLog.debug("", "Free login getLoginRecord");

        // Never returns null; the placeholder with platform 8 is kept, so later calls return the
        // same object until a login result or logout replaces it.
        if (null == loginRet) {
            loginRet = new UserLoginRet();
            loginRet.platform = 8;
        }
        return loginRet;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        // 免登录不支持getLaunchRecord
        YLog.warn("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    @Override
    public void login() {
        YLog.debug("", "Free login OK-login");
        // Queues the login and returns at once; the result arrives later on the looper through the
        // listener.
        Message msg = new Message();
        msg.what = 1;
        loginHandler.sendMessage(msg);
    }

    @Override
    public void loginWithLocalRecord(boolean isAutoLogin) {
        YLog.debug("", "Free login loginWithLocalRecord");
        // isAutoLogin is ignored; this queues the same message 1 as login.
        Message msg = new Message();
        msg.what = 1;
        loginHandler.sendMessage(msg);
    }

    @Override
    public void logout() {
        YLog.debug("", "Free logout!");
        // Only the stored record is dropped; the SDK, CgInfo and listener are kept.
        loginRet = null;
    }

    @Override
    public void queryUserInfo(UserRelationListener relationListener) {
        // 免登录不支持userinfo函数
        YLog.warn("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        if (relationListener != null) {
            // The listener always receives null here.
            relationListener.OnRelationNotify(null);
        }
    }

    @Override
    public Object getPlatformObject() {
        // 免登录不支持getPlatformObject
        YLog.warn("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    @Override
    public void loginWithCloudRecord(UserLoginRet cloudLoginRet) {
        YLog.warn("YSDK_DOCTOR", "Free login don't support loginWithCloudRecord!");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        YLog.debug("", "requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        // Returns false for every request.
        return false;
    }

    @Override
    public void loginWithLaunchRecord() {
        // 免登录不支持loginWithLaunchRecord
        YLog.warn("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        // 免登录不支持handleIntent
        YLog.warn("YSDK_DOCTOR", "Free login don't support handleIntent!");
        return null;
    }

    @Override
    public void loginInBackground() {
        YLog.debug("", "Free login OK-login");
        // Same flow as login but on the background looper, via message code 2.
        Message msg = new Message();
        msg.what = 2;
        bgLoginHandler.sendMessage(msg);
    }

    @Override
    public void launch(CgInfo cgInfo) {
        // The CgInfo is stored before login queues its message, so the queued loginAsync uses this
        // value.
        this.cgInfo = cgInfo;
        CgLog.error("launch cgInfo= " + cgInfo);
        login();
    }

    @Override
    public void setCgInfo(CgInfo cgInfo) {
        // Stores the CgInfo without starting a login; the next queued login uses it.
        this.cgInfo = cgInfo;
    }

    public void ensureCgSdk() {
        CgLog.info("initCGSdk");
        // Initialisation is skipped only after a successful init, so a failed init is tried again
        // on each call.
        if (cgSdkInited.get()) {
            CgLog.error("");
            return;
        }
        initCgSdk();
    }

    @Override
    public void loginWith(ePlatform ePlatform) {
        YLog.debug("", "loginWith " + ePlatform.pfStr());
        // This checks cgSdk rather than the init flag; if setup still leaves cgSdk null, the call
        // below throws and takes the failure path.
        if (null == cgSdk) {
            initCgSdk();
        }

        String platform = "";

        // The parameter shares its type's name, so ePlatform.QQ and ePlatform.WX are read as
        // static constants through the variable.
        if (ePlatform == ePlatform.QQ) {
            platform = "";
        } else if (ePlatform == ePlatform.WX) {
            platform = "";
        } else {
            // Platforms other than QQ and WX are rejected with ret -1 and flag 8002 without
            // calling the SDK.
            PriteDorRet freeRet = new PriteDorRet();
            freeRet.ret = -1;
            freeRet.flag = 8002;
            freeRet.msg = "" + ePlatform.pfStr() + "类型的平台登录";
            notifyLoginResult(freeRet);
            return;
        }
        try {
            cgSdk.loginWith(platform);
            YLog.debug("", "loginWith finish");
        } catch (Exception e) {
            CgLog.warn("loginWith " + e.getMessage());
            // SDK errors are reported through loginCallback, so the listener gets a ret -1 result
            // and the failure is also reported.
            loginCallback.onLoginFail(-1, "loginWith " + e.getMessage());
        }
    }

    @Override
    public boolean isCloudEnv() {
        // With no SDK this tries to initialise it but still returns false; only a later call can
        // report true.
        if (null == cgSdk) {
            ensureCgSdk();
            return false;
        } else {
            try {
                return cgSdk.isCloudGameEnv();
            } catch (UnsatisfiedLinkError | Exception e) {
                return false;
            }
        }
    }

    @Override
    public void sendGameEvent(String gameEvent) {
        CgLog.info("sendGameEvent");
        // Events sent before the SDK exists are logged and dropped.
        if (cgSdk == null) {
            CgLog.info("sendGameEvent but cgSdk is null");
            return;
        }
        try {
            cgSdk.sendGameEvent(gameEvent);
            CgLog.info("sendGameEvent finish");
        } catch (Exception e) {
            CgLog.error("sendGameEvent " + e.getMessage());
        }
    }


    @Override
    public String getCloudChannelId() {

        try {
            // A channel id is returned only inside a cloud environment; outside it, or on any
            // exception or link error, the result is "".
            if (cgSdk != null && cgSdk.isCloudGameEnv()) {
                return readCloudChannel();
            }
        } catch (Exception e) {
            //Nothing to do
        } catch (UnsatisfiedLinkError e) {
            //Nothing to do
        }
        return "";
    }
}
