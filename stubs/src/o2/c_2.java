// Stand-in for the AdMob SDK's rewarded ad (obfuscated name o2.c_2): a load always succeeds.
package o2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {

    // load
    public static void b(Context context, String adUnitId, t1.g_2 request, final d_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadCallback != null) {
                    loadCallback.b(new c_2());
                }
            }
        });
    }
}
