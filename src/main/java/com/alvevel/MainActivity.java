/*
 * Shows the poems of one type, passed in as the pType extra, as numbered rows grouped under grade
 * headers that can be folded, and adds an optional banner ad. onCreate reads the type, points
 * AppUtils at the poem database and initialises app info. It then wires the search, fold-all and
 * return buttons and calls loadPoems and loadBannerAd. loadPoems fills gradeSections and
 * poemIdByViewId, which the header, fold-all and row click handlers read later, and a tapped row
 * opens DetailActivity with the poem id and type. onRequestPermissionsResult sends the user to the
 * app's settings page and closes the activity unless the storage request comes back fully granted.
 */
package com.alvevel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends Activity {
    final int rowSpacing = 20;
    // 给subject列表子项项Layout准备的id初值
    final int rowIdBase = 700;
    /**
     * Maps a row's view id to the poem's database id. It is created in onCreate before loadPoems
     * fills it.
     */
    private HashMap<Integer, Integer> poemIdByViewId;
    /**
     * Set from the launching intent's pType extra. It filters the query and is passed on to
     * DetailActivity and SearchActivity.
     */
    String poemType = "";

    HashMap<String, LinearLayout> gradeSections; //用于折叠/展开

    String logTag = CoverActivity.class.getSimpleName();
     UnifiedBannerView bannerView;
    ViewGroup adContainer;

    /**
     * Requests the banner only when AppUtils allows ads in the default ad mode. The view is made
     * and attached on the first call only, and each qualifying call loads an ad. Callbacks are
     * only logged.
     */
    private void loadBannerAd() {
        if (AppUtils.canShowAd() && (AppUtils.getAdMode() == AdConfig.defaultAdMode)) {// 根据开关决定是否获取广告
            if (bannerView == null) {
                adContainer = findViewById(R.id.adLayout_poemmain_gdt);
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
                adContainer.addView(bannerView, buildAdLayoutParams());
            }
            bannerView.loadAD();// 加载条幅广告
        }
    }


    /**
     * Reads the poems of poemType ordered by grade and builds one row per poem under its grade
     * header. Column 0 is the id, columns 1 and 2 the encrypted title and author (decrypted with
     * AppUtils.decryptDes), and column 13 the grade code. Exceptions inside the try are printed,
     * and rows already built stay.
     */
    private void loadPoems()
    {
        //打开数据库
        String path = AppUtils.getDbPath();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        try {
            gradeSections = new HashMap<String, LinearLayout>();
            // String.valueOf turns a null poemType into the text "null", so a launch without pType
            // matches only rows holding that text.
            Cursor cur = db.rawQuery("select * from StuPoem where poemtype=? order by grade", new String[]{String.valueOf(poemType)});
            System.out.println("cur is"+cur.toString());

            LinearLayout  ll = findViewById(R.id.dirLayout);
            // Rows go into the section created last, not the one found by code, so poems sharing a
            // code must come back one after another in the cursor.
            LinearLayout gradeSection = null;
            // Numbering runs on across sections instead of restarting per grade, and it also feeds
            // each row's view id.
            int numid = 1;
            while (cur.moveToNext())
            {
                PoemItem poemItem = new PoemItem();
                poemItem.setId(cur.getInt(0));//id
                poemItem.setIndex(numid);//题目序号
                poemItem.setTitle(AppUtils.decryptDes(cur.getString(1))); //题目名称
                poemItem.setAuthor(AppUtils.decryptDes(cur.getString(2)));
                poemItem.setGradeCode(cur.getString(13));
                // For a new grade code, a header and a section are made and appended, header first
                // so the section appears under it.
                if (!gradeSections.containsKey(poemItem.getGradeCode())) {
                    gradeSection = new LinearLayout(this);
                    gradeSection.setOrientation(LinearLayout.VERTICAL);
                    TextView textChapter = new TextView(this);
                    gradeSections.put(poemItem.getGradeCode(), gradeSection);
                    // Codes other than the six known ones share the "必背补充" label. The click
                    // handler below finds such a header's section by the code kept in its tag.
                    String grStr = poemItem.gradeCode.equals("71")?"初一上":
                                poemItem.gradeCode.equals("72")?"初一下":
                                poemItem.gradeCode.equals("81")?"初二上":
                                poemItem.gradeCode.equals("82")?"初二下":
                                poemItem.gradeCode.equals("91")?"初三上":
                                poemItem.gradeCode.equals("92")?"初三下":"必背补充";
                    textChapter.setText(grStr);
                    textChapter.setTag(poemItem.getGradeCode());
                    //折叠/展开
                    textChapter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView text = (TextView) v;
                            // Any header text other than the six labels resolves to the code in
                            // the header's tag.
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
                            // Only this section changes between VISIBLE and GONE. The other
                            // sections and the fold-all button keep their state.
                            gradeSection.setVisibility(gradeSection.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    });
                    textChapter.setBackgroundColor(0x8F87CEFA);
                    ll.addView(textChapter);
                    ll.addView(gradeSection);
                }
                LinearLayout rowLayout = new LinearLayout(this); //外层，每条纪录占一行，水平排列
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setPadding(2, 5, 2, 5);
                rowLayout.setBackgroundResource(R.drawable.layout_selector);
                rowLayout.setClickable(true);

                // The view id is the index plus rowIdBase, so the tenth poem gets id 710.
                rowLayout.setId(numid+rowIdBase);  // id for each row
                poemIdByViewId.put(rowLayout.getId(), poemItem.getId());

                rowLayout.setOnClickListener(new Button.OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        // The poem id is found through the clicked view's id and sent as the "num"
                        // extra together with the poem type.
                        String result = poemIdByViewId.get(arg0.getId()).toString();

                        Intent intent_item_list = new  Intent();
                        intent_item_list.setClass(MainActivity.this, DetailActivity.class);
                        intent_item_list.putExtra("num", result);
                        intent_item_list.putExtra("pType", poemType);
                        MainActivity.this.startActivity(intent_item_list);
                    }
                });

                TextView textRowNum=new TextView(this);
                TextView textPoem=new TextView(this);

                textRowNum.setPadding(5, 5, 5, 5);
                textRowNum.setTextSize(20);
                textRowNum.setTextColor(0xFF323232);
                textRowNum.setSingleLine(true);
                // One-digit numbers get an extra trailing space: 7 shows as "7   " and 12 as "12
                // ".
                if(poemItem.getIndex()<10)
                    textRowNum.setText( poemItem.getIndex() + "   " );
                else
                    textRowNum.setText( poemItem.getIndex() + "  " );
                textPoem.setTextColor(0xFF323232);
                textPoem.setPadding(5, 5, 5, 5);
                textPoem.setTextSize(20);
                // The row shows the title in double angle brackets, then "---" and the author with
                // any leading label removed. Title T with author "X·Y" shows <<T>>---Y.
                textPoem.setText("<<" + poemItem.getTitle() + ">>---" + stripLeadingLabel(poemItem.getAuthor()));
                textPoem.setSingleLine(false);
                textPoem.setGravity(Gravity.FILL_HORIZONTAL);

                rowLayout.addView(textRowNum);
                rowLayout.addView(textPoem);
                gradeSection.addView(rowLayout);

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
     * Returns the text after the first "·", or after the first "：" when there is no "·". Text with
     * neither comes back unchanged. "·" is used even if "：" comes earlier, so "a：b·c" gives "c". A
     * separator at the end yields an empty string, and a null argument throws
     * NullPointerException.
     */
    static String stripLeadingLabel(String str) {
        String newStr = str;

        int idx = str.indexOf("·");
        if (idx == -1) idx = str.indexOf("：");
        if (idx != -1) newStr = str.substring(idx + 1);
        return newStr;
    }

    /**
     * Full display width, with height equal to width / 6.4 rounded. A width of 1080 gives 168.75,
     * which rounds to 169.
     */
    private FrameLayout.LayoutParams buildAdLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int adWidth = point.x;
        int adHeight = Math.round(adWidth / 6.4f);
        return new FrameLayout.LayoutParams(adWidth, adHeight);
    }

    /**
     * Set to this activity in onCreate and passed to AppUtils.initAppInfo.
     */
    Context appContext;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main);

            Intent intent = getIntent();
            // Must be read before loadPoems, which filters by it. It is null when the extra is
            // missing.
            poemType = intent.getStringExtra("pType");

            appContext = this;
            // The database path has to be set before loadPoems opens it.
            AppUtils.setDbPath(this.getFilesDir().toString() + "database/midstupm1.db3");
            AppUtils.initAppInfo(appContext);

            // Created before loadPoems, which adds an entry to it for every poem row.
            poemIdByViewId = new HashMap<Integer, Integer>();

            //Search btn
            final Button searchButton = (Button)findViewById(R.id.searchButton1);
            // Opens SearchActivity with the same poem type.
            searchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent_search = new Intent();
                    intent_search.setClass(MainActivity.this, SearchActivity.class);
                    intent_search.putExtra("pType", poemType);
                    MainActivity.this.startActivity(intent_search);
                }});

            Button btnFold = (Button)findViewById(R.id.foldBtn1);
	        // Fold-all toggle. When the button shows the close string, every section is hidden and
	        // the label becomes the open string. Otherwise every section is shown and the label
	        // returns to the close string.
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

	        Button btnRtn = (Button)findViewById(R.id.mainRtnButton);
	        btnRtn.setOnClickListener(new View.OnClickListener() {
	    	      public void onClick(View v) {
	    	    	  // Returns RESULT_CANCELED with the launching intent as data, then closes the
	    	    	  // activity.
	    	    	  Intent intent_return = getIntent();
	    	    	  setResult(RESULT_CANCELED, intent_return);
	    	    	  finish();
	    	          }});


            loadPoems();

            // 加载banner广告
            loadBannerAd();
	    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner exists only if loadBannerAd built it, so destroy is guarded by the null
        // check.
        if (bannerView != null) {// 释放资源
            bannerView.destroy();
        }
    }


    /**
     * A request code other than REQUEST_EXTERNAL_STORAGE, or any denied entry, shows a long toast,
     * opens this app's system settings page and finishes the activity. Only a fully granted
     * storage request passes through with nothing done.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != REQUEST_EXTERNAL_STORAGE || !allPermissionsGranted(grantResults)) {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intentMyAppInfo = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intentMyAppInfo.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intentMyAppInfo);
            finish();
        }
    }

    // 该常量用于权限申请回调中
    private static final int REQUEST_EXTERNAL_STORAGE = 1024;

    /**
     * True unless some entry equals PERMISSION_DENIED. An empty array counts as granted, while
     * {GRANTED, DENIED} gives false.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

}
