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

/**
 * Lists every row of the Knowledge table in num order. Tapping a row opens GeneralDetailActivity
 * for that row's num.
 */
public class GeneralMainActivity extends Activity {

	UnifiedBannerView bannerView;
	ViewGroup adLayout;
	String tag = GeneralMainActivity.class.getSimpleName();
	/**
	 * Maps each row layout to the Option it displays. Filled by loadKnowledgeList and read by the
	 * row click handler.
	 */
	HashMap viewToItem;
	final int textSize = 20;

	private void loadBannerAd() {
		if (!AppUtils.canShowAd())
			return;
		if (AppUtils.getAdMode() != AdConfig.defaultAdMode)
			return;
		if (bannerView == null) {
			adLayout = (ViewGroup) this
					.findViewById(R.id.adLayout_general_main_gdt);
			bannerView = new UnifiedBannerView(this,
					"GENERAL_MAIN_BANNER_POS_ID",
					new UnifiedBannerADListener() {
						@Override
						public void onNoAD(AdError error) {
							String msg = String
									.format(Locale.getDefault(),
											"onNoAD, error code: %d, error msg: %s",
											error.getErrorCode(),
											error.getErrorMsg());
							Log.i(tag, msg);
						}

						@Override
						public void onADReceive() {
							Log.i(tag, "onADReceive");
						}

						@Override
						public void onADLeftApplication() {
							Log.i(tag, "onADLeftApplication");
						}

						@Override
						public void onADClosed() {
							Log.i(tag, "onADClosed");
						}

						@Override
						public void onADExposure() {
							Log.i(tag, "onADExposure");
						}

						@Override
						public void onADClicked() {
							Log.i(tag, "onADClicked");
						}
					});
			adLayout.addView(bannerView, createBannerLayoutParams());
		}
		bannerView.loadAD();
	}

	/**
	 * Adds one clickable row plus a one-pixel separator per Knowledge record. The item and type
	 * columns are decrypted into text and hint. Any exception stops the loop, but the rows added
	 * so far stay on screen.
	 */
	private void loadKnowledgeList() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString()
				+ "database/midstupm1.db3", null);
		try {
			Cursor cur = db.rawQuery(
					"select num,item,type from Knowledge order by num", null);
			System.out.println("cur is" + cur.toString());
			LinearLayout dirLayout = (LinearLayout) this
					.findViewById(R.id.general_main_dirLayout);
			while (cur.moveToNext()) {
				Option klg = new Option();
				klg.setIndex(new Integer(cur.getInt(0)));
				klg.setText(AppUtils.decryptDes(cur.getString(1)));
				klg.setHint(AppUtils.decryptDes(cur.getString(2)));
				LinearLayout ly = new LinearLayout(this);
				ly.setOrientation(LinearLayout.HORIZONTAL);
				ly.setPadding(2, 5, 2, 5);
				ly.setBackgroundResource(R.drawable.layout_selector);
				ly.setClickable(true);

				ly.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						LinearLayout cLayout = (LinearLayout) v;
						// The clicked view is the row layout itself, which is the key stored
						// below.
						Option klg = (Option) viewToItem.get(cLayout);
						System.out.println("qj:klg.num" + klg.getIndex().toString());
						Intent intent = new Intent();
						intent.setClass(GeneralMainActivity.this,
								GeneralDetailActivity.class);
						// num is passed as a string extra under the key "num".
						intent.putExtra("num", klg.getIndex().toString());
						GeneralMainActivity.this.startActivity(intent);
					}

				});
				TextView title = new TextView(this);
				TextView content = new TextView(this);

				title.setPadding(5, 5, 5, 5);
				title.setTextSize(textSize);
				title.setTextColor(0xFF323232);
				title.setSingleLine(true);
				title.setText(klg.getText());
				content.setTextColor(0xFF323232);
				content.setPadding(5, 5, 5, 5);
				content.setTextSize(textSize);
				content.setText(klg.getHint());
				content.setSingleLine(false);
				content.setGravity(Gravity.FILL_HORIZONTAL);
				// Must be stored before the row can be clicked, otherwise the click handler would
				// get null.
				viewToItem.put(ly, klg);
				ly.addView(title);
				ly.addView(content);

				dirLayout.addView(ly);
				// add separator
				TextView seperator = new TextView(this);
				seperator.setHeight(1);
				seperator.setBackgroundColor(0xFFA2B5CD);
				dirLayout.addView(seperator);
			}

			cur.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private FrameLayout.LayoutParams createBannerLayoutParams() {
		Point p = new Point();
		getWindowManager().getDefaultDisplay().getSize(p);
		int w = p.x;
		// banner keeps a 6.4:1 width to height ratio
		int h = Math.round((float) w / 6.4F);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				w, h);
		return layoutParams;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_general_main_layout);
		// Must exist before loadKnowledgeList, which puts entries into it.
		viewToItem = new HashMap();
		Button returnButton = (Button) findViewById(R.id.general_mainRtnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = GeneralMainActivity.this.getIntent();
				GeneralMainActivity.this.setResult(0, intent);
				GeneralMainActivity.this.finish();
			}

		});

		Button questionButton = (Button) findViewById(R.id.general_main_examButton1);
		questionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(GeneralMainActivity.this,
						GeneralExamActivity.class);
				GeneralMainActivity.this.startActivity(i);
			}
		});
		loadKnowledgeList();
		loadBannerAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bannerView != null) {
			bannerView.destroy();
		}
	}
}
