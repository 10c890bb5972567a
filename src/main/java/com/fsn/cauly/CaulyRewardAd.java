/*
 * Drives a rewarded ad through an AdEngine and reports each step to a listener. A request copies
 * adInfo's params and adds the reward settings. It then either starts a new engine, which reports
 * back through the AdEngine.Listener methods, or replays a cached ad's stored load result through
 * onSucceededToLoad without starting an engine. show sends the display message to the cached ad's
 * engine, and the reward, click, close and failure callbacks follow from that engine. Click,
 * close, failure and cancel each drop the app code from the cache when it is set, so the next
 * request loads afresh. setAdInfo has to come before any request or show, because each of them
 * reads the app code from adInfo.
 */
package com.fsn.cauly;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Reward ad that shares one loaded instance per app code through the static cache adCache. A
 * second object asking for the same app code reuses the first one's loaded result.
 */
public class CaulyRewardAd implements AdEngine.Listener, Application.ActivityLifecycleCallbacks {
    /**
     * Its params map supplies the app code, which every cache lookup uses as its key.
     */
    CaulyAdInfo adInfo;
    /**
     * Non-null only while a request started by this object is active; onSucceededToLoad treats a
     * null engine as a cached replay.
     */
    AdEngine engine;
    private Context context;
    /**
     * When false, each request adds closeOnBackKey=false to the params; when true nothing is added
     * and the engine's default applies.
     */
    boolean closeOnBackKey = false;
    /**
     * Epoch milliseconds of the last successful load, or 0 before any load.
     */
    long loadTime = 0;
    CaulyRewardAdListener listener;
    private CaulyUserEarnedRewardListener earnedRewardListener;
    private int loadResultCode;
    private String loadResultMessage;
    /**
     * Static, so all instances share it; entries are weak, so an ad can drop out once nothing else
     * references it.
     */
    private static final BDAdManager<CaulyRewardAd> adCache = new BDAdManager<CaulyRewardAd>();
    private boolean clicked = false;
    private boolean i = false;
    String extraInfo;

    @Override
    public void OnCusomMessageReceived(int msgType, Object message) {
    }

    @Override
    public void OnAdItemReceived(int msgType, Object msg) {
    }

    @Override
    public void onClickAd(boolean isLandingUrl) {

    }

    /**
     * Removes the app code from the shared cache before the listener check, so a clicked ad is not
     * handed to a later request or show even when no listener is set.
     */
    @Override
    public void onClickAd() {
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - onClickAd");

        String appcode = null;
        if (this.adInfo != null && this.adInfo.getParams() != null) {
            appcode = (String)this.adInfo.getParams().get("appcode");
        }

        if(appcode != null) {
            adCache.removeAd(appcode);
        }

        if (this.listener == null) {
            return;
        }

        this.clicked = true;
        this.listener.onClickRewardAd(this);
    }

    /**
     * Cancels any earlier request, then either starts an engine or replays a cached load. The
     * cache lookup needs context, so context is set before validCachedAd runs.
     */
    public void requestRewardAd(Activity activity) {
        if (this.engine != null) {
            this.cancel();
        }

        this.context = activity;
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - start");
        // Cloned so the added request keys leave adInfo's own map unchanged; the cast requires
        // getParams to return a HashMap, and the clone is shallow.
        HashMap<String, Object> param = (HashMap)adInfo.getParams().clone();
        param.put("adType", AdEngine.AdType.Reward.ordinal());
        param.put("sdk_viewtype", "all");
        if (!this.closeOnBackKey) {
            param.put("closeOnBackKey", Boolean.FALSE);
        }

        String appcode = (String)param.get("appcode");

        // On a hit, engine is null here because cancel cleared it or it was never set, so
        // onSucceededToLoad takes the replay path and copies the cached ad's load time. This
        // object is not put in the cache; the cached ad stays the entry.
        CaulyRewardAd cached_ad = validCachedAd(appcode);
        if(cached_ad == null) {
            this.engine = new AdEngine(param, activity, activity);
            this.engine.setListener(this);
            this.engine.start();
            // Replaces any earlier entry for this app code.
            adCache.putAd(appcode, this);
            // Unregistered in onInterstitialAdClosed, onFailedToLoad or cancel.
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            this.clicked = false;
        }
        else {
            Logger.writeLog(Logger.LogLevel.Info, "Existing valid reward ad found. Request canceled. Cauly 3.5.39.");
            this.onSucceededToLoad(cached_ad.loadResultCode, cached_ad.loadResultMessage);
        }
    }

