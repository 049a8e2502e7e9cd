// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor.cloud;

/** Nothing to prepare or load here: the cloud SDK is plain Java. */
public class CgSdkLoader {
    public static void prepare() { CgLog.info("CgSdkLoader.prepare"); }

    public static void loadExtra() { CgLog.info("CgSdkLoader.loadExtra"); }
}
