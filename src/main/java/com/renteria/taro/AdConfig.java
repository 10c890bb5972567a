package com.renteria.taro;

/**
 * 광고 및 서버 설정 관리 클래스
 */
public abstract class AdConfig {

    // ---- 광고 유닛 ID ----
    static String bannerAdUnitId = "ca-app-pub-0000000000000000/0000000000";
    static String interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000000";
    static String rewardedAdUnitId = "ca-app-pub-0000000000000000/0000000000";
    static String nativeAdUnitId = "ca-app-pub-0000000000000000/0000000000";

    // ---- 서버 엔드포인트 ----
    static String endpointUrl = "";

    // ---- 테스트 모드 여부 ----
    static boolean isTestMode;

    static String unitKey = "oUQCumc4";

    /**
     * 앱 버전에 따라 테스트 모드와 엔드포인트 URL을 설정합니다.
     */
    static void loadConfig() {
        // Only the exact substrings "test" and "Test" turn test mode on; a version name containing
        // only "TEST" stays in release mode.
        if (true == AdStateStore.appVersionName.contains("test") || true == AdStateStore.appVersionName.contains("Test")) {
            isTestMode = true;
        } else {
            isTestMode = false;
        }

        // isTestMode is false until this method runs, so before then endpointUrl stays empty and
        // logDebug prints nothing.
        if (isTestMode) {
            endpointUrl = "https://config.example/tp_d.txt";
        } else {
            endpointUrl = "https://config.example/tp.txt";
        }
        // The taro.configUrl setting, when given, replaces the address (e.g. the stand-in in stubs/config).
        endpointUrl = System.getProperty("taro.configUrl", endpointUrl);

        InstalledAppChecker.checkInstalled();
    }
}
