// Stand-in for the AdMob SDK's banner view (obfuscated name t1.i_2): an empty FrameLayout that reports a load.
package t1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class i_2 extends FrameLayout {

    public String adUnitId;
    public h_2 adSize;
    public boolean paused = false;
    public boolean destroyed = false;
    private d_2 listener;

    public i_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(h_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(d_2 listener) {
        this.listener = listener;
    }

    // load: tells the listener the banner was received
    public void b(g_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.h();
                }
            }
        });
    }

    // destroy
    public void a() {
        destroyed = true;
    }

    // pause
    public void d() {
        paused = true;
    }
}
