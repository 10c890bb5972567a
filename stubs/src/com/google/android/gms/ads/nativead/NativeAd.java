// Stand-in for the AdMob SDK's native ad (with its loaded-listener interface c_2).
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public boolean destroyed = false;

    // destroy
    public void a() {
        destroyed = true;
    }

    // Listener told when a native ad has loaded.
    public interface c_2 {
        void a(NativeAd ad);
    }
}
