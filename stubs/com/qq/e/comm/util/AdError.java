// Stand-in for the ad SDK's error type (stubs/: this build has no ad service). Every load of the
// stand-in ads answers its listener's onNoAD with one of these.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** What every stand-in load answers: there is no ad service to serve one. */
    public static AdError noAd() {
        return new AdError(501, "no ad: this build has no ad service");
    }
}
