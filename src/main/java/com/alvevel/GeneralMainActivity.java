/*
 * Builds a list of knowledge items from the Knowledge table of the local database, one clickable
 * row per item, and opens a detail screen for the row that is clicked. Each row view is mapped to
 * its item in viewToItem. The click listener uses that map to find the item's number and passes it
 * as the num extra. onCreate creates the map before loadKnowledgeList fills it, wires a return
 * button and a button that opens GeneralExamActivity, then loads a banner ad.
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

public class GeneralMainActivity extends Activity {

	UnifiedBannerView bannerView;
	ViewGroup adLayout;
	String tag = GeneralMainActivity.class.getSimpleName();
	/**
	 * Keys are the row layouts built in loadKnowledgeList. View doesn't override equals, so each
	 * lookup finds the exact row that was clicked.
	 */
	HashMap<View, Option> viewToItem;
	final int textSize = 20;

	/**
	 * Builds the banner once and reloads it on every call; does nothing when ads are off or the ad
	 * mode isn't the default.
	 */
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
	 * Rows come in ascending num order, and both text columns are decrypted before display. Any
	 * exception stops the loop and is only printed, so rows added before it stay on screen.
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
				Option knowledge = new Option();
				knowledge.setIndex(cur.getInt(0));
				knowledge.setText(AppUtils.decryptDes(cur.getString(1)));
				knowledge.setHint(AppUtils.decryptDes(cur.getString(2)));
				LinearLayout ly = new LinearLayout(this);
				ly.setOrientation(LinearLayout.HORIZONTAL);
				ly.setPadding(2, 5, 2, 5);
				ly.setBackgroundResource(R.drawable.layout_selector);
				ly.setClickable(true);

				// The item is found from the clicked view through viewToItem, and its num goes to
				// GeneralDetailActivity as a string extra.
				ly.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Option knowledge = viewToItem.get(v);
						System.out.println("qj:knowledge.num" + knowledge.getIndex().toString());
						Intent intent = new Intent();
						intent.setClass(GeneralMainActivity.this,
								GeneralDetailActivity.class);
						intent.putExtra("num", knowledge.getIndex().toString());
						GeneralMainActivity.this.startActivity(intent);
					}

				});
				TextView title = new TextView(this);
				TextView content = new TextView(this);

				title.setPadding(5, 5, 5, 5);
				title.setTextSize(textSize);
				title.setTextColor(0xFF323232);
				title.setSingleLine(true);
				title.setText(knowledge.getText());
				content.setTextColor(0xFF323232);
				content.setPadding(5, 5, 5, 5);
				content.setTextSize(textSize);
				content.setText(knowledge.getHint());
				content.setSingleLine(false);
				content.setGravity(Gravity.FILL_HORIZONTAL);
				// Stored before the row reaches the screen, so the listener's lookup always finds
				// an item.
				viewToItem.put(ly, knowledge);
				ly.addView(title);
				ly.addView(content);

				dirLayout.addView(ly);
				// add separator
				TextView separator = new TextView(this);
				// A 1-pixel colored line between rows.
				separator.setHeight(1);
				separator.setBackgroundColor(0xFFA2B5CD);
				dirLayout.addView(separator);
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
		// banner keeps a 6.4:1 width to height ratio
		return new FrameLayout.LayoutParams(p.x, Math.round(p.x / 6.4F));
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_general_main_layout);
		// Must exist before loadKnowledgeList runs, because that method puts each row into it.
		viewToItem = new HashMap<View, Option>();
		Button returnButton = (Button) findViewById(R.id.general_mainRtnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = GeneralMainActivity.this.getIntent();
				GeneralMainActivity.this.setResult(RESULT_CANCELED, intent);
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
		// bannerView is null when loadBannerAd returned early.
		super.onDestroy();
		if (bannerView != null) {
			bannerView.destroy();
		}
	}
}
