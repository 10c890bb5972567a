// Stand-in for the Cauly SDK's ad request engine: a request always loads; showing a reward ad rewards then closes.
package com.fsn.cauly;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class AdEngine {

    static final int MSG_SHOW_REWARD = 19;

    private Listener listener;
    private boolean stopped = false;

    public AdEngine(HashMap<String, Object> params, Context context, Activity activity) {
    }

    // null clears the listener
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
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

    public void stop() {
        stopped = true;
    }

    // MSG_SHOW_REWARD shows the loaded reward ad
    public void sendMessage(int msgType, Object message, Context context) {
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

    public interface Listener {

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

    public enum AdType {
        Banner, Interstitial, Native, Reward
    }
}
