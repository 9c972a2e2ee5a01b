/*
 * Drives the history section under Robolectric, starting from the app's cover. Each test opens the
 * history cover, then one of its three lists, and checks what the list shows and how its detail
 * screen steps between rows. The first test also checks when the history database file is copied,
 * going by the version string stored in the midpmprivate preferences. Rows are reached through the
 * numeric view ids the lists give them. Grade headers and the fold button are checked through
 * whether those row views are shown.
 */
package com.alvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The history section. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Starts the app afresh and follows the cover's history entry, so each call yields a new
     * HistoryCoverActivity; the first test relies on this to rerun the start-up copy check.
     */
    private static HistoryCoverActivity openHistory() {
        return AppTesting.open(AppTesting.startApp(), R.id.qhhistory, HistoryCoverActivity.class);
    }

    @Test
    public void theHistoryStartCopiesItsDatabaseOnlyWhenTheStoredVersionDiffers() {
        HistoryCoverActivity cover = openHistory();
        // The expected path is the files dir string followed directly by the relative name, and it
        // must equal what AppUtils reports as the history database path.
        File db = new File(cover.getFilesDir().toString() + "database/midstuhis1.db3");
        assertEquals(db.getPath(), AppUtils.getHistoryDbPath());
        assertEquals("1.1", cover.getSharedPreferences("midpmprivate", 0).getString("HisDBVersion", null));
        // After the first open the stored version is 1.1, so deleting the file and reopening must
        // not bring it back. Only after the stored version is set to 1.0 does a reopen copy the
        // file again.
        assertTrue(db.delete());
        openHistory();
        assertFalse(db.exists());
        cover.getSharedPreferences("midpmprivate", 0).edit().putString("HisDBVersion", "1.0").commit();
        openHistory();
        assertTrue(db.exists());

        // Entries and expected list activities are paired by index. Each click must start its list
        // with pType P, read through getNextStartedActivity, which takes the intent off the queue
        // so each pass sees only its own.
        int[] entries = {R.id.his_cover_knowledge_tv, R.id.his_cover_subject_tv, R.id.his_cover_exercise_tv};
        Class<?>[] lists = {HistoryKnowledgeMainActivity.class, HistorySubjectMainActivity.class, HistoryExerciseMainActivity.class};
        for (int i = 0; i < entries.length; i++) {
            cover.findViewById(entries[i]).performClick();
            Intent next = shadowOf(cover).getNextStartedActivity();
            assertEquals(lists[i].getName(), next.getComponent().getClassName());
            assertEquals("P", next.getStringExtra("pType"));
        }
        // The return entry finishes the cover itself rather than starting another screen.
        cover.findViewById(R.id.his_cover_return_tv).performClick();
        assertTrue(cover.isFinishing());
    }

    @Test
    public void knowledgeIsListedByGradeAndItsDetailWraps() {
        HistoryKnowledgeMainActivity main = AppTesting.open(openHistory(), R.id.his_cover_knowledge_tv, HistoryKnowledgeMainActivity.class);
        LinearLayout dir = main.findViewById(R.id.his_know_main_dir_ly);
        List<String> shown = AppTesting.texts(dir);
        // The directory reads as headers and row labels in order. The first grade group runs from
        // 1 to 64, so index 64 holds 64, index 65 the next header and index 66 row 65.
        assertEquals(Arrays.asList("初一上", "1", "2"), shown.subList(0, 3));
        assertEquals(Arrays.asList("64", "初一下", "65"), shown.subList(64, 67));
        // The first group's container holds 128 children: 64 rows, each followed by its separator.
        assertEquals("each row with its separator", 128, ((LinearLayout) dir.getChildAt(1)).getChildCount());
        // A grade header folds only its own group: view 765 sits under 初一下 and hides, while view
        // 701 in the first group stays shown.
        AppTesting.withText(dir, "初一下").performClick();
        assertTrue(main.findViewById(701).isShown());
        assertFalse(main.findViewById(765).isShown());
        Button fold = main.findViewById(R.id.his_know_main_fold_btn);
        // The fold button hides every group and relabels itself 展开, so even view 701 is no longer
        // shown.
        fold.performClick();
        assertEquals("展开", fold.getText().toString());
        assertFalse(main.findViewById(701).isShown());

        // performClick works on a hidden view, so the folded row still opens its detail, which
        // starts at item 1.
        main.findViewById(701).performClick();
        HistoryKnowledgeDetailActivity detail = AppTesting.follow(main, HistoryKnowledgeDetailActivity.class);
        assertEquals(Integer.valueOf(1), detail.currentItem.getId());
        // Stepping wraps at both ends: up from item 1 goes to 128, the last, and down from 128
        // returns to 1.
        detail.findViewById(R.id.his_know_detail_up_btn).performClick();
        assertEquals(Integer.valueOf(128), detail.currentItem.getId());
        detail.findViewById(R.id.his_know_detail_down_btn).performClick();
        assertEquals(Integer.valueOf(1), detail.currentItem.getId());
        detail.findViewById(R.id.his_know_detail_down_btn).performClick();
        assertEquals(Integer.valueOf(2), detail.currentItem.getId());

        // A detail opened directly with a num that matches no row still sets up, holding an item
        // whose id is 0.
        Intent noRow = new Intent().putExtra("num", "129");
        detail = Robolectric.buildActivity(HistoryKnowledgeDetailActivity.class, noRow).setup().get();
        assertEquals("a number with no row shows an empty page", Integer.valueOf(0), detail.currentItem.getId());
    }

    @Test
    public void topicsAreListedByGradeAndTheirDetailWraps() {
        // The topic list starts with the 初二上 header; folding it hides view 701 but leaves 765
        // shown, the reverse of the knowledge list.
        HistorySubjectMainActivity main = AppTesting.open(openHistory(), R.id.his_cover_subject_tv, HistorySubjectMainActivity.class);
        LinearLayout dir = main.findViewById(R.id.his_subject_main_dir_ly);
        assertEquals(Arrays.asList("初二上", "1", "2"), AppTesting.texts(dir).subList(0, 3));
        AppTesting.withText(dir, "初二上").performClick();
        assertFalse(main.findViewById(701).isShown());
        assertTrue(main.findViewById(765).isShown());

        // View 702 opens topic 2. Two ups pass 1 and wrap to 128, and one down wraps back to 1.
        main.findViewById(702).performClick();
        HistorySubjectDetailActivity detail = AppTesting.follow(main, HistorySubjectDetailActivity.class);
        assertEquals(Integer.valueOf(2), detail.subjectDetail.getId());
        View up = detail.findViewById(R.id.his_subject_detail_up_btn);
        up.performClick();
        assertEquals(Integer.valueOf(1), detail.subjectDetail.getId());
        up.performClick();
        assertEquals(Integer.valueOf(128), detail.subjectDetail.getId());
        detail.findViewById(R.id.his_subject_detail_down_btn).performClick();
        assertEquals(Integer.valueOf(1), detail.subjectDetail.getId());
    }

    @Test
    public void exercisesAreCheckedOnTheFirstCharacterAndStopAtTheEnds() {
        HistoryExerciseMainActivity main = AppTesting.open(openHistory(), R.id.his_cover_exercise_tv, HistoryExerciseMainActivity.class);
        LinearLayout dir = main.findViewById(R.id.his_exercise_main_dir_ly);
        // The texts hold only two headers and titles 1 to 3, yet the first group's container holds
        // four children: two titles, each with its separator.
        assertEquals(Arrays.asList("初一上", "1", "2", "初一下", "3"), AppTesting.texts(dir));
        assertEquals("each row with its separator", 4, ((LinearLayout) dir.getChildAt(1)).getChildCount());

        main.findViewById(703).performClick();
        HistoryExerciseDetailActivity detail = AppTesting.follow(main, HistoryExerciseDetailActivity.class);
        assertEquals("the first exercise of title 3", Integer.valueOf(5), detail.currentQuestion.getId());
        // The question area of exercise 5 shows only its two labels.
        List<String> question = AppTesting.texts(detail.findViewById(R.id.his_exercise_detail_ques_ly));
        assertEquals(Arrays.asList("题目:", "解答："), question);

        LinearLayout result = detail.findViewById(R.id.his_exercise_detail_rlt_ly);
        // With the blank still empty, pressing 答案 shows the answer text but no mark image
        // (resource 0); once the blank holds x, the same press shows pwrong.
        AppTesting.withText(result, "答案").performClick();
        assertEquals(0, AppTesting.shownImage(detail.resultImage));
        assertTrue(AppTesting.texts(result).contains("答案："));
        detail.blankEdit.setText("x");
        AppTesting.withText(result, "答案").performClick();
        assertEquals(R.drawable.pwrong, AppTesting.shownImage(detail.resultImage));

        View down = detail.findViewById(R.id.his_exercise_detail_downButton);
        // Two downs from id 5 end at 6 and stay there, so down stops at the last exercise. Seven
        // ups then stop at index 0, the first id in questionNumList, rather than wrapping.
        down.performClick();
        down.performClick();
        assertEquals(Integer.valueOf(6), detail.currentQuestion.getId());
        View up = detail.findViewById(R.id.his_exercise_detail_upButton);
        for (int i = 0; i < 7; i++) {
            up.performClick();
        }
        assertEquals(0, detail.index);
        assertEquals(detail.questionNumList.get(0), detail.currentQuestion.getId());
    }
}
