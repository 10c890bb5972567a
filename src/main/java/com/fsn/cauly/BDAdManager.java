/*
 * Caches at most one ad per app code through weak references and returns it only while the ad is
 * still referenced and its stored load time has not expired.
 */
package com.fsn.cauly;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BDAdManager<T> {
    private final Map<String, WeakReference<T>> ads = new HashMap<String, WeakReference<T>>();

    /**
     * Reads the load time for appCode from a preference map chosen by the cached ad's simple class
     * name. CaulyRewardAd uses REWARD_EXPIRE_MAP; any other class, or no cached ad, uses
     * INTERSTITIAL_EXPIRE_MAP.
     */
    private boolean isExpired(String appCode, Context context) {
        String expireMapKey = "INTERSTITIAL_EXPIRE_MAP";
        if (this.ads.get(appCode) != null
                && this.ads.get(appCode).get() != null
                && this.ads.get(appCode).get().getClass().getSimpleName().equals("CaulyRewardAd")) {
            expireMapKey = "REWARD_EXPIRE_MAP";
        }

        Map<String, String> expireMap = BDPrefUtil.getHashMap(context, expireMapKey);
        if (expireMap != null && expireMap.containsKey(appCode)) {
            try {
                long previousTime = Long.parseLong(expireMap.get(appCode));
                long currentTime = System.currentTimeMillis();
                Map<String, String> intervalMap = BDPrefUtil.getHashMap(context, "CONFIG_INTER_EXPIRE_SEC_MAP");
                // Limit per app code in seconds, default 86400. Example: a stored time of 1000 and
                // a current time of 86,401,001 differ by 86,400,001 ms, which is over 86,400,000,
                // so the ad is expired.
                int maxInterval = intervalMap != null && intervalMap.containsKey(appCode) ? Integer.parseInt(intervalMap.get(appCode)) : 86400;
                return currentTime - previousTime > maxInterval * 1000L;
            } catch (NumberFormatException e) {
                String type = expireMapKey.contains("REWARD") ? "Reward" : "Interstitial";
                Logger.writeLog(Logger.LogLevel.Debug, "Cauly SDK QA: " + type + " - expire time 파싱 에러, appCode: " + appCode);
                // A non-numeric stored time or limit counts as not expired, as does a missing time
                // below.
                return false;
            }
        } else {
            return false;
        }
    }

    public T getAd(String appCode, Context context) {

        // Removes a cleared or expired entry so later lookups don't check it again. Null covers
        // both cases and also an unknown app code.
        WeakReference<T> ref = ads.get(appCode);
        if (ref != null) {
            T ad = ref.get();
            if (ad != null) {
                if (!isExpired(appCode, context)) {
                    return ad;
                } else {
                    ads.remove(appCode);
                }
            } else {
                ads.remove(appCode);
            }
        }
        return null;
    }

    public void putAd(String appCode, T ad) {
        ads.put(appCode, new WeakReference<T>(ad));
    }

    public void removeAd(String appCode) {
        ads.remove(appCode);
    }
}
