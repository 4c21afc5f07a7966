// Stand-in for the ad network SDK (an ad service, not rebuilt here): it fetches nothing and no ad ever fills.
// An empty view; loadAd requests nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
