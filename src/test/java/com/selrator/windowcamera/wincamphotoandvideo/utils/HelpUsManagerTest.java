/*
 * Checks what HelpUsManager.appLaunched writes to the SupportUs preferences: the first launch's
 * date and a showAfterDays of 2, left untouched by later launches, and nothing at all once
 * dontshowagain is set.
 */
package com.selrator.windowcamera.wincamphotoandvideo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpUsManagerTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE.
     */
    SharedPreferences prefs = context.getSharedPreferences("SupportUs", 0);

    @Test
    public void firstLaunchIsRecordedOnce() {
        // the app's start recorded it
        long first = prefs.getLong("lastShowDate", 0);
        assertEquals(2, prefs.getInt("showAfterDays", 0));
        prefs.edit().putInt("showAfterDays", 9).apply();
        // A second launch must overwrite neither the first date nor the 9 set here.
        HelpUsManager.appLaunched(context);
        assertEquals(first, prefs.getLong("lastShowDate", 0));
        assertEquals(9, prefs.getInt("showAfterDays", 0));
    }

    @Test
    public void nothingIsRecordedAfterDontShowAgain() {
        // apply updates the in-memory values at once, so appLaunched sees the cleared file with
        // only the flag.
        prefs.edit().clear().putBoolean("dontshowagain", true).apply();
        HelpUsManager.appLaunched(context);
        assertFalse(prefs.contains("lastShowDate"));
        assertFalse(prefs.contains("showAfterDays"));
    }
}
