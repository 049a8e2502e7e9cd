// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module;

public abstract class BaseLoginModule {
    protected void initModule() {
    }
}
