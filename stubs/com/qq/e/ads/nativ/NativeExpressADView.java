// Stand-in for the ad SDK's native ad view (stubs/: this build has no ad service). A plain View;
// the stand-in NativeExpressAD never hands one out.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

public class NativeExpressADView extends View {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
