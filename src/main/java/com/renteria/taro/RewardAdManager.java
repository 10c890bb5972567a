package com.renteria.taro;

public abstract class RewardAdManager {

	static o2.c_2 rewardedAd;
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
		// There is no loaded guard here, so each call issues a new request.
		t1.g_2 adRequest = new t1.g_2.a_2().k();

		o2.c_2.b(MainActivity.currentActivity, unitId, adRequest,
                new o2.d_2() {
					@Override
					public void a(t1.m_2 loadAdError) {
						// Rewarded 광고 로드 실패
						rewardedAd = null;
						GameState.logDebug("AdInfo", "Admob reward failed to load: " + loadAdError.c());
					}

					@Override
					public void b(Object ad) {
						onAdLoaded((o2.c_2) ad);
					}

					public void onAdLoaded(o2.c_2 ad) {
						// Rewarded 광고 로드 성공
						rewardedAd = ad;
						// Only success sets loaded. A failed load leaves it as it was.
						loaded = true;
						GameState.logDebug("AdInfo", "Admob reward loaded");
					}
				});
	}

} // end of RewardAdManager class
