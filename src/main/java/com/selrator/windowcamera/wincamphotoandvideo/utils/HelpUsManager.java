/*
 * On the first call, records the current time under "lastShowDate" and sets showAfterDays to 2 in
 * the "SupportUs" preferences. Later calls leave both values alone, and once "dontshowagain" is
 * true every call returns immediately.
 */
package com.selrator.windowcamera.wincamphotoandvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HelpUsManager {
    public static void appLaunched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("SupportUs", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) { return ; }
        long firstLaunchDate = prefs.getLong("lastShowDate", 0);
        if (firstLaunchDate == 0) {
            SharedPreferences.Editor editStats = prefs.edit();
            editStats.putLong("lastShowDate", System.currentTimeMillis());
            editStats.putInt("showAfterDays", 2);
            editStats.apply();
        }
    }
}
