// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor.cloud;

/** No cloud-game configuration here. */
public class CgConfigProvider {
    public static CgConfig getConfig() { return null; }
}
