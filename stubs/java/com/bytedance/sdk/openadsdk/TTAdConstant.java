// Stand-in for the TT (Pangle) ad SDK; not the real SDK.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes { GAME_GIFT_BONUS }
}
