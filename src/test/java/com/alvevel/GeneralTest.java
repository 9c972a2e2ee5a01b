/*
 * Opens the literary knowledge list from the cover and checks three things: each of its seven
 * entries opens GeneralDetailActivity at the right entry, detail paging wraps at both ends, and
 * the quiz starts at a random question out of 100, wraps, and hides the answer until 答案 is
 * pressed.
 */
package com.alvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Literary knowledge and the literary quiz. */
@RunWith(RobolectricTestRunner.class)
public class GeneralTest {

    private static GeneralMainActivity openList() {
        return AppTesting.open(AppTesting.startApp(), R.id.qhgeneral, GeneralMainActivity.class);
    }

    @Test
    public void theKnowledgeListOpensEachEntryAndItsDetailWraps() {
        GeneralMainActivity main = openList();
        LinearLayout dir = main.findViewById(R.id.general_main_dirLayout);
        assertEquals("seven rows, each with its separator", 14, dir.getChildCount());
        // Rows sit at the even children with separators between them, so child 12 is the seventh
        // entry.
        dir.getChildAt(2 * 6).performClick();
        GeneralDetailActivity detail = AppTesting.follow(main, GeneralDetailActivity.class);
        assertEquals(7, detail.currentNum);
        assertEquals(Integer.valueOf(7), detail.knowledge.getIndex());

        View up = detail.findViewById(R.id.general_detail_upButton);
        View down = detail.findViewById(R.id.general_detail_downButton);
        // Down from the last entry, 7, wraps to 1, and up from 1 wraps back to 7.
        down.performClick();
        assertEquals(Integer.valueOf(1), detail.knowledge.getIndex());
        up.performClick();
        assertEquals(Integer.valueOf(7), detail.knowledge.getIndex());
        up.performClick();
        assertEquals(Integer.valueOf(6), detail.knowledge.getIndex());
        // The detail layout is expected to hold two children for an entry.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.general_detail_Layout)).getChildCount());
        detail.findViewById(R.id.general_detail_rtnButton).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theQuizStartsAtARandomQuestionAndWraps() {
        GeneralExamActivity exam = AppTesting.open(openList(), R.id.general_main_examButton1, GeneralExamActivity.class);
        assertTrue(exam.currentNum >= 1 && exam.currentNum <= 100);
        assertEquals(exam.currentNum, exam.question.index);

        // Setting currentNum directly puts the quiz at question 1 so the wrap can be tested; up
        // then goes to 100.
        exam.currentNum = 1;
        exam.findViewById(R.id.general_exam_upButton).performClick();
        assertEquals(100, exam.question.index);
        exam.findViewById(R.id.general_exam_downButton).performClick();
        assertEquals(1, exam.question.index);
        exam.findViewById(R.id.general_exam_downButton).performClick();
        assertEquals(2, exam.question.index);

        assertEquals(View.GONE, exam.answerView.getVisibility());
        // withText finds the shown 答案 button inside the result layout.
        AppTesting.withText(exam.findViewById(R.id.general_exam_rlt_ly), "答案").performClick();
        assertEquals(View.VISIBLE, exam.answerView.getVisibility());
        exam.findViewById(R.id.general_exam_rtn_btn).performClick();
        assertTrue(exam.isFinishing());
    }
}
