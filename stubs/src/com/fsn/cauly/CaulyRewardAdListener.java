// Stand-in for the Cauly SDK's reward ad listener.
package com.fsn.cauly;

public interface CaulyRewardAdListener {

    void onReceiveRewardAd(CaulyRewardAd ad, boolean isPaidAd);

    void onFailedToReceiveRewardAd(CaulyRewardAd ad, int errorCode, String errorMsg);

    void onShowRewardAd(CaulyRewardAd ad);

    void onFailedToShowRewardAd(CaulyRewardAd ad, int errorCode, String errorMsg);

    void onClosedRewardAd(CaulyRewardAd ad);

    void onClickRewardAd(CaulyRewardAd ad);
}
