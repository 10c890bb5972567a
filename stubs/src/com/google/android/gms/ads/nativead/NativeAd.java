// Stand-in for the AdMob SDK's native ad (with its loaded-listener interface).
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public boolean destroyed = false;

    public void destroy() {
        destroyed = true;
    }

    // Listener told when a native ad has loaded.
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
