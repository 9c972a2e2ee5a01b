// Stand-in for the ad SDK's interstitial (stubs/: this build has no ad service). It never serves an
// ad: each load answers onNoAD, so the screens' own checks never reach show().
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        listener.onNoAD(AdError.noAd());
    }

    public void show() {
    }

    public void destroy() {
    }
}
