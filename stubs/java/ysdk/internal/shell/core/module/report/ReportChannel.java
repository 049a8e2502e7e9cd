// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.report;

public enum ReportChannel {
    Default
}
