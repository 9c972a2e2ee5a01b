/*
 * Robolectric tests that drive the appreciation list and its question screen only through clicks
 * and read back what is shown. openList opens the list from the app's start screen, and
 * openQuestion clicks one row and follows the started intent into the detail screen. The tests
 * check the list's flattened texts, folding of one header, the extra passed on, answer marking,
 * and the bounds of up and down.
 */
package com.alvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

/** The appreciation list and its questions. */
@RunWith(RobolectricTestRunner.class)
public class UnderstandTest {

    /**
     * Each test calls this, so every test opens its own list screen through the qhunderstand
     * entry.
     */
    private static UnderstandMainActivity openList() {
        return AppTesting.open(AppTesting.startApp(), R.id.qhunderstand, UnderstandMainActivity.class);
    }

    @Test
    public void poemsWithQuestionsAreListedUnderLabelledGrades() {
        UnderstandMainActivity main = openList();
        LinearLayout dir = main.findViewById(R.id.understand_main_dirLayout);
        // The texts come back flat in view order, each grade label followed by its rows.
        assertEquals(Arrays.asList("初一上", "1", "<<>>---", "2", "<<>>---", "初一下", "3", "<<>>---", "初二下", "4", "<<>>---"),
                AppTesting.texts(dir));
        // Clicking the 初一下 label removes only row 3 and its line, leaving the other groups whole.
        AppTesting.withText(dir, "初一下").performClick();
        assertEquals("a header folds its own group only",
                Arrays.asList("初一上", "1", "<<>>---", "2", "<<>>---", "初一下", "初二下", "4", "<<>>---"), AppTesting.texts(dir));

        ((View) AppTesting.withText(dir, "4").getParent()).performClick();
        // Row 4 sends poemid 6, so a row's shown label and the id it passes differ.
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(UnderstandDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("poemid"));
    }

    private static UnderstandDetailActivity openQuestion(String row) {
        UnderstandMainActivity main = openList();
        ((View) AppTesting.withText(main.findViewById(R.id.understand_main_dirLayout), row).getParent()).performClick();
        // The click must land on the row's parent view, since the list's text views are nested
        // inside the clickable row.
        return AppTesting.follow(main, UnderstandDetailActivity.class);
    }

    @Test
    public void answersAreMarkedAndTheAnalysisShows() {
        UnderstandDetailActivity detail = openQuestion("3");
        LinearLayout ques = detail.findViewById(R.id.understand_exam_ques_ly);
        LinearLayout result = detail.findViewById(R.id.understand_exam_rlt_ly);
        assertEquals(Arrays.asList("题目:"), AppTesting.texts(ques));

        AppTesting.withText(result, "答案").performClick();
        // Zero means no mark image is shown at all after an empty answer.
        assertEquals("empty input gets no mark", 0, AppTesting.shownImage(detail.resultIcon));
        assertTrue(AppTesting.texts(result).contains("答案："));
        List<String> analysis = AppTesting.texts(detail.findViewById(R.id.understand_exam_prompt_ly));
        assertEquals("作者简介", analysis.get(0));
        assertTrue(analysis.get(1).startsWith("岱宗夫如何？齐鲁青未了。"));

        detail.inputEdit.setText("齐鲁青未了");
        AppTesting.withText(result, "答案").performClick();
        assertEquals("an answer that reads empty marks any input wrong", R.drawable.pwrong,
                AppTesting.shownImage(detail.resultIcon));
    }

    @Test
    public void upAndDownStopAtTheEnds() {
        UnderstandDetailActivity detail = openQuestion("3");
        assertEquals(Integer.valueOf(3), detail.idList.get(detail.index));
        // Opening row 3 fills idList with 5 ids and points index at the one equal to 3.
        assertEquals(5, detail.idList.size());
        // Six clicks is one more than the 5 ids, so down must stop at index 4 rather than run past
        // the end.
        for (int i = 0; i < 6; i++) {
            detail.findViewById(R.id.understand_exam_downButton).performClick();
        }
        assertEquals(4, detail.index);
        // The shown question's order follows idList at index, so moving changes the content too.
        assertEquals(detail.idList.get(4).intValue(), detail.currentQuestion.getOrder());
        for (int i = 0; i < 6; i++) {
            detail.findViewById(R.id.understand_exam_upButton).performClick();
        }
        assertEquals(0, detail.index);
        assertEquals(detail.idList.get(0).intValue(), detail.currentQuestion.getOrder());
        detail.findViewById(R.id.understand_exam_rtn_btn).performClick();
        assertTrue(detail.isFinishing());
    }
}
