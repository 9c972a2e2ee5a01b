/*
 * Holds the shared ad settings: the open-count threshold for the ad tier, the default ad mode, the
 * ad limit and the strategy codes.
 */
package com.alvevel;

public final class AdConfig
{
    public static int openThreshold= 2; //cum app ope count
    public static int defaultAdMode= 2;
    public static int adCountLimit= 2;
    /**
     * AppUtils.shouldShowAd compares adStrategy with these codes by equals to pick a schedule.
     */
    public static String strategyOne = "1";
    public static String strategyTwo = "2";
    public static String strategyThree = "3";
    public static String strategyFour = "4";
}
