/*
 * Loads an AdMob rewarded ad into rewardedAd, using the unit ID chosen by initRewardAd.
 * loadRewardAd never checks loaded and always sends a new request. The callback stores the ad and
 * sets loaded on success, or nulls the ad on failure.
 */
package com.renteria.taro;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public abstract class RewardAdManager {

	static RewardedAd rewardedAd;
	static boolean loaded;
	// Reward Ad Unit ID (테스트/정식 모드에서 사용)

	private static String testUnitId = "ca-app-pub-3940256099942544/5224354917";
	static String unitId = "";

	static void initRewardAd() {
		GameState.logDebug("AdInfo", "Admob reward init");
		loaded = false;

		if (AdManager.testMode) {
			unitId = testUnitId;
		} else {
			unitId = AdConfig.rewardedAdUnitId;
		}
	}

	// AdMob 보상형 광고 로드
	static void loadRewardAd() {
		AdRequest adRequest = new AdRequest.Builder().build();

		RewardedAd.load(MainActivity.currentActivity, unitId, adRequest,
                new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Rewarded 광고 로드 실패
						rewardedAd = null;
						GameState.logDebug("AdInfo", "Admob reward failed to load: " + loadAdError.getMessage());
					}

					@Override
					public void onAdLoaded(RewardedAd ad) {
						// Rewarded 광고 로드 성공
						rewardedAd = ad;
						// A failure clears rewardedAd but leaves loaded unchanged, so loaded alone
						// does not show that an ad is held.
						loaded = true;
						GameState.logDebug("AdInfo", "Admob reward loaded");
					}
				});
	}

} // end of RewardAdManager class
