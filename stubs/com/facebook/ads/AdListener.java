// Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves. Ad
// services are not rebuilt: no ad ever fills, and each load answers its listener's onError.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