    /**
     * Same flow as the single-argument overload, plus custom_instl and the target ViewGroup object
     * itself under viewgroup_id.
     */
    public void requestRewardAd(Activity activity, ViewGroup targetView) {
        if (this.engine != null) {
            this.cancel();
        }

        this.context = activity;
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - start");
        HashMap<String, Object> param = (HashMap)adInfo.getParams().clone();
        param.put("adType", AdEngine.AdType.Reward.ordinal());
        param.put("sdk_viewtype", "all");
        param.put("custom_instl", "y");
        if (!this.closeOnBackKey) {
            param.put("closeOnBackKey", Boolean.FALSE);
        }

        param.put("viewgroup_id", targetView);
        String appcode = (String)param.get("appcode");

        CaulyRewardAd cached_ad = validCachedAd(appcode);
        if(cached_ad == null) {
            this.engine = new AdEngine(param, activity, activity);
            this.engine.setListener(this);
            this.engine.start();
            adCache.putAd(appcode, this);
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            this.clicked = false;
        }
        else {
            Logger.writeLog(Logger.LogLevel.Info, "Existing valid reward ad found. Request canceled. Cauly 3.5.39.");
            this.onSucceededToLoad(cached_ad.loadResultCode, cached_ad.loadResultMessage);
        }

    }

    /**
     * screenSize must split on x into exactly two parts, which are not checked as numbers. For
     * example, 720x1280 proceeds, while 720x yields one part because split drops trailing empty
     * strings, and the listener then gets code 0.
     */
    public void requestRewardAd(Activity activity, String screenSize) {
        String[] splitStr = screenSize.split("x");
        if (splitStr.length == 2) {
            if (this.engine != null) {
                this.cancel();
            }

            this.context = activity;
            Logger.writeLog(Logger.LogLevel.Debug, "Reward - start");
            HashMap<String, Object> param = (HashMap)adInfo.getParams().clone();
            param.put("adType", AdEngine.AdType.Reward.ordinal());
            param.put("sdk_viewtype", "all");
            param.put("custom_instl", "y");
            if (!this.closeOnBackKey) {
                param.put("closeOnBackKey", Boolean.FALSE);
            }

            param.put("ad_customSize", screenSize);
            String appcode = (String)param.get("appcode");

            CaulyRewardAd cached_ad = validCachedAd(appcode);
            if(cached_ad == null) {
                this.engine = new AdEngine(param, activity, activity);
                this.engine.setListener(this);
                this.engine.start();
                adCache.putAd(appcode, this);
            }
            else {
                Logger.writeLog(Logger.LogLevel.Info, "Existing valid reward ad found. Request canceled. Cauly 3.5.39.");
                this.onSucceededToLoad(cached_ad.loadResultCode, cached_ad.loadResultMessage);
            }

        } else {
            if (this.listener != null) {
                this.listener.onFailedToReceiveRewardAd(this, 0, "screen_size not allow, Please check the screen_size type.");
            }

        }
    }

    /**
     * context is needed for the preference lookup. Until a request or show sets it, nothing is
     * found. An ad whose request has not loaded yet (loadTime still 0) is not a valid cached ad.
     */
    private CaulyRewardAd validCachedAd(String appcode) {
        if (context == null) {
            return null;
        }

        CaulyRewardAd ad = adCache.getAd(appcode, context);
        return ad != null && ad.loadTime != 0 ? ad : null;
    }

    /**
     * True only while the time since loadTime lies in [0, limit), with the limit taken from
     * REWARD_EXPIRE_SEC, default 86400 seconds. This limit is separate from the per-app-code one
     * that BDAdManager reads.
     */
    public boolean canShow() {
        if (this.context == null) {
            return false;
        } else {
            long currentTime = System.currentTimeMillis();
            long sinceLoad = currentTime - this.loadTime;
            int timeLimit_milli = BDPrefUtil.getIntValue(this.context, "REWARD_EXPIRE_SEC", 86400);
            // A negative difference, as after the clock is set back, is rejected. With loadTime
            // still 0 the difference is the whole current epoch time, far past 86,400,000 ms, so
            // an unloaded ad can't show.
            return sinceLoad >= 0L && sinceLoad < (long)(timeLimit_milli * 1000);
        }
    }

