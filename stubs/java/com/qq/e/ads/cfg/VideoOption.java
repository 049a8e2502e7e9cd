// Stand-in for the GDT ad SDK; not the real SDK.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayMuted(boolean muted) { return this; }
        public VideoOption build() { return option; }
    }
}
