/*
 * Drives one Cauly interstitial through a loaded flag that the listener sets only when a paid ad
 * arrives. initCaulyAd must run first; until then requestCaulyAd and showCaulyAd do nothing. A
 * free ad, a failed load and a close each queue a new request five seconds later, so the ad
 * refills itself. A close also hands control back to AdManager.onFullAdClosed.
 */
package com.renteria.taro;

import android.os.Handler;
import android.os.Looper;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

public abstract class CaulyFullAdManager {

	static CaulyInterstitialAd interstitialAd;
	static boolean loaded;

	static void initCaulyAd() {
		GameState.logDebug("AdInfo", "Cauly full init");
		loaded = false;

		CaulyAdInfo adInfo = new CaulyAdInfoBuilder(AdConfig.unitKey)
			.testVersion(AdManager.testMode).build();

		interstitialAd = new CaulyInterstitialAd();
		interstitialAd.setAdInfo(adInfo);
		interstitialAd.setInterstialAdListener(new CaulyInterstitialAdListener() {

			@Override
			public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isPaidAd) {
				// A free ad leaves loaded false, so showCaulyAd declines it.
				if (isPaidAd) {
					// 유료 광고 수신됨
					GameState.logDebug("AdInfo", "Cauly full received !!!");
					loaded = true;
				} else {
					// 무료(공익) 광고 수신됨; 건너뛰고 재요청 예약
					GameState.logDebug("AdInfo", "Cauly free full received");
					loaded = false;
					scheduleCaulyRetry();
				}
			}

			@Override
			public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg) {
				GameState.logDebug("AdInfo", "Cauly full failed "+errorMsg);
				loaded = false;
				scheduleCaulyRetry();
			}

			@Override
			public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
				GameState.logDebug("AdInfo", "Cauly full closed");
				loaded = false;

				// The full-ad cycle in AdManager ends first: it posts the message and restores the
				// volume after a delay.
				AdManager.onFullAdClosed();
				scheduleCaulyRetry();
			}

			@Override
			public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
				GameState.logDebug("AdInfo", "Cauly full leave");
				// Unlike a close, leaving neither notifies AdManager nor queues a retry.
				loaded = false;
			}

			@Override
			public void onClickInterstitialAd(CaulyInterstitialAd ad) {}
		});
	}

	// Cauly 풀광고 로드 요청
	static void requestCaulyAd() {
		if (interstitialAd == null) return;

		// While a paid ad is held, requests are skipped, so retries cannot replace it.
		if (!loaded) {
			GameState.logDebug("AdInfo", "Cauly full request");
			interstitialAd.requestInterstitialAd(MainActivity.currentActivity);
		}
	}

	// Cauly 풀광고 표시 (표시하면 true, 아니면 false)
	static boolean showCaulyAd() {
		if (loaded && interstitialAd != null) {
			GameState.logDebug("AdInfo", "Cauly full show");
			// loaded stays true until the close or leave callback clears it.
			interstitialAd.show();
			return true;
		}

		return false;
	}

	// 5초 후 Cauly 풀광고 재요청 예약
	static void scheduleCaulyRetry() {
		// The main-looper Handler lets any thread schedule the retry.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				requestCaulyAd();
			}
		}, 5000); // 5초 지연
	}

} // end of CaulyFullAdManager class