    /**
     * Does nothing when no request is active. Otherwise it releases the engine, removes this app
     * code from the shared cache and unregisters the lifecycle callbacks.
     */
    public void cancel() {
        if (this.engine != null) {
            Logger.writeLog(Logger.LogLevel.Debug, "Reward - cancel");
            // Detaches this object first, so the engine has no listener to call from then on.
            this.engine.setListener(null);
            this.engine.stop();
            this.engine = null;

            String appcode = null;
            if (this.adInfo != null && this.adInfo.getParams() != null) {
                appcode = (String)this.adInfo.getParams().get("appcode");
            }

            if(appcode != null) {
                adCache.removeAd(appcode);
            }
            ((Activity)this.context).getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Message from the last onSucceededToLoad that reached a listener.
     */
    public String getExtraInfo() {
        return this.extraInfo;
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

    /**
     * Cleans up the cache entry and the lifecycle registration before the listener check, so this
     * happens even without a listener; context must be the Activity from the request.
     */
    @Override
    public void onFailedToLoad(int resultCode, String extraMsg) {
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - onFailedToReceiveRewardAd(" + resultCode + ")" + extraMsg);

        String appcode = null;
        if (this.adInfo != null && this.adInfo.getParams() != null) {
            appcode = (String)this.adInfo.getParams().get("appcode");
        }

        if(appcode != null) {
            adCache.removeAd(appcode);
        }
        ((Activity)this.context).getApplication().unregisterActivityLifecycleCallbacks(this);

        if (this.listener == null) {
            return;
        }

        this.listener.onFailedToReceiveRewardAd(this, resultCode, extraMsg);
    }

    /**
     * The engine reports the end of the reward ad through this callback. The entry is dropped so
     * the next request for this app code loads a new ad, and the lifecycle callbacks are
     * unregistered.
     */
    @Override
    public void onInterstitialAdClosed() {
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - onClosedRewardAd");

        String appcode = null;
        if (this.adInfo != null && this.adInfo.getParams() != null) {
            appcode = (String)this.adInfo.getParams().get("appcode");
        }

        if(appcode != null) {
            adCache.removeAd(appcode);
        }
        ((Activity)this.context).getApplication().unregisterActivityLifecycleCallbacks(this);

        if (this.listener == null) {
            return;
        }

        this.listener.onClosedRewardAd(this);
    }

    @Override
    public void onModuleLoaded() {
    }

    @Override
    public void onShowLandingScreen() {
    }

    /**
     * Stores the load time in loadTime and in the REWARD_EXPIRE_MAP preference that BDAdManager
     * checks for expiry. Also keeps the result code and message in loadResultCode and
     * loadResultMessage so later requests can replay them. A replay from the cache keeps the
     * cached ad's load time. None of this happens without a listener.
     */
    @Override
    public void onSucceededToLoad(int resultCode, String extraMsg) {
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - onReceiveRewardAd(" + resultCode + ")" + extraMsg);
        if (this.listener == null) {
            return;
        }

        this.extraInfo = extraMsg;
        // Only code 0 counts as loaded; other codes are still reported, with loaded false, and are
        // still stored for replay.
        boolean loaded = resultCode == 0;
        String ad_unit = (String) adInfo.getParams().get("appcode");
        // Only a replay has no request of its own in engine.
        CaulyRewardAd cached_ad = this.engine == null ? validCachedAd(ad_unit) : null;
        // Example: an ad loaded at time T and replayed to a second object ten minutes later gives
        // the second object loadTime T, so its canShow and expiry still count from T.
        this.loadTime = cached_ad != null ? cached_ad.loadTime : System.currentTimeMillis();
        Map<String, String> expire_map = BDPrefUtil.getHashMap(this.context, "REWARD_EXPIRE_MAP");
        // Keyed by app code, so this overwrites any earlier time for that code.
        expire_map.put(ad_unit, String.valueOf(loadTime));
        BDPrefUtil.setHashMap(this.context, "REWARD_EXPIRE_MAP", expire_map);
        this.loadResultCode = resultCode;
        this.loadResultMessage = extraMsg;

        this.listener.onReceiveRewardAd(this, loaded);
    }

    /**
     * Forwards to the listener passed to show; with none set the reward callback is dropped.
     */
    @Override
    public void onUserRewarded(CaulyRewardItem item) {
        Logger.writeLog(Logger.LogLevel.Debug, "Reward - onUserRewarded");
        if (this.earnedRewardListener == null) {
            return;
        }

        this.earnedRewardListener.onUserRewarded(item);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setRewardAdListener(CaulyRewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the valid cached ad, which may be another instance that made the actual request,
     * and tells that ad's engine to display.
     */
    public void show(Activity activity, CaulyUserEarnedRewardListener rewardListener) {
        this.context = activity;
        this.earnedRewardListener = rewardListener;

        String appcode = (String)adInfo.getParams().get("appcode");
        CaulyRewardAd cached_ad = validCachedAd(appcode);

        if(cached_ad != null) {
            // Moves the caller's context and reward listener onto the cached ad, since rewards
            // arrive through that ad's engine and its onUserRewarded.
            cached_ad.context = this.context;
            cached_ad.earnedRewardListener = rewardListener;
            Logger.writeLog(Logger.LogLevel.Debug, "Cauly SDK QA: Reward - 기존 유효 광고 표시");
            cached_ad.engine.sendMessage(AdEngine.MSG_SHOW_REWARD, null, this.context);
            if (this.listener != null) {
                // The show callback reports this object, not the cached one, and fires as soon as
                // the show message is sent.
                this.listener.onShowRewardAd(this);
            }
        }
        else {
            if(this.listener != null) {
                // Code 200 means no valid cached ad: none was requested or loaded yet, it expired,
                // it was clicked or closed, or it was garbage-collected.
                this.listener.onFailedToShowRewardAd(this, 200, "No valid reward ad available. Please request an ad before attempting to show it.");
            }
            Logger.writeLog(Logger.LogLevel.Error, "No valid reward ad available. Please request an ad before attempting to show it.");
        }
    }
}
