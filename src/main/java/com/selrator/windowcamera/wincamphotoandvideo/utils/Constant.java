/*
 * Key names for preference entries (banner and interstitial click counters, the load counter, a
 * stored response and a current date), plus a day-month-year pattern.
 */
package com.selrator.windowcamera.wincamphotoandvideo.utils;

public class Constant {
    public static final String sBANNER_TODAYS_CLICK = "sBANNER_TODAYS_CLICK";
    public static final String sTODAYS_CLICK = "sTODAYS_CLICK";
    public static final String sLOAD_LIMIT = "sLOAD_LIMIT";
    public static final String sADS_RESPONSE = "sADS_RESPONSE";
    public static final String sCURRENT_DATE = "sCURRENT_DATE";
    public static final String DATE_FORMAT_GOOGLE_ADMOB = "dd MM yyyy";
}
