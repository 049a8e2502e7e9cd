// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module;

public abstract class BaseLoginModule {
    private boolean inited;

    protected void initModule() { inited = true; }

    public boolean isModuleInited() { return inited; }
}
