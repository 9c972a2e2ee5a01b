/*
 * Checks the interstitial pacing of each ad strategy, that six main screens each hold a single
 * UnifiedBannerView in their ad container, and how counts and the version are read from the
 * PoemSys table. The pacing and count tests change static fields on AppUtils, so restore sets
 * adStrategy and callCount back after every test, which keeps the tests from depending on their
 * order.
 */
package com.alvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ads on every screen and the counts they rest on: ad pacing, the banners, and PoemSys. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void restore() {
        AppUtils.adStrategy = AdConfig.strategyOne;
        AppUtils.callCount = 0;
    }

    /**
     * Resets the call counter and records which of calls 1 to 30 get true from shouldShowAd.
     * Because the counter starts from zero each time, the result depends only on the strategy.
     */
    private static List<Integer> showsInThirtyCalls(String strategy) {
        AppUtils.adStrategy = strategy;
        AppUtils.callCount = 0;
        List<Integer> shows = new ArrayList<>();
        for (int call = 1; call <= 30; call++) {
            if (AppUtils.shouldShowAd()) {
                shows.add(call);
            }
        }
        return shows;
    }

    @Test
    public void eachStrategyPacesTheInterstitials() {
        assertEquals(Arrays.asList(5, 20), showsInThirtyCalls(AdConfig.strategyOne));
        // strategyTwo is expected to show on every second call up to 12, then on every third call.
        assertEquals(Arrays.asList(2, 4, 6, 8, 10, 12, 15, 18, 21, 24, 27, 30), showsInThirtyCalls(AdConfig.strategyTwo));
        // strategyThree shows on all thirty calls, and the unknown strategy "5" shows on none.
        assertEquals(30, showsInThirtyCalls(AdConfig.strategyThree).size());
        // strategyFour is expected to show at call 2 and then after growing gaps of 4, 7 and 11
        // calls.
        assertEquals(Arrays.asList(2, 6, 13, 24), showsInThirtyCalls(AdConfig.strategyFour));
        assertEquals(Arrays.asList(), showsInThirtyCalls("5"));
    }

    @Test
    public void everyScreenCarriesTheStandInBanner() {
        CoverActivity cover = AppTesting.startApp();
        Object[][] screens = {
                {cover, R.id.adLayout_cover_gdt},
                {AppTesting.open(cover, R.id.midpoemtv, MainActivity.class), R.id.adLayout_poemmain_gdt},
                {AppTesting.open(cover, R.id.qhunderstand, UnderstandMainActivity.class), R.id.adLayout_understand_main_gdt},
                {AppTesting.open(cover, R.id.qhgeneral, GeneralMainActivity.class), R.id.adLayout_general_main_gdt},
                {AppTesting.open(cover, R.id.qhlisten, SPListenActivity.class), R.id.adLayout_sp_listen_gdt},
                {AppTesting.open(cover, R.id.qhhistory, HistoryCoverActivity.class), R.id.adLayout_history_cover_gdt}};
        for (Object[] screen : screens) {
            // Each pair holds a screen and the id of its ad container; every screen except the
            // cover is reached by the same click a user would make on the cover.
            ViewGroup container = ((Activity) screen[0]).findViewById((Integer) screen[1]);
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
        }
        ((Activity) screens[4][0]).finish();
    }

    @Test
    public void countsAreReadFromPoemSys() {
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        AppUtils.setDbPath(dir + "/none.db3");
        AppUtils.loadCounts();
        // A path with no database file is expected to give zero counts rather than fail.
        assertEquals(0, AppUtils.poemCount);
        assertEquals(0, AppUtils.openCount);

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "sys.db3"), null);
        db.execSQL("create table PoemSys(id integer primary key, count integer, opencount integer)");
        // Row 1 holds count 40 and open count 3. The assertions expect its count, not row 2's, and
        // an open count one above its stored 3.
        db.execSQL("insert into PoemSys values (1, 40, 3), (2, 99, 99)");
        db.close();
        AppUtils.setDbPath(dir + "/sys.db3");
        AppUtils.initAppInfo(RuntimeEnvironment.getApplication());
        assertEquals(40, AppUtils.poemCount);
        assertEquals("the open count reaches the threshold", AppUtils.tierOneTag, AppUtils.adTier);
        assertEquals(4, AppUtils.openCount);
        // Expected to match the version name AboutActivity shows from the package.
        assertEquals("1.2", AppUtils.versionName);

        SQLiteDatabase.openOrCreateDatabase(new File(dir, "empty.db3"), null).close();
        AppUtils.setDbPath(dir + "/empty.db3");
        AppUtils.initAppInfo(RuntimeEnvironment.getApplication());
        assertEquals("a database without PoemSys", 0, AppUtils.poemCount);
        // Without a PoemSys table the poem count falls back to 0, and the open count is expected
        // to be 7.
        assertEquals(7, AppUtils.openCount);
    }
}
