/*
 * Lists exercise titles from the history database, grouped into grade sections that can be folded,
 * and opens the detail screen for a tapped title, with an optional banner ad. onCreate must create
 * layoutIdMap before loadChapters runs, because each row's click handler looks up its title id
 * there by view id. loadChapters fills chapterLayouts, keyed by grade, and both the section
 * headings and the fold button use it to hide or show sections. A tapped row passes its title id
 * to HistoryExerciseDetailActivity as the string extra "num".
 */
package com.alvevel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class HistoryExerciseMainActivity extends Activity {

    /**
     * Maps each grade key (the third query column, read as text) to the vertical container holding
     * that grade's rows; it is created fresh on each loadChapters call.
     */
    HashMap<String,LinearLayout> chapterLayouts;
    final int maxItems = 20;
    /**
     * A row's view id is idOffset plus its 1-based row number, so the third row gets 703;
     * layoutIdMap turns that id back into the title id.
     */
    final int idOffset = 700;
    String currentTitle = "";
    /**
     * Maps a row's view id to the StuTitle id it opens; it must exist before loadChapters, which
     * puts into it but does not create it.
     */
    private HashMap<Integer, Integer> layoutIdMap;

    String logTag = HistoryKnowledgeMainActivity.class.getSimpleName();
    UnifiedBannerView bannerView;                 // 横幅广告条
    ViewGroup adContainer;

    /**
     * Does nothing unless AppUtils allows ads and the ad mode equals AdConfig.defaultAdMode. The
     * banner view is created and added to its container only on the first call; later calls only
     * ask the existing view to load again.
     */
    private void loadBannerAd() {
        if (!AppUtils.canShowAd() || AppUtils.getAdMode() != AdConfig.defaultAdMode) {
            return;
        }
        if (bannerView == null) {
            adContainer = findViewById(R.id.adLayout_his_exercise_main_gdt);

            // Every callback only logs, so a failed load just leaves the container without a
            // banner.
            this.bannerView = new UnifiedBannerView(this, "EXERCISE_BANNER_POS_ID", new UnifiedBannerADListener() {

                @Override
                public void onADReceive() {
                    Log.i(logTag, "onADReceive");
                }

                @Override
                public void onNoAD(AdError error) {
                    String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg());
                    Log.i(logTag, msg);
                }

                @Override
                public void onADClosed() {
                    Log.i(logTag, "onADClosed");
                }

                @Override
                public void onADExposure() {
                    Log.i(logTag, "onADExposure");
                }

                @Override
                public void onADClicked() {
                    Log.i(logTag, "onADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i(logTag, "onADLeftApplication");
                }
            });
            // The banner is as wide as the screen and its height is that width divided by 6.4.
            adContainer.addView(bannerView, createBannerLayoutParams());
        }
        bannerView.loadAD();
    }

    /**
     * Builds one heading and row container per grade, then one clickable row per title. The
     * database file name comes from AppUtils.getHistoryDbPath(). Any exception is printed and stops
     * the build, leaving the rows added so far on screen.
     */
    private void loadChapters(){
        SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(AppUtils.getHistoryDbPath(),null);
        System.out.println("qj: history db file="+AppUtils.getHistoryDbPath());
        try{
            chapterLayouts = new HashMap<String,LinearLayout>();
            // DISTINCT over (id, title, grade) gives one row per title per grade that has
            // exercises. Ordering by grade makes each grade's rows arrive together, so each new
            // grade key is met once and the grade containers appear in grade order.
            Cursor cur=db.rawQuery("select distinct a.id, a.title,b.grade from StuTitle a, StuExercise b where a.id=b.titleId order by b.grade",null);
            System.out.println("qj:cur is"+cur.toString());
            // A 1-based count across all grades; it is shown as the row's number and is also used
            // to build the row's view id.
            int rowNumber = 0;
            // 当前年级的目录布局，跨行沿用
            LinearLayout gradeLayout = null;

            LinearLayout mainLayout=(LinearLayout) findViewById(R.id.his_exercise_main_dir_ly);

            while (cur.moveToNext() ) {
                // Question serves as a carrier here: difficulty holds the row number, question
                // holds the title text and answer holds the grade key.
                Question item = new Question();
                rowNumber++;
                item.setId(cur.getInt(0));
                item.setDifficulty(rowNumber);

                item.setQuestion(AppUtils.decryptDesAlt(cur.getString(1)));
                item.setAnswer(cur.getString(2));

                //创建目录
                if (!chapterLayouts.containsKey(item.getAnswer()))
                {
                    // This is the first row of a new grade, so its container and heading are
                    // created here. gradeLayout keeps pointing to this container for the following
                    // rows of the same grade, which depends on the query's ordering by grade.
                    gradeLayout = new LinearLayout(HistoryExerciseMainActivity.this);
                    gradeLayout.setOrientation(LinearLayout.VERTICAL);
                    TextView titleView = new TextView(this);

                    chapterLayouts.put(item.getAnswer(),gradeLayout);

                    // Keys 71, 72, 81, 82, 91 and 92 each get one of six labels; any other key
                    // leaves the heading text empty, and only its tag then identifies it.
                    if (item.answer.equals("71")){
                        titleView.setText("初一上");
                    }else if (item.answer.equals("72")){
                        titleView.setText("初一下");
                    }else if (item.answer.equals("81")){
                        titleView.setText("初二上");
                    }else if (item.answer.equals("82")){
                        titleView.setText("初二下");
                    }else if (item.answer.equals("91")){
                        titleView.setText("初三上");
                    }else if (item.answer.equals("92")){
                        titleView.setText("初三下");
                    }
                    // The tag is the fallback the click handler reads for a heading with no label.
                    titleView.setTag(item.getAnswer());

                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextView t = (TextView) view;
                            String gradeKey = " ";
                            // Maps the heading label back to the grade key used in chapterLayouts,
                            // so these labels must stay in step with the ones set above. An empty
                            // heading keeps its key in its tag.
                            if (t.getText().equals("初一上")) {
                                gradeKey = "71";
                            } else if (t.getText().equals("初一下")) {
                                gradeKey = "72";
                            } else if (t.getText().equals("初二上")) {
                                gradeKey = "81";
                            } else if (t.getText().equals("初二下")) {
                                gradeKey = "82";
                            } else if (t.getText().equals("初三上")) {
                                gradeKey = "91";
                            } else if (t.getText().equals("初三下")) {
                                gradeKey = "92";
                            } else {
                                gradeKey = (String) t.getTag();
                            }
                            // Toggles only this grade's container and leaves the other grades as
                            // they are; the fold button's text does not change here.
                            LinearLayout l = chapterLayouts.get(gradeKey);
                            if (l.getVisibility() == View.VISIBLE) {
                                l.setVisibility(View.GONE);
                            } else {
                                l.setVisibility(View.VISIBLE);
                            }
                        }

                    });

                    // Light blue heading background with alpha 0x8F, so it is partly transparent.
                    titleView.setBackgroundColor(0x8F87CEFA);

                    // The heading is added before its container, so the container sits directly
                    // under its heading.
                    mainLayout.addView(titleView);
                    mainLayout.addView(gradeLayout);
                }



                LinearLayout rowLayout = new LinearLayout(HistoryExerciseMainActivity.this);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setPadding(2, 5, 2, 5);
                rowLayout.setBackgroundResource(R.drawable.layout_selector);
                rowLayout.setClickable(true);
                // Each id is distinct within one load because rowNumber never repeats.
                rowLayout.setId(idOffset + rowNumber);
                layoutIdMap.put(rowLayout.getId(), item.getId());

                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent();
                        it.setClass(HistoryExerciseMainActivity.this, HistoryExerciseDetailActivity.class);

                        // Looks up the title id by the clicked view's id and sends it as a decimal
                        // string.
                        it.putExtra("num", layoutIdMap.get(v.getId()).toString());

                        startActivity(it);
                    }
                });



                TextView numView = new TextView(this);
                TextView titleView = new TextView(this);


                numView.setPadding(5, 5, 5, 5);
                numView.setTextSize(20);
                numView.setTextColor(0xFF323232);
                numView.setSingleLine(true);
                // Pads with three spaces below 10 and two spaces from 10 upward, so one- and
                // two-digit numbers take a similar width; 7 becomes "7   " and 12 becomes "12  ".
                numView.setText(item.getDifficulty() < 10 ? (item.getDifficulty()+"   "): ( item.getDifficulty()+"  "));



                titleView.setTextColor(0xFF323232);
                titleView.setPadding(5, 5, 5, 5);
                titleView.setTextSize(20);

                titleView.setText(item.getQuestion());
                // Titles may wrap over several lines, while the number stays on one line.
                titleView.setSingleLine(false);
                titleView.setGravity(Gravity.FILL_HORIZONTAL);

                rowLayout.addView(numView);
                rowLayout.addView(titleView);

                // Rows go into the current grade's container rather than mainLayout, so folding
                // the grade hides them.
                gradeLayout.addView(rowLayout);

                // One-pixel divider under the row, in the grade container, so it folds with it.
                TextView tvd = new TextView(this);
                tvd.setHeight(1);
                tvd.setBackgroundColor(0xFFA2B5CD);
                gradeLayout.addView(tvd);

            }
            cur.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uses the full screen width and a height of width / 6.4, rounded; a screen 1080 pixels wide
     * gives 1080 x 169.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_exercise_main_layout);

        // Created before loadChapters, which writes one entry into it for each row.
        layoutIdMap = new HashMap<Integer, Integer>();

        System.out.println("qj:filedir="+this.getFilesDir().toString());

        System.out.println("qj:assetdir="+ this.getAssets());

        Button btn = (Button) findViewById(R.id.his_exercise_main_rtn_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the launching intent unchanged, with RESULT_CANCELED.
                Intent intent = getIntent();

                setResult(RESULT_CANCELED, intent);
                finish();

            }
        });
        btn = (Button) findViewById(R.id.his_exercise_main_fold_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button b = (Button) v;
                // The button's label records the state. When it reads the close text, all sections
                // are hidden and the label switches to the open text; otherwise all sections are
                // shown and the label switches back.
                if (b.getText().equals(getString(R.string.sp_main_fold_close))) {
                    // 折叠
                    Iterator<LinearLayout> it = chapterLayouts.values().iterator();
                    while (it.hasNext()) {
                        LinearLayout l = it.next();
                        l.setVisibility(View.GONE);
                    }
                    b.setText(getString(R.string.sp_main_fold_open));
                } else {
                    Iterator<LinearLayout> it = chapterLayouts.values().iterator();
                    while (it.hasNext()) {
                        LinearLayout l = it.next();
                        l.setVisibility(View.VISIBLE);
                    }
                    b.setText(getString(R.string.sp_main_fold_close));
                }
            }
        });


        // Rows are built before the banner ad is requested.
        loadChapters();
        loadBannerAd();
    }//end of oncreate

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner exists only if loadBannerAd got past its checks at least once.
        if (this.bannerView != null) {
            this.bannerView.destroy();
        }
    }
}
