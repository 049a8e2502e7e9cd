// Stand-in for the Chartboost ad SDK; not the real SDK.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { INTERNAL, NO_AD_FOUND, NETWORK_FAILURE }
}
