/*
 * Fetches one AdMob native ad into nativeAd, with loaded marking it ready. initNativeAd chooses
 * the test or configured unit ID. loadNativeAd does nothing while loaded is true. Otherwise it
 * destroys the previous ad and starts a new AdLoader request. Apart from initNativeAd, only a load
 * failure clears loaded.
 */
package com.renteria.taro;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public abstract class NativeAdManager {

	static NativeAd nativeAd;
	static boolean loaded;
	// 네이티브 광고 단위 ID (테스트/정식 모드에서 사용)
	private static String testUnitId = "ca-app-pub-3940256099942544/2247696110";
	static String unitId = "";

	static void initNativeAd() {
		GameState.logDebug("AdInfo", "Admob native init");
		loaded = false;

		if (AdManager.testMode) {
			unitId = testUnitId;
		} else {
			unitId = AdConfig.nativeAdUnitId;
		}
	}

	// AdMob 네이티브 광고 로드
	static void loadNativeAd() {
		if (loaded) return;

		// The old ad is released before the new request, and nativeAd stays null until
		// onNativeAdLoaded stores the new one.
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		nativeAd = null;

		GameState.logDebug("AdInfo", "Admob native load start "+unitId);
		AdLoader.Builder builder = new AdLoader.Builder(MainActivity.appContext, unitId);

		AdLoader adLoader =
			builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(final NativeAd ad) {
                    GameState.logDebug("AdInfo", "Admob native received !!!");
                    nativeAd = ad;
					loaded = true;
                }
            })
			.withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(LoadAdError adError) {
					GameState.logDebug("AdInfo", "Admob native failed "+adError);
					// A failure only clears the flag; nothing retries, so the next loadNativeAd
					// call tries again.
					loaded = false;
				}

				@Override
				public void onAdClicked() {}
		    }).withNativeAdOptions(new NativeAdOptions.Builder()
					.build()).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

} // end of NativeAdManager class
