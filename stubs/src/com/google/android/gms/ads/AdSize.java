// Stand-in for the AdMob SDK's ad size: an adaptive banner width in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public final int widthDp;

    AdSize(int widthDp) {
        this.widthDp = widthDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp);
    }
}
