// Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves. Ad
// services are not rebuilt: no ad ever fills, and each load answers its listener's onError.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
