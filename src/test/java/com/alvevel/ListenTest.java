/*
 * Exercises the listening screen, where poems are ticked into a playlist and recited one after
 * another through a MediaPlayer. Robolectric's media shadow stands in for the audio with a fixed
 * duration. Advancing the main looper past that duration completes a track, so the test can see
 * the screen move on. Each test starts from a fresh screen opened from the cover in openListen and
 * finished in close. The tests check the playlist label, the current poem, the player state and
 * which panels and buttons are visible.
 */
package com.alvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Ticking poems into the playlist and playing them. */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {
    /**
     * Opened anew before each test and finished after it, so ticks and playback never carry
     * between tests.
     */
    private SPListenActivity listen;

    @Before
    public void openListen() {
        // a device that plays the audio asset: 300 ms long, ready at once
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(300, 0));
        listen = AppTesting.open(AppTesting.startApp(), R.id.qhlisten, SPListenActivity.class);
    }

    @After
    public void close() {
        listen.finish();
    }

    private String playlist() {
        return ((TextView) listen.findViewById(R.id.sp_listen_music_list_tv)).getText().toString();
    }

    private void click(int id) {
        listen.findViewById(id).performClick();
    }

    private boolean shown(int id) {
        return listen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tickedPoemsPlayInTurn() {
        // There are thirteen boxes, nine plus four, and the order of ticking, not box order,
        // decides the playlist. Ticking boxes 1, 0 and 2 gives three entries, and unticking box 2
        // leaves two.
        assertEquals(9 + 4, listen.checkBoxes.size());
        listen.checkBoxes.get(1).setChecked(true);
        listen.checkBoxes.get(0).setChecked(true);
        listen.checkBoxes.get(2).setChecked(true);
        assertEquals("播放列表：\n ;  ;  ; ", playlist());
        listen.checkBoxes.get(2).setChecked(false);
        assertEquals("播放列表：\n ;  ; ", playlist());

        // The loop button starts with the first ticked box, box 1, which holds poem 2. It hides
        // the list with its clear and fold buttons, and shows the poem's content and the pause
        // button.
        click(R.id.sp_listen_loop_btn);
        assertEquals("the first ticked plays first", Integer.valueOf(2), listen.currentPoem.getId());
        assertTrue(listen.mediaPlayer.isPlaying());
        assertTrue(shown(R.id.sp_listen_poem_content_ly) && shown(R.id.sp_listen_pause_btn));
        assertFalse(shown(R.id.sp_listen_poem_list_ly) || shown(R.id.sp_listen_clear_btn) || shown(R.id.sp_listen_fold_btn));
        assertTrue(AppTesting.texts(listen.findViewById(R.id.sp_listen_poem_content_ly)).contains("客路：旅途。风正：顺风。乡书：家信。"));

        // 310 ms is just past the 300 ms track, so completion fires and the next ticked poem, poem
        // 1, starts. One more such wait ends that poem too, and playback wraps to poem 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));
        assertEquals("a finished track moves to the next", Integer.valueOf(1), listen.currentPoem.getId());
        assertTrue(listen.mediaPlayer.isPlaying());
        assertTrue(AppTesting.texts(listen.findViewById(R.id.sp_listen_poem_content_ly)).contains("碣石：山名。澹澹：水波摇动的样子。竦峙：高高耸立。"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));
        assertEquals("and the last wraps to the first", Integer.valueOf(2), listen.currentPoem.getId());

        // Pause toggles: its label becomes 继续 and the player stops, and a second press resumes and
        // restores 暂停.
        Button pause = listen.findViewById(R.id.sp_listen_pause_btn);
        pause.performClick();
        assertEquals("继续", pause.getText().toString());
        assertFalse(listen.mediaPlayer.isPlaying());
        pause.performClick();
        assertEquals("暂停", pause.getText().toString());
        assertTrue(listen.mediaPlayer.isPlaying());

        // Stop halts the player and returns to the list view, with clear and fold shown again.
        click(R.id.sp_listen_stop_btn);
        assertFalse(listen.mediaPlayer.isPlaying());
        assertTrue(shown(R.id.sp_listen_poem_list_ly) && shown(R.id.sp_listen_clear_btn) && shown(R.id.sp_listen_fold_btn));
        assertFalse(shown(R.id.sp_listen_poem_content_ly) || shown(R.id.sp_listen_pause_btn));

        // Clear empties the playlist down to its heading, unticks every box it held and resets the
        // current-poem label.
        click(R.id.sp_listen_clear_btn);
        assertEquals("播放列表：\n", playlist());
        assertFalse(listen.checkBoxes.get(0).isChecked() || listen.checkBoxes.get(1).isChecked());
        assertEquals("当前播放：", ((TextView) listen.findViewById(R.id.sp_listen_curmusic_tv)).getText().toString());
    }

    @Test
    public void theSeekBarKeepsAPausedTrackPausedAndLeavesAStoppedOneAlone() {
        listen.checkBoxes.get(0).setChecked(true);
        click(R.id.sp_listen_loop_btn);
        // a device that refuses the calls that a player's state does not allow
        shadowOf(listen.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        SeekBar bar = listen.findViewById(R.id.sp_listen_posBar);
        // Releasing the seek bar while paused must leave the track paused; under ASSERT, any call
        // the paused player does not allow would throw here.
        click(R.id.sp_listen_pause_btn);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertFalse(listen.mediaPlayer.isPlaying());

        // After a resume and a stop, releasing the bar must make no call the stopped player
        // rejects, and must not restart it.
        click(R.id.sp_listen_pause_btn);
        click(R.id.sp_listen_stop_btn);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertFalse(listen.mediaPlayer.isPlaying());
    }

    @Test
    public void aScreenDestroyedWithoutFinishingReleasesItsPlayer() {
        // A separate screen is driven through its lifecycle and destroyed without finishing. It
        // must still release its player to END and clear its playing flag.
        ActivityController<SPListenActivity> screen = Robolectric.buildActivity(SPListenActivity.class).setup();
        SPListenActivity rotated = screen.get();
        rotated.checkBoxes.get(0).setChecked(true);
        rotated.findViewById(R.id.sp_listen_loop_btn).performClick();
        MediaPlayer player = rotated.mediaPlayer;
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(rotated.playing);
    }

    @Test
    public void playingNothingShowsADialog() {
        // With nothing ticked, the loop button shows a dialog instead of playing and leaves the
        // list in view.
        click(R.id.sp_listen_loop_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请先选择古诗再播放。", shadowOf(dialog).getMessage().toString());
        assertFalse(listen.mediaPlayer.isPlaying());
        assertTrue(shown(R.id.sp_listen_poem_list_ly));
    }

    @Test
    public void gradeHeadersAndTheFoldButtonFoldTheList() {
        View list = listen.findViewById(R.id.sp_listen_poem_list_ly);
        // The 初二上 header folds its own group, hiding box 6 while boxes 5 and 8 stay shown; a
        // second click unfolds it.
        AppTesting.withText(list, "初二上").performClick();
        assertFalse(listen.checkBoxes.get(6).isShown());
        assertTrue(listen.checkBoxes.get(5).isShown() && listen.checkBoxes.get(8).isShown());
        AppTesting.withText(list, "初二上").performClick();
        assertTrue(listen.checkBoxes.get(6).isShown());

        Button fold = listen.findViewById(R.id.sp_listen_fold_btn);
        // The fold button hides every box and relabels itself 展开; pressing it again restores 折叠
        // and shows the boxes down to box 12.
        fold.performClick();
        assertEquals("展开", fold.getText().toString());
        for (int i = 0; i < listen.checkBoxes.size(); i++) {
            assertFalse(listen.checkBoxes.get(i).isShown());
        }
        fold.performClick();
        assertEquals("折叠", fold.getText().toString());
        assertTrue(listen.checkBoxes.get(12).isShown());
    }
}
