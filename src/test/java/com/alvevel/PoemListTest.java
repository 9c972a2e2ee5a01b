/*
 * Checks the poem list screen, MainActivity, opened from the cover's poem entry or its prose
 * entry. The tests cover how rows are grouped under grade headers that fold, how the detail steps
 * through poems of one type, and how search fills its result list. Lists are compared as the
 * sequence of texts they show, each row label followed by its <<>>--- separator. One test writes a
 * row into the app's poem database before opening the list, to check how a supplementary grade
 * code is grouped.
 */
package com.alvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The poem list by type, the poem detail and the search. */
@RunWith(RobolectricTestRunner.class)
public class PoemListTest {

    /**
     * Starts the app and follows the given cover entry, which decides the poem type the list
     * shows.
     */
    private static MainActivity openList(int entry) {
        return AppTesting.open(AppTesting.startApp(), entry, MainActivity.class);
    }

    @Test
    public void poemsAreListedByGradeUnderHeadersThatFold() {
        MainActivity main = openList(R.id.midpoemtv);
        LinearLayout dir = main.findViewById(R.id.dirLayout);
        // Seven headers over nine poem rows, each row followed by its separator: 7 + 9 × 2 = 25
        // texts.
        assertEquals(Arrays.asList("初一上", "1", "<<>>---", "2", "<<>>---", "初一下", "3", "<<>>---", "4", "<<>>---",
                "初二上", "5", "<<>>---", "初二下", "6", "<<>>---", "初三上", "7", "<<>>---", "初三下", "8", "<<>>---",
                "必背补充", "9", "<<>>---"), AppTesting.texts(dir));
        assertEquals("PoemSys is read as the app starts", 13, AppUtils.poemCount);

        // Folding 初一下 drops its rows 3 and 4 and leaves the groups before and after it intact.
        AppTesting.withText(dir, "初一下").performClick();
        List<String> folded = AppTesting.texts(dir);
        assertTrue(folded.contains("1") && folded.contains("5") && !folded.contains("3") && !folded.contains("4"));
        AppTesting.withText(dir, "必背补充").performClick();
        assertTrue("the 93 header folds its own group", !AppTesting.texts(dir).contains("9"));

        Button fold = main.findViewById(R.id.foldBtn1);
        // The fold button leaves only the seven headers, and unfolding restores all 25 texts.
        fold.performClick();
        assertEquals("展开", fold.getText().toString());
        assertEquals(Arrays.asList("初一上", "初一下", "初二上", "初二下", "初三上", "初三下", "必背补充"), AppTesting.texts(dir));
        fold.performClick();
        assertEquals("折叠", fold.getText().toString());
        assertEquals(25, AppTesting.texts(dir).size());

        // The return button finishes the list with result code 0, the value of RESULT_CANCELED.
        main.findViewById(R.id.mainRtnButton).performClick();
        assertTrue(main.isFinishing());
        assertEquals(0, shadowOf(main).getResultCode());
    }

    @Test
    public void proseIsListedUnderItsOwnType() {
        MainActivity main = openList(R.id.midarticletv);
        // Prose has four headers with one row each, which gives 12 texts.
        assertEquals(Arrays.asList("初一上", "1", "<<>>---", "初一下", "2", "<<>>---", "初二上", "3", "<<>>---",
                "初三上", "4", "<<>>---"), AppTesting.texts(main.findViewById(R.id.dirLayout)));
        // A row's label and the num it passes differ: this click passes num 12 with type A.
        main.findViewById(703).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("12", detail.getStringExtra("num"));
        assertEquals("A", detail.getStringExtra("pType"));
    }

    @Test
    public void aSupplementaryHeaderFoldsItsOwnGroupWhateverItsCode() {
        CoverActivity cover = AppTesting.startApp();
        // Flag 0 is OPEN_READWRITE, so the inserted row is written to the database file the list
        // reads when it is opened next.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(cover.getFilesDir() + "database/midstupm1.db3", null, 0);
        db.execSQL("insert into StuPoem(id, title, author, poemtype, grade) values (?, ?, ?, ?, ?)",
                new Object[]{14, "AAAAAAAAAAA=", "AAAAAAAAAAA=", "A", "94"});
        db.close();
        // The list is opened after the insert, so the new row with grade 94 appears as a fifth
        // prose row under 必背补充, at texts 12 to 14.
        LinearLayout dir = AppTesting.open(cover, R.id.midarticletv, MainActivity.class).findViewById(R.id.dirLayout);
        assertEquals(Arrays.asList("必背补充", "5", "<<>>---"), AppTesting.texts(dir).subList(12, 15));
        // Folding that header removes its row and separator, taking 15 texts down to 13.
        AppTesting.withText(dir, "必背补充").performClick();
        assertEquals(13, AppTesting.texts(dir).size());
    }

    private static String shownNote(Activity detail) {
        List<String> texts = AppTesting.texts(detail.findViewById(R.id.detail_content_ly));
        // Returns the text that follows the 注词释义 label in the detail's content, which is the shown
        // poem's note.
        return texts.get(texts.indexOf("注词释义") + 1);
    }

    @Test
    public void theDetailStepsWithinTheTypeAndStopsAtTheEnds() {
        MainActivity main = openList(R.id.midpoemtv);
        // View 701 opens poem 1. Up at the first poem stays there, and down moves to poem 2 and
        // its note.
        DetailActivity detail = AppTesting.open(main, 701, DetailActivity.class);
        assertEquals(Integer.valueOf(1), detail.currentPoem.getId());
        assertEquals("碣石：山名。澹澹：水波摇动的样子。竦峙：高高耸立。", shownNote(detail));
        detail.findViewById(R.id.detail_upButton).performClick();
        assertEquals(Integer.valueOf(1), detail.currentPoem.getId());
        detail.findViewById(R.id.detail_downButton).performClick();
        assertEquals(Integer.valueOf(2), detail.currentPoem.getId());
        assertEquals("客路：旅途。风正：顺风。乡书：家信。", shownNote(detail));

        View down = detail.findViewById(R.id.detail_downButton);
        // Ten downs from poem 2 pass poem 9, the last of type P, and stay there instead of moving
        // into type A or wrapping.
        for (int i = 0; i < 10; i++) {
            down.performClick();
            assertTrue("never a poem of type A", detail.currentPoem.getId() <= 9);
        }
        assertEquals(Integer.valueOf(9), detail.currentPoem.getId());
        detail.findViewById(R.id.detail_rtn_btn).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void searchListsThePoemsOfTheTypeThatHoldTheWord() {
        SearchActivity search = AppTesting.open(openList(R.id.midpoemtv), R.id.searchButton1, SearchActivity.class);
        EditText keyword = search.findViewById(R.id.search_edit);
        LinearLayout results = search.findViewById(R.id.search_result_ly);
        // 明月 matches one poem, a single result row with its separator, which opens as num 9, type
        // P.
        keyword.setText("明月");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(Arrays.asList("1", "<<>>---"), AppTesting.texts(results));
        search.findViewById(701).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("9", detail.getStringExtra("num"));
        assertEquals("P", detail.getStringExtra("pType"));

        // 山 matches six poems, which with their separators make 12 texts.
        keyword.setText("山");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("a new search replaces the last results", 12, AppTesting.texts(results).size());

        // A keyword of only spaces is refused with a toast and leaves the previous results in
        // place.
        keyword.setText("  ");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(12, AppTesting.texts(results).size());
    }
}
