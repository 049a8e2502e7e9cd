// Stand-in for the TT (Pangle) ad SDK; not the real SDK.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType { PRELOAD }
