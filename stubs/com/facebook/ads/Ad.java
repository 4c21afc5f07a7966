// Stand-in for the ad network SDK (an ad service, not rebuilt here): it fetches nothing and no ad ever fills.
package com.facebook.ads;

public interface Ad {
    default void destroy() {
    }
}
