// Stand-in for the AdMob SDK's native ad loader (obfuscated name t1.f_2) and its builder.
package t1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class f_2 {

    private final NativeAd.c_2 nativeListener;

    f_2(NativeAd.c_2 nativeListener) {
        this.nativeListener = nativeListener;
    }

    // load: hands a native ad to the listener
    public void a(g_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nativeListener != null) {
                    nativeListener.a(new NativeAd());
                }
            }
        });
    }

    public static class a_2 {

        private NativeAd.c_2 nativeListener;

        public a_2(Context context, String adUnitId) {
        }

        // for native ads
        public a_2 b(NativeAd.c_2 listener) {
            this.nativeListener = listener;
            return this;
        }

        // with ad listener
        public a_2 c(d_2 listener) {
            return this;
        }

        // with native ad options
        public a_2 d(com.google.android.gms.ads.nativead.b_2 options) {
            return this;
        }

        // build
        public f_2 a() {
            return new f_2(nativeListener);
        }
    }
}
