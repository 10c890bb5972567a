// Stand-in for the Cauly SDK's ad request engine (obfuscated name a_2): a request always loads; showing a reward ad rewards then closes.
package com.fsn.cauly;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class a_2 {

    static final int MSG_SHOW_REWARD = 19;

    private b_2 listener;
    private boolean stopped = false;

    public a_2(HashMap<String, Object> params, Context context, Activity activity) {
    }

    // set (or clear, with null) the listener
    public void e(b_2 listener) {
        this.listener = listener;
    }

    // start the request
    public void q() {
        stopped = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && listener != null) {
                    listener.onSucceededToLoad(0, "ok");
                }
            }
        });
    }

    // stop / cancel
    public void s() {
        stopped = true;
    }

    // message to the engine; 19 shows the loaded reward ad
    public void a(int msgType, Object message, Context context) {
        if (msgType != MSG_SHOW_REWARD) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUserRewarded(new CaulyRewardItem("reward", 1));
                }
                if (listener != null) {
                    listener.onInterstitialAdClosed();
                }
            }
        });
    }

    public interface b_2 {

        void OnCusomMessageReceived(int msgType, Object message);

        void OnAdItemReceived(int msgType, Object msg);

        void onClickAd(boolean isLandingUrl);

        void onClickAd();

        void onCloseLandingScreen();

        void onFailedToLoad(int resultCode, String extraMsg);

        void onInterstitialAdClosed();

        void onModuleLoaded();

        void onShowLandingScreen();

        void onSucceededToLoad(int resultCode, String extraMsg);

        void onUserRewarded(CaulyRewardItem item);
    }

    // ad types
    public enum a_3 {
        Banner, Interstitial, Native, Reward
    }
}
