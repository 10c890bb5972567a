// Stand-in for the AdMob SDK's MobileAds entry point: initialize reports completion at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    // initialize: nothing to set up, so the listener is told straight away.
    public static void a(Context context, z1.c_2 listener) {
        if (listener != null) {
            listener.a(new z1.b_2());
        }
    }
}
