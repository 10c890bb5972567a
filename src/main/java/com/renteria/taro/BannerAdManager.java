package com.renteria.taro;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public abstract class BannerAdManager {

	private static AdView bannerView;
	// 테스트 배너 광고 단위 ID (테스트 모드에서 사용)
	private static String testBannerUnitId = "ca-app-pub-3940256099942544/6300978111";
	static String bannerUnitId = "";
	private static FrameLayout container;

	// 배너 광고 정리 - 리소스 해제 및 메모리 누수 방지
	public static void destroyBannerView() {
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	// 화면 크기에 맞는 최적 배너 광고 크기 계산
	private static AdSize createAdSize() {
		// Reads container, so call only from showBanner after it has assigned container.
		Display display = ((WindowManager) MainActivity.currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;
		// getWidth returns pixels, and dividing by density below turns that into dp. E.g. 1080 px
		// at density 2.75 gives 392.
		float adWidthDp = container.getWidth();

		// 레이아웃이 아직 계산되지 않았을 경우 디스플레이 전체 너비 사용
		if (adWidthDp == 0) {
			adWidthDp = (float) outMetrics.widthPixels;
		}

		int adWidth = (int) (adWidthDp / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MainActivity.currentActivity, adWidth);
	}

	// 테스트 모드 또는 정식 모드에 따라 배너 광고 단위 ID 선택
	static void selectBannerUnit() {
		// Must run after AdManager.init sets testMode.
		if (AdManager.testMode == true) {
			bannerUnitId = testBannerUnitId;
		} else {
			bannerUnitId = AdConfig.bannerAdUnitId;
		}
	}

	// AdMob 배너 광고 로드 및 화면 표시
	static void showBanner() {
		container = MainActivity.frameLayout;

		// Without a container no banner is made, and any earlier banner view is left as is.
		if (null == container) return;

		// 이미 부모 컨테이너에 배너 광고가 추가되어 있으면 제거
		if (bannerView != null && bannerView.getParent() != null) {
			ViewGroup viewParent = ((ViewGroup) bannerView.getParent());
			viewParent.removeView(bannerView);
			bannerView.destroy();
		}

		// 컨테이너에 모든 기존 뷰 제거
		container.removeAllViews();

		// 새 배너 광고 뷰 생성 및 설정
		bannerView = new AdView(MainActivity.currentActivity);
		bannerView.setAdUnitId(bannerUnitId);
		AdSize adSize = createAdSize();
		bannerView.setAdSize(adSize);

		// 배너를 가로 중앙에 정렬
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

		bannerView.setLayoutParams(params);
		container.addView(bannerView);

		// 광고 요청 생성 및 로드
		AdRequest adRequest = new AdRequest.Builder().build();

		bannerView.setAdListener(new AdListener() {

			@Override
			public void onAdClicked() {
				GameState.logDebug("AdInfo", "Admob banner clicked");
			}

			@Override
			public void onAdClosed() {
				GameState.logDebug("AdInfo", "Admob banner closed");
			}

			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				GameState.logDebug("AdInfo", "Admob banner failed "+error);
			}

			@Override
			public void onAdLoaded() {
				GameState.logDebug("AdInfo", "Admob banner received");
			}

			@Override
			public void onAdOpened() {
				GameState.logDebug("AdInfo", "Admob banner opend");
			}
		});

		bannerView.loadAd(adRequest);
	}

	// 배너 광고 일시정지
	public static void pauseBanner() {
		if (bannerView != null) {
			bannerView.pause();
		}
	}

} // end of BannerAdManager class
