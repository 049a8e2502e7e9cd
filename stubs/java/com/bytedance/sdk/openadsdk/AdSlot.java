// Stand-in for the TT (Pangle) ad SDK; not the real SDK.
package com.bytedance.sdk.openadsdk;

/**
 * Only the code id and the accepted express size are kept; deep link, ad count, orientation and
 * load type are ignored, whereas Pangle's builder records them.
 */
public class AdSlot {
    String codeId;
    float width, height;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String id) { slot.codeId = id; return this; }
        public Builder setSupportDeepLink(boolean b) { return this; }
        public Builder setAdCount(int n) { return this; }
        public Builder setOrientation(int o) { return this; }
        public Builder setAdLoadType(TTAdLoadType t) { return this; }

        public Builder setExpressViewAcceptedSize(float w, float h) {
            slot.width = w;
            slot.height = h;
            return this;
        }

        public AdSlot build() { return slot; }
    }
}
