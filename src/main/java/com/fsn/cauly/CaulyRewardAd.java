package com.fsn.cauly;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Reward ad that shares one loaded instance per app code through the static cache s. A second
 * object asking for the same app code reuses the first one's loaded result.
 */
public class CaulyRewardAd implements a_2.b_2, Application.ActivityLifecycleCallbacks {
    CaulyAdInfo a;
    a_2 c;
    private Context g;
    boolean d = false;
    long f = 0;
    CaulyRewardAdListener b;
    private CaulyUserEarnedRewardListener r;
    private int p;
    private String q;
    private static final BDAdManager<CaulyRewardAd> s = new BDAdManager<CaulyRewardAd>();
    private boolean h = false;
    private boolean i = false;
    String e;

    @Override
    public void OnCusomMessageReceived(int msgType, Object message) {
    }

    @Override
    public void OnAdItemReceived(int msgType, Object msg) {
    }

    @Override
    public void onClickAd(boolean isLandingUrl) {

    }

    @Override
    public void onClickAd() {
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - onClickAd");

        String appcode = null;
        if (this.a != null && this.a.b() != null) {
            appcode = (String)this.a.b().get("appcode");
        }

        // Dropping the entry here makes the next request for this app code load a new ad.
        if(appcode != null) {
            s.removeAd(appcode);
        }

        if (this.b == null) {
            return;
        }

        this.h = true;
        this.b.onClickRewardAd(this);
    }

    /**
     * Cancels any active request first. If a valid cached ad exists for the app code, no new
     * request is made, and the cached result code and message are replayed through
     * onSucceededToLoad.
     */
    public void requestRewardAd(Activity activity) {
        if (this.c != null) {
            this.cancel();
        }

        this.g = activity;
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - start");
        // Works on a shallow clone, so the keys added below do not change the shared ad info map.
        HashMap<String, Object> param = (HashMap)a.b().clone();
        param.put("adType", a_2.a_3.Reward.ordinal());
        param.put("sdk_viewtype", "all");
        if (!this.d) {
            param.put("closeOnBackKey", Boolean.FALSE);
        }

        String appcode = (String)param.get("appcode");

        CaulyRewardAd cached_ad = a(appcode);
        if(cached_ad == null) {
            this.c = new a_2(param, activity, activity);
            this.c.e(this);
            this.c.q();
            // Cached as soon as the request starts. The entry is removed on click, failure, close
            // or cancel.
            s.putAd(appcode, this);
            // Unregistered in onInterstitialAdClosed, onFailedToLoad or cancel.
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            this.h = false;
        }
        else {
            Logger.writeLog(Logger.LogLevel.Info, "Existing valid reward ad found. Request canceled. Cauly 3.5.39.");
            this.onSucceededToLoad(cached_ad.p, cached_ad.q);
        }
    }

    public void requestRewardAd(Activity activity, ViewGroup targetView) {
        if (this.c != null) {
            this.cancel();
        }

        this.g = activity;
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - start");
        HashMap<String, Object> param = (HashMap)a.b().clone();
        param.put("adType", a_2.a_3.Reward.ordinal());
        param.put("sdk_viewtype", "all");
        param.put("custom_instl", "y");
        if (!this.d) {
            param.put("closeOnBackKey", Boolean.FALSE);
        }

        param.put("viewgroup_id", targetView);
        String appcode = (String)param.get("appcode");

        CaulyRewardAd cached_ad = a(appcode);
        if(cached_ad == null) {
            this.c = new a_2(param, activity, activity);
            this.c.e(this);
            this.c.q();
            s.putAd(appcode, this);
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            this.h = false;
        }
        else {
            Logger.writeLog(Logger.LogLevel.Info, "Existing valid reward ad found. Request canceled. Cauly 3.5.39.");
            this.onSucceededToLoad(cached_ad.p, cached_ad.q);
        }

    }

    /**
     * screenSize must split on "x" into exactly two parts, e.g. "720x1280". Any other form reports
     * failure code 0 to the listener and requests nothing.
     */
    public void requestRewardAd(Activity activity, String screenSize) {
        String[] splitStr = screenSize.split("x");
        if (splitStr.length == 2) {
            if (this.c != null) {
                this.cancel();
            }

            this.g = activity;
            Logger.writeLog(Logger.LogLevel.Debug, "Reward - start");
            HashMap<String, Object> param = (HashMap)a.b().clone();
            param.put("adType", a_2.a_3.Reward.ordinal());
            param.put("sdk_viewtype", "all");
            param.put("custom_instl", "y");
            if (!this.d) {
                param.put("closeOnBackKey", Boolean.FALSE);
            }

            param.put("ad_customSize", screenSize);
            String appcode = (String)param.get("appcode");

            CaulyRewardAd cached_ad = a(appcode);
            if(cached_ad == null) {
                this.c = new a_2(param, activity, activity);
                this.c.e(this);
                this.c.q();
                s.putAd(appcode, this);
            }
            else {
                Logger.writeLog(Logger.LogLevel.Info, "Existing valid reward ad found. Request canceled. Cauly 3.5.39.");
                this.onSucceededToLoad(cached_ad.p, cached_ad.q);
            }

        } else {
            if (this.b != null) {
                this.b.onFailedToReceiveRewardAd(this, 0, "screen_size not allow, Please check the screen_size type.");
            }

        }
    }

