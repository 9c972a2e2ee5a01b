// Stand-in for the ad SDK's banner (stubs/: this build has no ad service). A plain, empty View
// that the screens add to their ad containers; it never serves an ad: each load answers onNoAD.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends View {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        listener.onNoAD(AdError.noAd());
    }

    public void destroy() {
    }
}
