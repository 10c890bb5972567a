package com.renteria.taro;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdManager {

	static Boolean testMode = true;
	static ArrayList pendingItems = new ArrayList();
	static boolean bannerEnabled = true;
	static boolean nativeEnabled = true;
	static boolean rewardEnabled = true;
	static boolean fullEnabled = true;
	static long lastShownTime = 0; // 마지막 풀광고 노출 시각 (초)
	static final AtomicBoolean initialized = new AtomicBoolean(false);
	static AudioManager audioManager = null;
	static boolean volumeLowered = false;
	static int savedVolume;
	static boolean fullAdShowing = false; // 풀광고 노출 중

	public static void destroyBanner() {
		BannerAdManager.destroyBannerView();
	}

	public static void hideBanner() {
		BannerAdManager.pauseBanner();
	}

	// 풀광고 종료 처리: 메시지 전송 후 볼륨 복원
	static void onFullAdClosed() {
		fullAdShowing = false;
		GameState.postMessage(31);

		// 1초 뒤 볼륨 복원
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				restoreVolume();
			}
		}, 1000);

		GameState.logDebug("AdInfo", "endFullAd()");
	}

	static void init() {
		GameState.logDebug("AdInfo", "---------- Ad Init ----------");
		// 중복 초기화 방지 (CAS 원자적 연산)
		if (initialized.getAndSet(true)) {
			return;
		}
		// 버전 이름에 test/Test가 포함되면 테스트 모드
		if (AdStateStore.appVersionName.contains("test") || AdStateStore.appVersionName.contains("Test")) {
			testMode = true;
		} else {
			testMode = false;
		}

		audioManager = (AudioManager) MainActivity.currentActivity.getSystemService(Context.AUDIO_SERVICE);

		volumeLowered = false;
		fullEnabled = true;
		fullAdShowing = false;

		// These read testMode, so they must run after it is set above.
		BannerAdManager.selectBannerUnit(); // 배너 광고 단위 ID 선택
		FullAdManager.initFullAd(); // 풀광고 초기화
		CaulyFullAdManager.initCaulyAd(); // Cauly 풀광고 초기화
		NativeAdManager.initNativeAd(); // 네이티브 광고 초기화
		RewardAdManager.initRewardAd(); // 보상형 광고 초기화

		// AdMob SDK를 백그라운드 스레드에서 초기화하고, 광고 로드는 메인 스레드에서 시작.
		new Thread(() -> initializeMobileAds()).start();
	}

	private static void onInitializationComplete(InitializationStatus status) {}

	// 메인 스레드에서 광고 로드 시작
	private static void startAdLoading() {
		loadBannerAd();
		loadFullAds();
		loadRewardAds();
		loadExtraAds();
	}

	/**
	 * Runs on a background thread. Ad loading is posted to the UI thread once the call above
	 * returns.
	 */
	private static void initializeMobileAds() {
		MobileAds.initialize(MainActivity.currentActivity, status -> onInitializationComplete(status));
		MainActivity.currentActivity.runOnUiThread(() -> startAdLoading());
	}

	static void loadBannerAd() {
		BannerAdManager.showBanner(); // 배너 로드
	}

	static void loadFullAds() {
		FullAdManager.loadFullAd(); // 풀광고 로드
		CaulyFullAdManager.requestCaulyAd(); // Cauly 풀광고 로드
		NativeAdManager.loadNativeAd(); // 네이티브 로드
	}

	static void loadExtraAds() {}

	static void loadRewardAds() {
		RewardAdManager.loadRewardAd(); // 보상형 로드
	}

	// 풀광고 노출 시도: 카울리 풀 → 어드몹 풀
	static boolean showFullAd() {
		GameState.logDebug("AdInfo", "showFullAd()");

		// 풀광고 비활성, 이미 표시됨, 또는 노출 중이면 건너뜀
		if ((! fullEnabled) || AdStateStore.fullAdShown || fullAdShowing) {
			return false;
		}

		// 풀광고 최소 간격 확인
		long now = System.currentTimeMillis() / 1000;

		// Both values are in seconds. fullAdGapSeconds is the minimum gap since the last full ad
		// was shown.
		if (lastShownTime + AdStateStore.fullAdGapSeconds > now) {
			return false;
		}

		// 가중치 기반 빈도 제어
		AdStateStore.primaryCounter += AdStateStore.primaryPercent;
		// E.g. with primaryPercent 30, the counter goes 30, 60, 90 and skips each time. At 120 it
		// shows and leaves 20. A negative counter also passes.
		if (0 <= AdStateStore.primaryCounter && AdStateStore.primaryCounter < 100) {
			// 이 풀광고 기회는 건너뜀
			return false;
		} else {
			// 가중치 기준을 통과하면 카운터에서 100을 빼고 광고 노출 시도
			AdStateStore.primaryCounter -= 100;

			// 풀광고 표시 시도
			fullAdShowing = false;

			// 1순위: 카울리 풀광고
			GameState.logDebug("AdInfo", "try CaulyAd()");
			fullAdShowing = CaulyFullAdManager.showCaulyAd();

			// 2순위: 어드몹 풀광고
			if (! fullAdShowing) {
				GameState.logDebug("AdInfo", "try AdMobAd()");
				fullAdShowing = FullAdManager.showFullAd();
			}

			if (fullAdShowing) {
				lastShownTime = now;
				// 풀광고 재생 중 볼륨 30%로 낮춤
				if (null != audioManager && ! volumeLowered) {
					savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							(int)(savedVolume * 0.3f), 0);
					volumeLowered = true;
				}
			} // end of if full ad shown

			return fullAdShowing;
		}
	}

	static void onMenuBack() {
		GameState.postMessage(40000);
	}

	static void showFullAdOrEnd() {
		// 풀광고 노출 실패 시 바로 종료 처리
		if (! showFullAd()) {
			onFullAdClosed();
		}
	}

	// 풀광고 중 낮춘 볼륨 복원
	static void restoreVolume() {
		if (null != audioManager && true== volumeLowered) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			volumeLowered = false;
		}
	}

} // end of AdManager class
