// Stand-in for the ad SDK's ad size (stubs/: this build has no ad service).
package com.qq.e.ads.nativ;

public class ADSize {
    /** The height that follows the ad's content. */
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
