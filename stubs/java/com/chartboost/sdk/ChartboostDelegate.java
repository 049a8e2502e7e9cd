// Stand-in for the Chartboost ad SDK; not the real SDK.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
    public void didInitialize() {}
    public void didCacheInterstitial(String location) {}
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}
    public void didDismissInterstitial(String location) {}
    public void didCacheRewardedVideo(String location) {}
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {}
    public void didDismissRewardedVideo(String location) {}
    public void didCompleteRewardedVideo(String location, int reward) {}
}
