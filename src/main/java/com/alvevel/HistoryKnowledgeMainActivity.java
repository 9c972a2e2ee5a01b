/*
 * Builds a list of history knowledge entries read from the StuHistory table, grouped into
 * collapsible sections by grade, and opens a detail screen for a tapped entry. onCreate must
 * create knowledgeIdByViewId before loadHistoryList fills it. loadHistoryList walks the cursor
 * once, adding a header and a vertical container for each new grade key and a clickable row for
 * each record. Row view ids and knowledgeIdByViewId together carry each row's record id to its
 * click handler, while gradeLayouts is shared by the header toggles and the fold button. A banner
 * ad is requested after the list is built.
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

public class HistoryKnowledgeMainActivity extends Activity {
    /**
     * Maps each grade key from column 3 to the vertical container holding that grade's rows; it is
     * rebuilt on each loadHistoryList call.
     */
    HashMap<String,LinearLayout> gradeLayouts;
    final int listLimit=20;
    /**
     * Added to the running 1-based row position to form each row's view id.
     */
    final int idOffset=700;
    /**
     * Row view id to record id from column 0; filled by loadHistoryList and read by each row's
     * click handler.
     */
    private HashMap<Integer, Integer> knowledgeIdByViewId;
    String extraText="";

    ViewGroup adContainer;
    UnifiedBannerView bannerView;
    /**
     * Does nothing unless AppUtils.canShowAd() is true and the ad mode equals
     * AdConfig.defaultAdMode. The banner is created and added to its container only on the first
     * call; later calls only request a new ad into the same view.
     */
    private void loadBannerAd(){
        if((!AppUtils.canShowAd())||(AppUtils.getAdMode()!=AdConfig.defaultAdMode))return;
        if(bannerView==null){
        this.adContainer = (ViewGroup) this.findViewById(R.id.adLayout_his_know_main_gdt);
        this.bannerView = new UnifiedBannerView(this, "KNOWLEDGE_BANNER_POS_ID", new UnifiedBannerADListener() {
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
            public void onADLeftApplication() {
                Log.i(logTag, "onADLeftApplication");
            }

            @Override
            public void onADClicked() {
                Log.i(logTag, "onADClicked");
            }

        });
        this.adContainer.addView(bannerView,createBannerLayoutParams());
        }
        this.bannerView.loadAD();
    }
    private void loadHistoryList(){

        String path = AppUtils.getHistoryDbPath();
        int ind=0;
        // Opened before the try block; inside it, any failure is only printed and the list stays
        // as far as it was built.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path,null);
        System.out.println("qj: history db file="+AppUtils.getHistoryDbPath());
        try
        {
            gradeLayouts=new HashMap<String,LinearLayout>();
            // Ordering by grade keeps the rows of one grade consecutive, which the grouping below
            // relies on: listContent is only swapped when a grade key not yet seen appears, so
            // every later row goes into that newest container.
            Cursor cur = db.rawQuery("select * from StuHistory order by grade ",null);//rawQuery是查询数据库
            System.out.println("qj:cur is"+cur.toString());

            LinearLayout listParentContainer=findViewById(R.id.his_know_main_dir_ly);

            LinearLayout listContent=null;
            while(cur.moveToNext())
            {

                Question question=new Question();
                int id = cur.getInt(0);//获取第一列的值,第一列的索引从0开始
                System.out.println("qj---"+id+cur.getString(1));

                question.setId(cur.getInt(0));
                // ind counts rows across all grades, starting at 1; it is stored as the difficulty
                // and shown as the row number.
                ind++;
                question.setDifficulty(ind);
                question.setQuestion(AppUtils.decryptDesAlt(cur.getString(1)));

                // Column 3 is held in the answer field and used as the grade key.
                question.setAnswer(cur.getString(3));

                // First row of a grade: make its header and container and register them in
                // gradeLayouts. A key other than the six listed gets a header with no text.
                if(!gradeLayouts.containsKey(question.getAnswer())){
                    listContent=new LinearLayout(this);
                    listContent.setOrientation(LinearLayout.VERTICAL);
                    TextView listHead=new TextView(this);
                    gradeLayouts.put(question.getAnswer(),listContent);
                    if(question.answer.equals("71"))
                        listHead.setText("初一上");
                    else if(question.answer.equals("72"))
                        listHead.setText("初一下");
                    else if(question.answer.equals("81"))
                        listHead.setText("初二上");
                    else if(question.answer.equals("82"))
                        listHead.setText("初二下");
                    else if(question.answer.equals("91"))
                        listHead.setText("初三上");
                    else if(question.answer.equals("92"))
                        listHead.setText("初三下");
                    // The tag keeps the raw key so the click handler can still find the container
                    // when no label matched.
                    listHead.setTag(question.getAnswer());

                    listHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView tv= (TextView) v;
                            // Maps header text back to its grade key, so these labels must match
                            // the ones set above exactly. An unlabelled header keeps its key in
                            // its tag.
                            String keyText=tv.getText().equals("初一上")?"71":(tv.getText().equals("初一下")?"72":(tv.getText().equals("初二上")?"81":(tv.getText().equals("初二下")?"82":(tv.getText().equals("初三上")?"91":(tv.getText().equals("初三下")?"92":(String) tv.getTag())))));
                            LinearLayout ly=gradeLayouts.get(keyText);
                            // Toggles only this grade's container; the fold button's text is left
                            // as it was.
                            ly.setVisibility((ly.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE));
                        }
                    });
                    listHead.setBackgroundColor(0x8f87cefa);   //背景色
                    // The header is added before its container, so each heading sits directly
                    // above its rows.
                    listParentContainer.addView(listHead);
                    listParentContainer.addView(listContent);
                }

                LinearLayout rowLayout=new LinearLayout(this);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setPadding(2,5,2,5);
                rowLayout.setBackgroundResource(R.drawable.layout_selector);
                rowLayout.setClickable(true);
                // For example, the 1st entry gets view id 701. knowledgeIdByViewId resolves that id
                // back to the row id from column 0.
                rowLayout.setId(ind + idOffset);
                knowledgeIdByViewId.put(rowLayout.getId(),question.getId());
                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the record id up through the clicked row's view id and passes it
                        // on as the string extra "num".
                        String queNum=knowledgeIdByViewId.get(v.getId()).toString();
                        Intent intent=new Intent();
                        intent.setClass(HistoryKnowledgeMainActivity.this, HistoryKnowledgeDetailActivity.class);
                        intent.putExtra("num",queNum);
                        startActivity(intent);
                    }
                });
                TextView numView = new TextView(this);
                TextView titleView = new TextView(this);
                numView.setPadding(5,5,5,5);
                numView.setTextSize(20);
                numView.setTextColor(0xff323232);
                numView.setSingleLine(true);
                // Single-digit numbers get one more space so the titles line up; for example 9
                // becomes "9   " and 12 becomes "12  ".
                numView.setText((question.getDifficulty()<10?question.getDifficulty()+"   ":question.getDifficulty()+"  "));
                titleView.setTextColor(0xff323232);
                titleView.setPadding(5,5,5,5);
                titleView.setTextSize(20);//设置大小

                titleView.setText(question.getQuestion());
                titleView.setSingleLine(false);
                titleView.setGravity(Gravity.FILL_HORIZONTAL);
                rowLayout.addView(numView);
                rowLayout.addView(titleView);
                listContent.addView(rowLayout);
                // A 1-pixel-high view after every row draws the separator line.
                TextView interval = new TextView(this);
                interval.setHeight(1); //线粗
                interval.setBackgroundColor(0xffa2b5cd);    //线色
                listContent.addView(interval);
            }
            cur.close();

            db.close();//关闭数据库
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    final String logTag=HistoryKnowledgeMainActivity.class.getSimpleName();
    /**
     * The banner is as wide as the screen with a 6.4:1 aspect; on a 1080-pixel-wide screen, 1080 /
     * 6.4 = 168.75, rounded to 169 pixels high.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point screenPoint = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenPoint);
        return new FrameLayout.LayoutParams(screenPoint.x, Math.round(screenPoint.x / 6.4f));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_knowledge_main_layout);
        // Must exist before loadHistoryList runs, since every row registers its id here.
        knowledgeIdByViewId=new HashMap<Integer, Integer>();
        System.out.println("qj:filedir="+getFilesDir().toString());
        System.out.println("qj:assetdir="+getAssets().toString());
        Button foldButton=((Button)findViewById(R.id.his_know_main_fold_btn));
        foldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn= ((Button) v);
                // The button's own text holds the fold state: while it shows the close label, all
                // grade containers are hidden and the text becomes the open label; otherwise all
                // are shown again. This relies on gradeLayouts, which loadHistoryList assigns.
                if(btn.getText().equals(getString(R.string.sp_main_fold_close))){
                    for(LinearLayout ly:gradeLayouts.values()){
                        ly.setVisibility(View.GONE);
                    }
                    btn.setText(getString(R.string.sp_main_fold_open));
                }else{
                    for(LinearLayout ly:gradeLayouts.values()){
                        ly.setVisibility(View.VISIBLE);
                    }
                    btn.setText(getString(R.string.sp_main_fold_close));
                }
            }
        });

        Button returnButton=((Button)findViewById(R.id.his_know_main_rtn_btn));
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // Hands the launching intent back with RESULT_CANCELED before closing.
                setResult(RESULT_CANCELED, intent);
            finish();
            }
        });



        loadHistoryList();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerView stays null when loadBannerAd returned early, hence the check.
        if (this.bannerView != null) {
            this.bannerView.destroy();
        }
    }
}
