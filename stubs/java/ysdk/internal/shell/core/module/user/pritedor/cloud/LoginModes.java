// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor.cloud;

/**
 * Login modes. PRITEDOR equals ePlatform.PriteDor.val(), so isPriteDorMode(platform.val()) tells
 * whether a platform is PriteDor. Any other mode than these two is unsupported.
 */
public class LoginModes {
    public static final int NONE = 0;
    public static final int PRITEDOR = 8;
    public static final int PLATFORM = 9;

    public static boolean isPriteDorMode(int mode) { return mode == PRITEDOR; }

    public static boolean isPlatformLoginMode(int mode) { return mode == PLATFORM; }
}
