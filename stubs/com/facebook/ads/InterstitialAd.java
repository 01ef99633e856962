// Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves. Ad
// services are not rebuilt: no ad ever fills, and each load answers its listener's onError.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends UnfilledAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    /**
     * Nothing has loaded, so nothing is shown.
     */
    public boolean show() {
        return false;
    }
}
