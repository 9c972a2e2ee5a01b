/*
 * Runs the app as a scripted session for a person to watch; it asserts only that a launcher
 * exists. It keeps its own back stack of activity controllers. run opens the launcher screen. take
 * performs one step on the top screen, then opens any screen that step started and pops any that
 * finished. report prints the top screen's shown views, new toasts and dialogs, and saves a
 * picture of it. collect, find and click turn a step into a view, and print and texts render the
 * screen, numbering clickable views as #N steps count them.
 */
package com.alvevel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The README's start command: plays the Android host's part under Robolectric and no more. It
 * launches the manifest's launcher activity, then takes each comma-separated step of -Dtaps: a view
 * id name or a number clicks that view, "#N" the N-th clickable view, "=text" types into the first
 * EditText, "back" finishes the screen, any other word clicks the view that shows it. After each step
 * it prints the screen and saves its picture under target/screens. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Controllers of the open screens, top first. The top one is the current screen, and each
     * screen below it has been paused and stopped.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Counts reports; the count numbers both the printed headers and the saved picture files.
     */
    private int step;
    /**
     * Toasts already printed, so report prints only a toast shown since the last step.
     */
    private int toastsSeen;
    /**
     * The last dialog printed, so a dialog still showing is not printed again at the next step.
     */
    private Dialog dialogSeen;

    /** The console; what the app itself prints goes to target/screens/log.txt, as a device logs it. */
    private final PrintStream console = System.out;

    @Test
    public void run() throws Exception {
        // console captured System.out when the instance was built, before the redirect here.
        // Session output therefore still reaches the real console, while the app's prints and
        // stack traces go to the log.
        new File("target/screens").mkdirs();
        PrintStream log = new PrintStream(new FileOutputStream("target/screens/log.txt"), true, "UTF-8");
        System.setOut(log);
        System.setErr(log);
        // A device that plays the audio asset: a minute-long recitation, no preparing delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Resolves the launcher activity from the manifest, as a device does when starting the
        // app.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertNotNull("the manifest names no launcher activity", launch);
        open(launch);
        report("launch");
        // An unset -Dtaps splits to one empty step, which is skipped, so only the launch is
        // reported. Text after = keeps its spaces while every other step is trimmed; for example
        // "a,=hi there" gives the steps a and =hi there.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                take(tap.startsWith("=") ? tap : tap.trim());
                report(tap);
            }
        }
    }

    /**
     * The activity of the top controller. The stack is never empty once run has opened the
     * launcher, because take never pops the last screen.
     */
    private Activity current() {
        return screens.peek().get();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // The screen being covered is paused and stopped before the new one is created, as a host
        // does when one screen covers another.
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        // The intent must name a component. Its class is loaded by name and taken through the full
        // setup lifecycle with that intent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private void take(String tap) throws Exception {
        Activity activity = current();
        View root = activity.getWindow().getDecorView();
        // back only finishes the screen; the loop at the end of take then destroys it and restarts
        // the one beneath.
        if (tap.equals("back")) {
            activity.finish();
        } else if (tap.startsWith("=")) {
            List<View> edits = new ArrayList<>();
            // Text goes into the first shown EditText in layout order, and a screen without one
            // ends the session with an exception.
            collect(root, edits, true);
            EditText edit = (EditText) edits.stream().filter(v -> v instanceof EditText).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no text field on this screen"));
            edit.setText(tap.substring(1));
        } else if (tap.startsWith("#")) {
            List<View> clickables = new ArrayList<>();
            collect(root, clickables, false);
            // #N counts from 1 over shown clickable views, so #1 is index 0, and a number past the
            // end throws.
            clickables.get(Integer.parseInt(tap.substring(1)) - 1).performClick();
        } else {
            // Any other step is resolved by find and clicked through its nearest clickable
            // ancestor.
            click(find(activity, root, tap), tap);
        }
        // Idling the main looper runs work the step posted, such as starting a screen or showing a
        // toast, before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only an intent that names a component can be opened here; any other intent is printed
        // and left alone.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
        } else if (next != null) {
            console.println("   started outside the app: " + next);
        }
        // Several screens may finish in one step, so the loop keeps popping and restarts the one
        // beneath each time. The first screen is never popped, so report always has a screen to
        // show.
        while (screens.size() > 1 && current().isFinishing()) {
            screens.pop().pause().stop().destroy();
            screens.peek().restart().start().resume();
        }
    }

    private View find(Activity activity, View root, String tap) {
        // An all-digit step is taken as a raw view id; if no view has it, the null result makes
        // click throw.
        if (tap.matches("\\d+")) {
            return activity.findViewById(Integer.parseInt(tap));
        }
        // getIdentifier returns 0 for an unknown name, and a known id may be absent from this
        // screen. In both cases find falls through to matching shown text.
        int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
        if (id != 0 && activity.findViewById(id) != null) {
            return activity.findViewById(id);
        }
        List<View> all = new ArrayList<>();
        collect(root, all, true);
        // The first shown TextView in layout order whose trimmed text equals the step wins, so the
        // step 初一上 matches a header whose text is that label with surrounding spaces.
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(tap)) {
                return v;
            }
        }
        return null;
    }

    private static void click(View view, String tap) {
        View v = view;
        // Walks up the parents until one is clickable, so a label inside a clickable row clicks
        // the row. A null view, or reaching the root with nothing clickable, throws.
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new IllegalArgumentException("nothing to click for step " + tap);
        }
        v.performClick();
    }

    /** Shown views in layout order: every one with all set, else only the clickable ones. */
    private static void collect(View v, List<View> out, boolean all) {
        // A hidden view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (all || v.isClickable()) {
            out.add(v);
        }
        // With all unset the walk stops at a clickable view and never lists its children
        // separately, just as print numbers them.
        if (v instanceof ViewGroup && (all || !v.isClickable())) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, all);
            }
        }
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) {
            // Newlines become " / " so each view fits on one line. Check boxes get [x] or [ ], and
            // an edit field's text is bracketed so that empty input still shows.
            String text = ((TextView) v).getText().toString().trim().replace("\n", " / ");
            if (v instanceof CompoundButton) {
                s.append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ");
            }
            s.append(v instanceof EditText ? "[" + text + "]" : text);
        } else if (v.getContentDescription() != null) {
            s.append(v.getContentDescription());
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            s.append("[image ").append(drawableName(v.getResources(), ((ImageView) v).getDrawable())).append("]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                if (!child.isEmpty()) {
                    // Shown children follow the view's own text, separated by " | ". For example,
                    // a row holding a checked box labelled 1 and a text 2 reads [x] 1 | 2.
                    s.append(s.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return s.toString();
    }

    /** The drawable resource that an image shows: resources hand out one constant state each. */
    private static String drawableName(Resources res, Drawable drawable) {
        // Tries every drawable field of the app's R class. A field whose drawable cannot be loaded
        // throws and is skipped, and ? means no match.
        for (Field field : R.drawable.class.getFields()) {
            try {
                if (res.getDrawable(field.getInt(null), null).getConstantState() == drawable.getConstantState()) {
                    return field.getName();
                }
            } catch (Exception e) {
                // not a drawable that this image can show
            }
        }
        return "?";
    }

    /**
     * Prints the shown tree and returns the running count of clickable views. A clickable view is
     * numbered and printed on one line with all its content, a non-clickable group is descended
     * into, and a leaf with text is printed unnumbered.
     */
    private int print(View v, int clickable) {
        if (v.getVisibility() != View.VISIBLE) {
            return clickable;
        }
        if (v.isClickable()) {
            clickable++;
            console.println("   #" + clickable + " " + texts(v));
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                clickable = print(group.getChildAt(i), clickable);
            }
        } else if (!texts(v).isEmpty()) {
            console.println("   " + texts(v));
        }
        return clickable;
    }

    private void report(String tap) throws Exception {
        // Each report takes the next step number: the launch is 01 and the first tap 02.
        step++;
        Activity activity = current();
        String name = activity.getClass().getSimpleName();
        console.println(String.format("== %02d %s -> %s", step, tap, name));
        print(activity.findViewById(android.R.id.content), 0);
        // A toast is printed only when the toast count grew, and then only the latest one, so two
        // toasts in one step print once.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            console.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog not printed before is reported, read as an AlertDialog for its
        // title and message.
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            ShadowAlertDialog alert = shadowOf((android.app.AlertDialog) dialog);
            console.println("   dialog: " + alert.getTitle() + " - " + alert.getMessage());
        }
        View root = activity.getWindow().getDecorView();
        // Both sides are at least 1 because Bitmap.createBitmap rejects a zero width or height,
        // which a screen not yet laid out may have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named by step and screen, such as 02-MainActivity.png, and replace any file of
        // the same name from an earlier run.
        File file = new File("target/screens", String.format("%02d-%s.png", step, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
