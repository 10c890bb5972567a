// Stand-in for the AdMob SDK's interstitial ad (obfuscated name g2.a_2): always loads; showing reports shown then dismissed.
package g2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

    private t1.l_2 callback;

    // load
    public static void b(Context context, String adUnitId, t1.g_2 request, final b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadCallback != null) {
                    loadCallback.b(new a_2());
                }
            }
        });
    }

    // set full-screen content callback
    public void c(t1.l_2 callback) {
        this.callback = callback;
    }

    // show
    public void e(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.e();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.b();
                }
            }
        });
    }
}
