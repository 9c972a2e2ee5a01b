/*
 * Checks three duties of the cover screen: copying the poem database into the files dir only when
 * the stored DBVersion differs, starting the right activity with the right "pType" extra from each
 * entry, and reacting to permission results. The permission checks also run against a
 * MainActivity, which is expected to react the same way.
 */
package com.alvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    /**
     * Built the same way the activities build their database path, so the test checks the very
     * file they open.
     */
    private static File poemDb() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir().toString() + "database/midstupm1.db3");
    }

    @Test
    public void startCopiesThePoemDatabaseOnlyWhenTheStoredVersionDiffers() {
        CoverActivity cover = AppTesting.startApp();
        SharedPreferences prefs = cover.getSharedPreferences("midpmprivate", 0);
        // After the first start the copy is expected to hold 13 StuPoem rows.
        assertEquals("1.15", prefs.getString("DBVersion", null));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(poemDb().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select count(*) from StuPoem", null);
        c.moveToNext();
        assertEquals(13, c.getInt(0));
        db.close();

        // Deleting the copy and starting again shows that the decision rests only on the stored
        // version, not on whether the file exists.
        assertTrue(poemDb().delete());
        AppTesting.startApp();
        assertFalse("the same version copies nothing", poemDb().exists());

        // A stored version that differs triggers the copy again.
        prefs.edit().putString("DBVersion", "1.0").commit();
        AppTesting.startApp();
        assertTrue(poemDb().exists());
    }

    @Test
    public void eachEntryOpensItsSection() {
        CoverActivity cover = AppTesting.startApp();
        // Each entry holds the view id to click, the expected activity and the expected "pType"
        // extra; null means the intent carries no string under that key.
        Object[][] entries = {
                {R.id.qhabout, AboutActivity.class, null},
                {R.id.midpoemtv, MainActivity.class, "P"},
                {R.id.midarticletv, MainActivity.class, "A"},
                {R.id.qhdalei, SPFillActivity.class, "P"},
                {R.id.qhunderstand, UnderstandMainActivity.class, null},
                {R.id.qhgeneral, GeneralMainActivity.class, null},
                {R.id.qhlisten, SPListenActivity.class, null},
                {R.id.qhhistory, HistoryCoverActivity.class, null}};
        for (Object[] entry : entries) {
            // One cover serves all entries because getNextStartedActivity hands back each started
            // intent once, in turn.
            cover.findViewById((Integer) entry[0]).performClick();
            Intent next = shadowOf(cover).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(entry[2], next.getStringExtra("pType"));
        }
    }

    @Test
    public void aDeniedPermissionOpensTheAppSettingsAndClosesTheScreen() {
        Activity[] screens = {AppTesting.startApp(), Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("pType", "P")).setup().get()};
        for (Activity screen : screens) {
            // Request code 1024 with every result 0 (PackageManager.PERMISSION_GRANTED) leaves the
            // screen open and starts nothing.
            screen.onRequestPermissionsResult(1024, new String[] {"p"}, new int[] {0});
            assertFalse(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());

            // One -1 (PERMISSION_DENIED) among the results is enough to show the toast, open the
            // app-details settings for this package and finish the screen.
            screen.onRequestPermissionsResult(1024, new String[] {"p", "q"}, new int[] {0, -1});
            assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
            Intent settings = shadowOf(screen).getNextStartedActivity();
            assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
            assertEquals("package:com.alvevel", settings.getDataString());
            assertTrue(screen.isFinishing());
        }
        Activity other = AppTesting.startApp();
        // Empty arrays with this other code still finish the screen.
        other.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertTrue("another request code is treated as a denial", other.isFinishing());
    }
}
