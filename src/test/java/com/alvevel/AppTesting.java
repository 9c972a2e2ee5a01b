package com.alvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Starts screens as the app joins them, and reads what a screen shows. */
final class AppTesting {
    private AppTesting() {
    }

    static CoverActivity startApp() {
        return Robolectric.buildActivity(CoverActivity.class).setup().get();
    }

    /** Clicks a view of the screen and opens the activity that the click started. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        return follow(from, expected);
    }

    /** Opens the activity that the screen last started, as the host would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The non-blank texts of the shown TextViews under a view, in layout order, trimmed. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && !((TextView) v).getText().toString().trim().isEmpty()) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown TextView (or Button) whose trimmed text is this. */
    static TextView withText(View root, String text) {
        List<View> all = new ArrayList<>();
        root.findViewsWithText((ArrayList<View>) all, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : all) {
            if (v.isShown() && ((TextView) v).getText().toString().trim().equals(text)) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no shown view with text " + text);
    }

    /** The drawable resource an ImageView shows, or 0 when it is hidden or shows none. */
    static int shownImage(ImageView view) {
        if (view.getVisibility() != View.VISIBLE || view.getDrawable() == null) {
            return 0;
        }
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
