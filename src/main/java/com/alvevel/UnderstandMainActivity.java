/*
 * Lists the poems that have entries in Understand, grouped by grade under headings that show or
 * hide each group. Tapping a row opens UnderstandDetailActivity with the poem id. onCreate sets
 * the layout, loads a banner when AppUtils allows it, creates layoutToItem and then builds the
 * list. layoutToItem must exist before loadPoemList fills it for the row click handler. Titles and
 * authors are stored encrypted and are decrypted with AppUtils.decryptDes, and onDestroy releases
 * the banner.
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

public class UnderstandMainActivity extends Activity {
	String tag = UnderstandMainActivity.class.getSimpleName();
	final int maxLength = 20;
	/**
	 * Lets a row's click listener find its poem from the view passed to onClick.
	 */
	private HashMap<View, PoemItem> layoutToItem;
	UnifiedBannerView bannerView;
	ViewGroup adContainer;

	/**
	 * Creates the banner only once, sizes it with buildBannerLayoutParams and adds it to the ad
	 * container, then requests an ad on every call. It does nothing unless ads are enabled and the
	 * ad mode equals AdConfig.defaultAdMode, and the listener only logs events.
	 */
	private void loadBannerAd() {
		if(AppUtils.canShowAd()) {
			if(AppUtils.getAdMode() == AdConfig.defaultAdMode) {
				if(bannerView == null) {
					adContainer = (ViewGroup) this.findViewById(R.id.adLayout_understand_main_gdt);
					this.bannerView = new UnifiedBannerView(this, "", new UnifiedBannerADListener() {
						@Override
						public void onADReceive() {
							Log.i(tag, "onADReceive");
						}

						@Override
						public void onADExposure() {
							Log.i(tag, "onADExposure");
						}

						@Override
						public void onADClosed() {
							Log.i(tag, "onADClosed");
						}

						@Override
						public void onADClicked() {
							Log.i(tag, "onADClicked");
						}

						@Override
						public void onADLeftApplication() {
							Log.i(tag, "onADLeftApplication");
						}

						@Override
						public void onNoAD(AdError error) {
							String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
									error.getErrorCode(),
									error.getErrorMsg());
							Log.i(tag, msg);
						}
					});
					adContainer.addView(bannerView, buildBannerLayoutParams());
				}
				bannerView.loadAD();
			}
		}
	}
	/**
	 * Queries distinct poems joined with Understand, ordered by grade, and builds one numbered row
	 * for each poem. Any exception is printed and ends the loop, and the rows built so far stay on
	 * screen.
	 */
	private void loadPoemList() {
        String path = this.getFilesDir().toString()+"database/"+"midstupm1.db3";
        // The group layout is kept across rows: rows come ordered by grade
        LinearLayout groupLayout = null;
        SQLiteDatabase mydb =SQLiteDatabase.openOrCreateDatabase(path, null);
        Cursor cur;
        try {
          cur = mydb .rawQuery(			  
	   "select distinct t1.id,t1.title, t1.author, t1.grade from StuPoem t1, Understand t2 "+
	   " where t1.id=t2.poemnum order by t1.grade",null);
          System.out.println("cur is" + cur.toString());

          LinearLayout dirlayout = (LinearLayout)this.findViewById(R.id.understand_main_dirLayout);
          int rowNumber=1;
          // Maps each grade code to its group layout, so a heading is created only for the first
          // row of each grade.
          groupLayouts = new HashMap<String, LinearLayout>();
          
          while (cur.moveToNext() ) {
          	PoemItem item=new PoemItem();

						item.setId(cur.getInt(0));
						item.setIndex(rowNumber);
						item.setTitle(AppUtils.decryptDes(cur.getString(1)));
						item.setAuthor(AppUtils.decryptDes(cur.getString(2)));
						item.setGradeCode(cur.getString(3));

						TextView category =null;
						
						if(!groupLayouts.containsKey(item.getGradeCode())) {
							groupLayout = new LinearLayout(this);
							groupLayout.setOrientation(LinearLayout.VERTICAL);
							category = new TextView(this);

 						    groupLayouts.put(item.getGradeCode(), groupLayout);

							// The codes 71, 72, 81, 82, 91 and 92 map to fixed term headings.
							// Every other code shares one catch-all heading text but still gets
							// its own group.
							String catName=item.gradeCode.equals("71")?"初一上":
								item.gradeCode.equals("72")?"初一下":
									item.gradeCode.equals("81")?"初二上":
										item.gradeCode.equals("82")?"初二下":
											item.gradeCode.equals("91")?"初三上":
												item.gradeCode.equals("92")?"初三下":"必背补充";
							category.setText(catName);
							category.setTag(item.getGradeCode());
							category.setOnClickListener(
									  new View.OnClickListener() {
										  public void onClick(View v) {                   
										   TextView t = (TextView)v;
										   // Maps the heading text back to its code, and for
										   // catch-all headings the tag supplies the code.
										   // Example: a heading for code 93 shows the catch-all
										   // text, and its tag, 93, finds its group.
										   String gradeCode = t.getText().equals("初一上")?"71":
											   t.getText().equals("初一下")?"72":
												   t.getText().equals("初二上")?"81":
													   t.getText().equals("初二下")?"82":
														   t.getText().equals("初三上")?"91":
															   t.getText().equals("初三下")?"92":(String) t.getTag();

										   LinearLayout layout = groupLayouts.get(gradeCode);

							             // GONE removes the group from the layout, so the headings
							             // below it move up.
							             layout.setVisibility(layout.getVisibility() == View.VISIBLE?
														   View.GONE : View.VISIBLE );     
									    }
									   });
							category.setBackgroundColor(0x8f87cefa);
							dirlayout.addView(category); 
							dirlayout.addView(groupLayout);
 						}

						LinearLayout rowLayout = new LinearLayout(this);
						rowLayout.setOrientation(LinearLayout.HORIZONTAL);
						rowLayout.setPadding(2, 5, 2, 5);
						rowLayout.setBackgroundResource(R.drawable.layout_selector);						
						rowLayout.setClickable(true);
						layoutToItem.put(rowLayout, item);
						rowLayout.setOnClickListener(
          		  new View.OnClickListener() {
                   public void onClick(View v) {                   
                    PoemItem clickedItem =layoutToItem.get(v);
                    Intent intent = new Intent();
                    intent.setClass(UnderstandMainActivity.this,UnderstandDetailActivity.class);                                        
								    intent.putExtra("poemid", clickedItem.id.toString()); 
                    startActivity(intent);
                    }
                  });
						TextView indexTv = new TextView(this);
						TextView title = new TextView(this);
						indexTv.setPadding(5,5,5,5);
						indexTv.setTextSize(20);
						indexTv.setTextColor(0xff323232);
						indexTv.setSingleLine(true);
						// Numbers below 10 get one more trailing space: 9 gives "9   " and 10
						// gives "10  ".
						indexTv.setText(item.getIndex()<10? item.getIndex() + "   ": item.getIndex() + "  ");
						
						title.setTextColor(0xff323232);
						title.setPadding(5,5,5,5);
						title.setTextSize(20);
						title.setText("<<"+item.getTitle()+">>---"+this.stripPrefix(item.getAuthor()));
						title.setSingleLine(false);
						title.setGravity(Gravity.FILL_HORIZONTAL);
						rowLayout.addView(indexTv); // title number

						rowLayout.addView(title);
						groupLayout.addView(rowLayout);

						TextView divide = new TextView(this);
						divide.setHeight(1);
						divide.setBackgroundColor(0xffa2b5cd);   
						groupLayout.addView(divide);
          		
						rowNumber++;
						}
          	  cur.close();
          	  mydb.close();  
        }
        catch(Exception e) {
        	System.out.println(""+e.toString());
        	e.printStackTrace();
        }
	}
  	/**
  	 * Returns the text after the first "·", or after the first full-width colon when there is no
  	 * "·". With neither, the string comes back unchanged. str must not be null.
  	 */
  	private String stripPrefix(String str) {
  		
  		int index = str.indexOf("·");
  		
  			if (index == -1)  {
  	  			index = str.indexOf("：");
  			}

  		if(index != -1)  {
  			index=index+1;
  			str = str.substring(index);
  		}
		return str;
	}
  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_understand_main_layout);

		loadBannerAd();
	  	layoutToItem=new HashMap<View, PoemItem>();
	  	Button returnButton=(Button)findViewById(R.id.understand_mainRtnButton);  
        returnButton.setOnClickListener(new View.OnClickListener() {   
            public void onClick(View v) {   
                // Hands RESULT_CANCELED and the launching intent back to the caller, then closes
                // the screen.
                Intent intent = getIntent();   
                UnderstandMainActivity.this.setResult(RESULT_CANCELED, intent);
                UnderstandMainActivity.this.finish();
            }  
        });   

        loadPoemList();
	}

	HashMap<String, LinearLayout> groupLayouts;

	/**
	 * Uses the full display width. Example: a display 1080 pixels wide gives 1080 / 6.4 = 168.75,
	 * rounded to 169 pixels high.
	 */
	private FrameLayout.LayoutParams buildBannerLayoutParams() {
		Point screenPos = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenPos);
		int width = screenPos.x;
		// The ratio between width and height is 640x100
		int height = Math.round(width / 6.4f);
		return new FrameLayout.LayoutParams(width, height);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bannerView stays null when ads were off, so the check avoids a NullPointerException.
		if (bannerView != null) {
			bannerView.destroy();
		}
	}
}
