/*
 * Opens SPFillActivity from the cover with poem type "P" and checks marking, the daily counts, how
 * pairs are cut from the poems and where paging stops, then checks the about screen's texts and
 * its return button.
 */
package com.alvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The fill-in exercise with today's counts, and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class FillAndAboutTest {

    private static SPFillActivity openFill() {
        return AppTesting.open(AppTesting.startApp(), R.id.qhdalei, SPFillActivity.class);
    }

    /** Types the answer and presses 答案; returns what the result area shows. */
    private static List<String> answer(SPFillActivity fill, String input) {
        // Child 3 of the question layout is the input, after spacer, prompt and spacer, in the
        // order showPair adds them. texts lists only shown non-blank texts, so once the answer is
        // revealed it comes first.
        LinearLayout result = fill.findViewById(R.id.sp_fill_rlt_ly);
        ((EditText) ((LinearLayout) fill.findViewById(R.id.sp_fill_ques_ly)).getChildAt(3)).setText(input);
        AppTesting.withText(result, "答案").performClick();
        return AppTesting.texts(result);
    }

    /**
     * Child 1 of the result layout is the mark icon, right after the leading spacer; 0 means the
     * icon is hidden or shows nothing.
     */
    private static int mark(SPFillActivity fill) {
        return AppTesting.shownImage((ImageView) ((LinearLayout) fill.findViewById(R.id.sp_fill_rlt_ly)).getChildAt(1));
    }

    @Test
    public void answersAreMarkedAndCountedForTheDay() {
        SPFillActivity fill = openFill();
        assertEquals("东临碣石，", AppTesting.texts(fill.findViewById(R.id.sp_fill_ques_ly)).get(0));
        // The trailing 。 is stripped before comparing, so this counts as right.
        List<String> shown = answer(fill, "以观沧海。");
        assertEquals(R.drawable.pright, mark(fill));
        assertEquals("答案：以观沧海", shown.get(0));
        assertEquals("今日完成题目总数：1;今日正确数：1", shown.get(1));

        fill.findViewById(R.id.sp_fill_downButton).performClick();
        assertEquals("水何澹澹，", AppTesting.texts(fill.findViewById(R.id.sp_fill_ques_ly)).get(0));
        // The second pair gets the first pair's answer, so it is marked wrong and only the total
        // rises.
        assertEquals("今日完成题目总数：2;今日正确数：1", answer(fill, "以观沧海").get(1));
        assertEquals(R.drawable.pwrong, mark(fill));

        fill.findViewById(R.id.sp_fill_downButton).performClick();
        // " ，" strips to empty, so nothing is counted.
        assertEquals("今日完成题目总数：2;今日正确数：1", answer(fill, " ，").get(1));
        assertEquals("empty input gets no mark", 0, mark(fill));

        SPFillActivity again = openFill();
        // A fresh screen with empty input still shows the counts kept from earlier.
        assertEquals("the same day keeps the counts", "今日完成题目总数：2;今日正确数：1", answer(again, "").get(1));
    }

    @Test
    public void linesWithoutBothHalvesAreLeftOutAndPagingStopsAtTheEnds() {
        SPFillActivity fill = openFill();
        // "乡书何处达？归雁洛阳边。" and "岱宗夫如何？齐鲁青未了。" end at ？ and hold no comma.
        assertEquals(29, fill.pairs.size());
        assertEquals("海日生残夜", fill.pairs.get(8).first);
        assertEquals("造化钟神秀", fill.pairs.get(9).first);
        // Only the first "，" splits the sentence, and ； does not end one, so the rest stays in the
        // second half.
        assertEquals("若出其中；星汉灿烂，若出其里", fill.pairs.get(4).second);
        fill.findViewById(R.id.sp_fill_upButton).performClick();
        assertEquals("东临碣石，", AppTesting.texts(fill.findViewById(R.id.sp_fill_ques_ly)).get(0));
        // Pressing down two more times than there are pairs shows that the index stops at the last
        // pair.
        for (int i = 0; i < fill.pairs.size() + 2; i++) {
            fill.findViewById(R.id.sp_fill_downButton).performClick();
        }
        assertEquals("低头思故乡", fill.pairs.get(fill.index).second);
        fill.findViewById(R.id.sp_fill_rtn_btn).performClick();
        assertTrue(fill.isFinishing());
    }

    @Test
    public void aboutShowsTheNameAndTheManifestsVersion() {
        AboutActivity about = AppTesting.open(AppTesting.startApp(), R.id.qhabout, AboutActivity.class);
        List<String> shown = AppTesting.texts(about.findViewById(android.R.id.content));
        assertTrue(shown.contains("初中语文古诗文"));
        // The version shown comes from the package info.
        assertTrue(shown.contains("版本：1.2"));
        about.findViewById(R.id.about_rtn_btn).performClick();
        assertTrue(about.isFinishing());
    }
}
