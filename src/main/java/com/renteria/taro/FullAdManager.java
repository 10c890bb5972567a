package com.renteria.taro;

public abstract class FullAdManager {

	static g2.a_2 interstitialAd;
	static boolean loaded;
	// Full Ad 단위 ID (테스트/정식 모드에서 사용)

	private static String testUnitId = "ca-app-pub-3940256099942544/1033173712";
	static String unitId = "";

	/**
	 * unitId depends on testMode, so call this after AdManager.init sets it.
	 */
	static void initFullAd() {
		GameState.logDebug("AdInfo", "Admob full init");
		loaded = false;

		if (AdManager.testMode) {
			unitId = testUnitId;
		} else {
			unitId = AdConfig.interstitialAdUnitId;
		}
	}

	// AdMob 풀광고 로드
	static void loadFullAd() {
		// No new request is made while an ad is held.
		if (loaded) return;

		// 광고 요청 생성
		t1.g_2 adRequest = new t1.g_2.a_2().k();

		g2.a_2.b(MainActivity.currentActivity, unitId, adRequest, new g2.b_2() {

			@Override
			public void a(t1.m_2 error) {
				GameState.logDebug("AdInfo", "Admob full failed "+error);
				interstitialAd = null;
				loaded = false;

				// A failed load requests again at once, with no delay.
				loadFullAd();
			}

			@Override
			public void b(Object ad) {
				onAdLoaded((g2.a_2) ad);
			}

			public void onAdLoaded(g2.a_2 ad) {
				GameState.logDebug("AdInfo", "Admob full received !!!");
				interstitialAd = ad;
				loaded = true;
				ad.c(new t1.l_2() {

					@Override
					public void a() {
						GameState.logDebug("AdInfo", "Admob full clicked");
					}

					@Override
					public void b() {
						// State is cleared before onFullAdClosed and the reload, so loadFullAd
						// does not return early.
						interstitialAd = null;
						loaded = false;

						AdManager.onFullAdClosed();

						GameState.logDebug("AdInfo", "Admob full dismissed.");
						loadFullAd();
					}

					@Override
					public void c(t1.b_2 error) {
						// Cleared like a dismissal, so the waiting reading goes on and a new ad loads.
						interstitialAd = null;
						loaded = false;
						AdManager.onFullAdClosed();
						GameState.logDebug("AdInfo", "Admob full failed to show.");
						loadFullAd();
					}

					@Override
					public void e() {
						GameState.logDebug("AdInfo", "Admob full shown.");
					}
				});
			} // end of onAdLoaded
		});
	}

	// AdMob 풀광고 표시
	static boolean showFullAd() {
		// loaded alone is not enough, because the failure-to-show callback clears the ad
		// reference.
		if (loaded && interstitialAd != null) {
			GameState.logDebug("AdInfo", "Admob full show");
			interstitialAd.e(MainActivity.currentActivity);
			return true;
		}
		return false;
	}

} // end of FullAdManager class
