// Stand-in for the ad network SDK (an ad service, not rebuilt here): it fetches nothing and no ad ever fills.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, RECTANGLE_HEIGHT_250
}
