package com.renteria.taro;

import com.google.android.gms.ads.nativead.NativeAd;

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
		// loaded stays true after an ad arrives, so later calls do nothing.
		if (loaded) return;

		if (nativeAd != null) {
			nativeAd.a();
		}
		// Any previous ad is dropped before the new request.
		nativeAd = null;

		GameState.logDebug("AdInfo", "Admob native load start "+unitId);
		t1.f_2.a_2 builder = new t1.f_2.a_2(MainActivity.appContext, unitId);

		t1.f_2 adLoader =
			builder.b(new NativeAd.c_2() {
                @Override
                public void a(final NativeAd ad) {
                    GameState.logDebug("AdInfo", "Admob native received !!!");
                    nativeAd = ad;
					loaded = true;
                }
            })
			.c(new t1.d_2() {
				@Override
				public void f(t1.m_2 adError) {
					GameState.logDebug("AdInfo", "Admob native failed "+adError);
					// loaded stays false, so the next loadNativeAd call requests again.
					loaded = false;
				}

				@Override
				public void Y() {}
		    }).d(new com.google.android.gms.ads.nativead.b_2.a_2()
					.a()).a();

		adLoader.a(new t1.g_2.a_2().k());
	}

} // end of NativeAdManager class
