// Stand-in for the Cauly SDK's interstitial ad listener.
package com.fsn.cauly;

public interface CaulyInterstitialAdListener {

    void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isPaidAd);

    void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg);

    void onClosedInterstitialAd(CaulyInterstitialAd ad);

    void onLeaveInterstitialAd(CaulyInterstitialAd ad);

    void onClickInterstitialAd(CaulyInterstitialAd ad);
}
