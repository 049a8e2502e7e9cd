/*
 * Tests PriteDorUserModule under Robolectric, capturing every login notification in rets through
 * the listener set before each test. launch feeds in a CgInfo, drains the main looper and insists
 * on exactly one notification. field opens private fields, so a test can call the SDK callback
 * directly or swap out the SDK object.
 */
package app.pritedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ysdk.internal.shell.core.module.user.pritedor.cloud.CgInfo;
import ysdk.internal.shell.core.module.user.pritedor.cloud.LoginCallback;
import ysdk.internal.shell.core.module.user.pritedor.cloud.LoginResult;

@RunWith(RobolectricTestRunner.class)
public class PriteDorUserModuleTest {
    private final List<UserLoginRet> rets = new ArrayList<>();
    private PriteDorUserModule module;

    @Before
    public void setUp() {
        module = new PriteDorUserModule();
        module.setUserListener(new UserListener() {
            public void OnLoginNotify(UserLoginRet ret) { rets.add(ret); }
            public void OnWakeupNotify(WakeupRet ret) { }
            public void OnRelationNotify(UserRelationRet ret) { }
        });
    }

    private UserLoginRet launch(CgInfo info) {
        rets.clear();
        module.launch(info);
        // The notification arrives through the main looper, so without idling rets stays empty and
        // the size check fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rets.size());
        return rets.get(0);
    }

    private static CgInfo info(String token, int mode, ePlatform platform) {
        return new CgInfo().setOpenId("oid").setToken(token).setLoginMode(mode).setPlatform(platform);
    }

    private Field field(String name) throws ReflectiveOperationException {
        Field f = PriteDorUserModule.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void launchLogsInInPriteDorAndPlatformModes() {
        UserLoginRet ret = launch(info("tok", 8, ePlatform.PriteDor));
        assertEquals(0, ret.ret);
        assertEquals(0, ret.flag);
        assertEquals("oid", ret.open_id);
        // The token is expected under type 1, although PriteDorRet stores it under TOKEN_TYPE 6,
        // so the listener must see a renamed slot.
        assertEquals("tok", ret.getTokenByType(1).value);
        ret = launch(info("tok", 9, ePlatform.QQ));
        assertEquals(0, ret.ret);
        assertEquals(0, ret.flag);
    }

    @Test
    public void launchFailsForInvalidInfoOrUnsupportedMode() throws Exception {
        // An empty token, an empty CgInfo and a null info all give the same flag, 103102.
        assertEquals(103102, launch(info("", 8, ePlatform.PriteDor)).flag);
        assertEquals(103102, launch(new CgInfo()).flag);
        assertEquals(103102, launch(null).flag);
        // Valid info with mode 5 is refused in a different way: ret -1 with flag 8004.
        UserLoginRet ret = launch(info("tok", 5, ePlatform.PriteDor));
        assertEquals(8004, ret.flag);
        assertEquals(-1, ret.ret);

        // The SDK reports a success that carries no info.
        rets.clear();
        ((LoginCallback) field("loginCallback").get(module)).onLoginSuccess(new LoginResult(8, null, 0));
        // The success arrived through the private loginCallback, as the SDK would send it, but
        // with null info; it must become the invalid-info flag instead of an exception.
        assertEquals(103102, rets.get(0).flag);
    }

    @Test
    public void loginWithFailuresReachListener() throws Exception {
        // This failure is reported synchronously: rets is checked without idling the looper.
        module.loginWith(ePlatform.Guest);
        assertEquals(1, rets.size());
        assertEquals(8002, rets.get(0).flag);
        assertEquals(-1, rets.get(0).ret);

        // The SDK's own login call fails.
        field("cgSdk").set(module, new CgSdk(null) {
            @Override
            public void loginWith(String platform) { throw new IllegalStateException("not initialised"); }
        });
        // A subclass whose loginWith throws now replaces the private cgSdk, so the exception must
        // turn into exactly one ret -1 notification.
        rets.clear();
        module.loginWith(ePlatform.QQ);
        assertEquals(1, rets.size());
        assertEquals(-1, rets.get(0).ret);
    }

    @Test
    public void logoutClearsRecord() {
        launch(info("tok", 8, ePlatform.PriteDor));
        UserLoginRet before = module.getLoginRecord();
        assertEquals("oid", before.open_id);
        module.logout();
        UserLoginRet after = module.getLoginRecord();
        // logout must install a new record object rather than clear the old one; the fresh record
        // keeps platform 8 and an empty open id.
        assertNotSame(before, after);
        assertEquals(8, after.platform);
        assertEquals("", after.open_id);
    }
}
