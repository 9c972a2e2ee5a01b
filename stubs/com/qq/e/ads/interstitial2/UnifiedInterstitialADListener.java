// Stand-in for the ad SDK's interstitial listener (stubs/: this build has no ad service).
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onRenderSuccess();

    void onRenderFail();
}
