// Stand-in for the AdMob SDK's native ad options (obfuscated name nativead.b_2) and its builder.
package com.google.android.gms.ads.nativead;

public class b_2 {

    public static class a_2 {
        // build
        public b_2 a() {
            return new b_2();
        }
    }
}
