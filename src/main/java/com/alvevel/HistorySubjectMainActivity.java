/*
 * Builds a list of subjects read from the history database, grouped under grade headers that can
 * be folded, and adds an optional banner ad. onCreate wires the fold-all and return buttons, then
 * loadSubjects fills the list and loadBannerAd requests the ad. loadSubjects creates one vertical
 * section per distinct grade key and records it in gradeSections, which the header and fold-all
 * handlers read. It also maps each row's view id to its database id in subjectIdByViewId, so a
 * tapped row can open HistorySubjectDetailActivity with that id. The banner view is built once,
 * kept in bannerView and released in onDestroy.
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
import java.util.Locale;

public class HistorySubjectMainActivity extends Activity {
    final int rowSpacing = 20;
    // 给subject列表子项项Layout准备的id初值
    final int rowIdBase = 700;
    /**
     * Maps a row's view id to the subject's database id. loadSubjects fills it and each row's
     * click handler reads it, so it must exist before loadSubjects runs.
     */
    private HashMap<Integer, Integer> subjectIdByViewId;
    String subjectType = "";

    /**
     * Keyed by the grade key read from column 3 of each row. Each loadSubjects call replaces it
     * with a new map.
     */
    HashMap<String, LinearLayout> gradeSections; //用于折叠/展开

    String logTag = HistoryKnowledgeMainActivity.class.getSimpleName();
     UnifiedBannerView bannerView;
    ViewGroup adContainer;

    /**
     * Acts only when AppUtils allows ads and the ad mode equals AdConfig.defaultAdMode. The banner
     * is built and attached to the container on the first such call only, and every qualifying
     * call then asks it to load an ad. The listener only logs each callback.
     */
    private void loadBannerAd() {
        if (AppUtils.canShowAd() && (AppUtils.getAdMode() == AdConfig.defaultAdMode)) {// 根据开关决定是否获取广告
            if (bannerView == null) {
                adContainer = findViewById(R.id.adLayout_his_subject_main_gdt);
                bannerView = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg());
                        Log.i(logTag, msg);
                    }

                    @Override
                    public void onADReceive() {
                        Log.i(logTag, "onADReceive");
                    }

                    @Override
                    public void onADExposure() {
                        Log.i(logTag, "onADExposure");
                    }

                    @Override
                    public void onADClosed() {
                        Log.i(logTag, "onADClosed");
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
                // Width fills the display and height follows the 6.4:1 ratio from
                // buildAdLayoutParams.
                adContainer.addView(bannerView, buildAdLayoutParams());
            }
            bannerView.loadAD();// 加载条幅广告
        }
    }


    /**
     * Reads every StuSubject row ordered by grade and turns each into a clickable row inside its
     * grade section. Column 0 gives the id, column 1 the encrypted text shown in the row
     * (decrypted with AppUtils.decryptDesAlt) and column 3 the grade key. An exception inside the
     * try is only printed, and rows already added stay on screen.
     */
    private void loadSubjects()
    {
        //打开数据库
        String path = AppUtils.getHistoryDbPath();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        System.out.println("qj: history db file=" + AppUtils.getHistoryDbPath());
        try {
            //用游标Cursor 存放查询结果
            //rawQuery用于执行有返回行的sql语句（如select）
            gradeSections = new HashMap<String, LinearLayout>();
            Cursor cur = db.rawQuery("select * from StuSubject order by grade ", null);
            System.out.println("qj:cur is"+cur.toString());


            //列表项内容单位子View并显示出来
            LinearLayout  ll = findViewById(R.id.his_subject_main_dir_ly);
            // Holds the section created most recently. Each row is added to this section rather
            // than to gradeSections.get(key), so rows sharing a key must come back one after
            // another in the cursor.
            LinearLayout gradeSection = null;
            //设置id值
            int numid = 1;
            while (cur.moveToNext())
            {
                Question question = new Question();
                question.setId(cur.getInt(0));//id
                // The difficulty field carries the display index here and is read back below for
                // the row number.
                question.setDifficulty(numid);//题目序号
                question.setQuestion(AppUtils.decryptDesAlt(cur.getString(1))); //原题目
                question.setAnswer(cur.getString(3));
                // On the first row of a new key, create its header and section and append both to
                // the list, header first so the section sits under it.
                if( !gradeSections.containsKey(question.getAnswer())){
                    gradeSection = new LinearLayout(this);
                    gradeSection.setOrientation(LinearLayout.VERTICAL);
                    TextView textChapter = new TextView(this);
                    gradeSections.put(question.getAnswer(), gradeSection);
                    //折叠/展开 section
                    if ( question.answer.equals("71")) {
                        textChapter.setText("初一上");
                    }
                    else if (question.answer.equals("72")) {
                        textChapter.setText("初一下");
                    }
                    else if(question.answer.equals("81")) {
                        textChapter.setText("初二上");
                    }
                    else if(question.answer.equals("82")) {
                        textChapter.setText("初二下");
                    }
                    else if(question.answer.equals("91")) {
                        textChapter.setText("初三上");
                    }
                    else if(question.answer.equals("92")) {
                        textChapter.setText("初三下");
                    }
                    textChapter.setTag(question.getAnswer());
                    textChapter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView text = (TextView) v;
                            // Any header text other than the six labels resolves to the key kept
                            // in the header's tag.
                            String key = (String) text.getTag();
                            if (text.getText().equals("初一上")) {
                                key = "71";
                            } else if (text.getText().equals("初一下")) {
                                key = "72";
                            } else if (text.getText().equals("初二上")) {
                                key = "81";
                            }else if (text.getText().equals("初二下")) {
                                key = "82";
                            }else if (text.getText().equals("初三上")) {
                                key = "91";
                            }else if (text.getText().equals("初三下")) {
                                key = "92";
                            }
                            LinearLayout gradeSection = gradeSections.get(key);
                            // Only this one section switches between VISIBLE and GONE. The header
                            // itself stays shown.
                            gradeSection.setVisibility(gradeSection.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    });
                    textChapter.setBackgroundColor(0x8F87CEFA);
                    ll.addView(textChapter);
                    ll.addView(gradeSection);
                }
                LinearLayout laySubj = new LinearLayout(this); //外层，每条纪录占一行，水平排列
                laySubj.setOrientation(LinearLayout.HORIZONTAL);
                laySubj.setPadding(2, 5, 2, 5);
                laySubj.setBackgroundResource(R.drawable.layout_selector);
                laySubj.setClickable(true);

                // The view id is the index plus rowIdBase, so the third row gets 703. Ids stay
                // distinct within this list because numid only grows.
                laySubj.setId(numid+rowIdBase);  // id for each row
                // The click handler has no access to the Question object, so it looks up the
                // database id in this map by the clicked view's id.
                subjectIdByViewId.put(laySubj.getId(), question.getId());

                laySubj.setOnClickListener(new Button.OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        // The subject id is sent on as a string extra named "num".
                        String result = subjectIdByViewId.get(arg0.getId()).toString();

                        Intent intent_item_list = new  Intent();
                        intent_item_list.setClass(HistorySubjectMainActivity.this, HistorySubjectDetailActivity.class);
                        intent_item_list.putExtra("num", result);
                        HistorySubjectMainActivity.this.startActivity(intent_item_list);
                    }
                });

                TextView textRowNum=new TextView(this);
                TextView textQuestion=new TextView(this);

                textRowNum.setPadding(5, 5, 5, 5);
                textRowNum.setTextSize(20);
                textRowNum.setTextColor(0xFF323232);
                textRowNum.setSingleLine(true);
                // Single-digit numbers get one more trailing space: 7 becomes "7   " and 12
                // becomes "12  ".
                if(question.getDifficulty()<10 )
                    textRowNum.setText( question.getDifficulty() + "   " );
                else
                    textRowNum.setText( question.getDifficulty() + "  " );
                textQuestion.setTextColor(0xFF323232);
                textQuestion.setPadding(5, 5, 5, 5);
                textQuestion.setTextSize(20);
                textQuestion.setText(question.getQuestion());
                // Multi-line, so long text wraps inside the row.
                textQuestion.setSingleLine(false);
                textQuestion.setGravity(Gravity.FILL_HORIZONTAL);

                laySubj.addView(textRowNum);
                laySubj.addView(textQuestion);
                gradeSection.addView(laySubj);

                // This one-pixel divider goes into the section under its row, so collapsing the
                // section hides it too.
                TextView tvH = new TextView(this);
                tvH.setHeight(1);
                tvH.setBackgroundColor(0xFFA2B5CD);
                gradeSection.addView(tvH);
                numid++;

            }
            cur.close();
            db.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Full display width, with height equal to width / 6.4 rounded. A display 1080 px wide gives
     * 168.75, which rounds to 169.
     */
    private FrameLayout.LayoutParams buildAdLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int adWidth = point.x;
        int adHeight = Math.round(adWidth / 6.4f);
        return new FrameLayout.LayoutParams(adWidth, adHeight);
    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.history_subject_main_layout);

            // Created before loadSubjects, which adds an entry to it for every row.
            subjectIdByViewId = new HashMap<Integer, Integer>();

	        // Fold-all toggle. If the button shows the close string, every section is hidden and
	        // the text changes to the open string. Any other text shows every section and changes
	        // it back to the close string. It reads gradeSections, which loadSubjects sets.
	        Button btnFold = (Button)findViewById(R.id.his_subject_main_fold_btn);
	        btnFold.setOnClickListener(new View.OnClickListener() {
	    	      public void onClick(View v) {
	    	    	  Button btn = (Button)v;
	    	    	  String value = "";
	    	    	  if (btn.getText().equals(getString(R.string.sp_main_fold_close))) {
	    	    		  for (LinearLayout v1 : gradeSections.values())
	    	    			  v1.setVisibility(View.GONE);
	    	    		  value = getString(R.string.sp_main_fold_open);
	    	    	  }else {
	    	    		  for(LinearLayout v1 : gradeSections.values())
	    	    			  v1.setVisibility(View.VISIBLE);
	    	    		  value = getString(R.string.sp_main_fold_close);
	    	    	  }
	    	    	  btn.setText(value);
	    	      }});

	        Button btnRtn = (Button)findViewById(R.id.his_subject_main_rtn_btn);
	        btnRtn.setOnClickListener(new View.OnClickListener() {
	    	      public void onClick(View v) {
	    	    	  Intent intent_return = getIntent();
	    	    	  // RESULT_CANCELED is returned together with the launching intent.
	    	    	  setResult(RESULT_CANCELED, intent_return);
	    	    	  finish();
	    	          }});


	        // Needs subjectIdByViewId, created above.
	        loadSubjects();

            // 加载banner广告
            loadBannerAd();
	    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerView stays null when ads were not allowed, so destroy runs only if the banner was
        // built.
        if (bannerView != null) {// 释放资源
            bannerView.destroy();
        }
    }
}
