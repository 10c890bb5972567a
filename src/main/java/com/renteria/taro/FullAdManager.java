/*
 * Keeps at most one AdMob interstitial. initFullAd picks the test or configured unit ID and clears
 * loaded. loadFullAd requests an ad unless one is held, and showFullAd shows the held ad. The
 * stored ad and its flag are shared with the callbacks, which set them on load and clear them on
 * failure, dismissal or show failure. Dismissal and show failure both call
 * AdManager.onFullAdClosed and load a replacement.
 */
package com.renteria.taro;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public abstract class FullAdManager {

	static InterstitialAd interstitialAd;
	static boolean loaded;
	// Full Ad 단위 ID (테스트/정식 모드에서 사용)

	private static String testUnitId = "ca-app-pub-3940256099942544/1033173712";
	static String unitId = "";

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
		// Callbacks clear loaded before calling back in, so this guard lets them through.
		if (loaded) return;

		// 광고 요청 생성
		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(MainActivity.currentActivity, unitId, adRequest, new InterstitialAdLoadCallback() {

			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				GameState.logDebug("AdInfo", "Admob full failed "+error);
				interstitialAd = null;
				loaded = false;

				// Each failed load immediately starts another request.
				loadFullAd();
			}

			@Override
			public void onAdLoaded(InterstitialAd ad) {
				GameState.logDebug("AdInfo", "Admob full received !!!");
				interstitialAd = ad;
				loaded = true;
				// The callback is attached on load, so every ad that showFullAd can show already
				// reports dismissal and show failure.
				ad.setFullScreenContentCallback(new FullScreenContentCallback() {

					@Override
					public void onAdClicked() {
						GameState.logDebug("AdInfo", "Admob full clicked");
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Clearing the reference and flag first lets loadFullAd pass its guard and
						// fetch a new ad.
						interstitialAd = null;
						loaded = false;

						AdManager.onFullAdClosed();

						GameState.logDebug("AdInfo", "Admob full dismissed.");
						loadFullAd();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError error) {
						// Cleared like a dismissal, so the waiting reading goes on and a new ad loads.
						interstitialAd = null;
						loaded = false;
						AdManager.onFullAdClosed();
						GameState.logDebug("AdInfo", "Admob full failed to show.");
						loadFullAd();
					}

					@Override
					public void onAdShowedFullScreenContent() {
						GameState.logDebug("AdInfo", "Admob full shown.");
					}
				});
			} // end of onAdLoaded
		});
	}

	// AdMob 풀광고 표시
	static boolean showFullAd() {
		if (loaded && interstitialAd != null) {
			GameState.logDebug("AdInfo", "Admob full show");
			// True only means show was requested; the outcome arrives later through the content
			// callback.
			interstitialAd.show(MainActivity.currentActivity);
			return true;
		}
		return false;
	}

} // end of FullAdManager class
