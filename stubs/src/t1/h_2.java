// Stand-in for the AdMob SDK's ad size (obfuscated name t1.h_2): an adaptive banner width in dp.
package t1;

import android.content.Context;

public class h_2 {

    public final int widthDp;

    h_2(int widthDp) {
        this.widthDp = widthDp;
    }

    // anchored adaptive banner size for the given width
    public static h_2 a(Context context, int widthDp) {
        return new h_2(widthDp);
    }
}
