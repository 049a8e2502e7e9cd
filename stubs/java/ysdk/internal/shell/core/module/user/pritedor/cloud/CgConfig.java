// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor.cloud;

public class CgConfig {
    public boolean isEnabled() { return false; }
}