    /**
     * g is needed for the preference lookup. Until a request or show sets it, nothing is found.
     * An ad whose request has not loaded yet (f still 0) is not a valid cached ad.
     */
    private CaulyRewardAd a(String appcode) {
        if (g == null) {
            return null;
        }

        CaulyRewardAd ad = (CaulyRewardAd)s.getAd(appcode, g);
        return ad != null && ad.f != 0 ? ad : null;
    }

    /**
     * True only while the time since the last successful load is at least 0 and under
     * REWARD_EXPIRE_SEC seconds (default 86400). A clock set back to before the load time gives
     * false.
     */
    public boolean canShow() {
        if (this.g == null) {
            return false;
        } else {
            long currentTime = System.currentTimeMillis();
            long loadedTime = currentTime - this.f;
            int timeLimit_milli = BDPrefUtil.getIntValue(this.g, "REWARD_EXPIRE_SEC", 86400);
            return loadedTime >= 0L && loadedTime < (long)(timeLimit_milli * 1000);
        }
    }

    /**
     * Does nothing when no request is active. Otherwise it releases c, removes this app code
     * from the shared cache and unregisters the lifecycle callbacks.
     */
    public void cancel() {
        if (this.c != null) {
            Logger.writeLog(Logger.LogLevel.Debug, "Reward - cancel");
            this.c.e((a_2.b_2)null);
            this.c.s();
            this.c = null;

            String appcode = null;
            if (this.a != null && this.a.b() != null) {
                appcode = (String)this.a.b().get("appcode");
            }

            if(appcode != null) {
                s.removeAd(appcode);
            }
            ((Activity)this.g).getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    public String getExtraInfo() {
        return this.e;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onCloseLandingScreen() {
    }

    @Override
    public void onFailedToLoad(int resultCode, String extraMsg) {
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - onFailedToReceiveRewardAd(" + resultCode + ")" + extraMsg);

        String appcode = null;
        if (this.a != null && this.a.b() != null) {
            appcode = (String)this.a.b().get("appcode");
        }

        if(appcode != null) {
            s.removeAd(appcode);
        }
        ((Activity)this.g).getApplication().unregisterActivityLifecycleCallbacks(this);

        if (this.b == null) {
            return;
        }

        this.b.onFailedToReceiveRewardAd(this, resultCode, extraMsg);
    }

    @Override
    public void onInterstitialAdClosed() {
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - onClosedRewardAd");

        String appcode = null;
        if (this.a != null && this.a.b() != null) {
            appcode = (String)this.a.b().get("appcode");
        }

        if(appcode != null) {
            s.removeAd(appcode);
        }
        ((Activity)this.g).getApplication().unregisterActivityLifecycleCallbacks(this);

        if (this.b == null) {
            return;
        }

        this.b.onClosedRewardAd(this);
    }

    @Override
    public void onModuleLoaded() {
    }

    @Override
    public void onShowLandingScreen() {
    }

    /**
     * Stores the load time in f and in the REWARD_EXPIRE_MAP preference that BDAdManager checks
     * for expiry. Also keeps the result code and message in p and q so later requests can replay
     * them. A replay from the cache keeps the cached ad's load time. None of this happens
     * without a listener.
     */
    @Override
    public void onSucceededToLoad(int resultCode, String extraMsg) {
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - onReceiveRewardAd(" + resultCode + ")" + extraMsg);
        if (this.b == null) {
            return;
        }

        this.e = extraMsg;
        // Only result code 0 is reported as loaded.
        boolean loaded = resultCode == 0;
        String ad_unit = (String) a.b().get("appcode");
        // Only a replay has no request of its own in c.
        CaulyRewardAd cached_ad = this.c == null ? a(ad_unit) : null;
        this.f = cached_ad != null ? cached_ad.f : System.currentTimeMillis();
        Map<String, String> expire_map = BDPrefUtil.getHashMap(this.g, "REWARD_EXPIRE_MAP");
        expire_map.put(ad_unit, String.valueOf(f));
        BDPrefUtil.setHashMap(this.g, "REWARD_EXPIRE_MAP", expire_map);
        this.p = resultCode;
        this.q = extraMsg;

        this.b.onReceiveRewardAd(this, loaded);
    }

    @Override
    public void onUserRewarded(CaulyRewardItem item) {
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - onUserRewarded");
        if (this.r == null) {
            return;
        }

        this.r.onUserRewarded(item);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.a = adInfo;
    }

    public void setRewardAdListener(CaulyRewardAdListener listener) {
        this.b = listener;
    }

    /**
     * The cached ad may belong to another instance. That instance receives this activity and
     * reward listener, so its rewards reach the caller. The show event is reported with this
     * object.
     */
    public void show(Activity activity, CaulyUserEarnedRewardListener rewardListener) {
        this.g = activity;
        this.r = rewardListener;

        String appcode = (String)a.b().get("appcode");
        CaulyRewardAd cached_ad = a(appcode);

        if(cached_ad != null) {
            cached_ad.g = this.g;
            cached_ad.r = rewardListener;
            Logger.writeLog(Logger.LogLevel.Debug, "Cauly SDK QA: Reward - 기존 유효 광고 표시");
            cached_ad.c.a(19, null, this.g);
            if (this.b != null) {
                this.b.onShowRewardAd(this);
            }
        }
        else {
            if(this.b != null) {
                this.b.onFailedToShowRewardAd(this, 200, "No valid reward ad available. Please request an ad before attempting to show it.");
            }
            Logger.writeLog(Logger.LogLevel.Error, "No valid reward ad available. Please request an ad before attempting to show it.");
        }
    }
}
