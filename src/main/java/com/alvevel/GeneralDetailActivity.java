/*
 * Shows one knowledge item at a time, read from the copied SQLite database. Items are numbered 1
 * to maxNum, the up and down buttons wrap around at both ends, and the starting number comes from
 * the "num" intent extra. Each refresh loads the row for currentNum, decrypts its two text
 * columns, picks a random background and rebuilds the content layout as a centred hint title above
 * left-aligned body text. Refresh also drives three ads: a banner built once, an interstitial
 * whose readiness is tracked in spotLoaded, and a native express ad placed in its own container.
 * All three are released in onDestroy.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class GeneralDetailActivity extends Activity{
	String logTag = GeneralDetailActivity.class.getSimpleName();
	/**
	 * Always kept within 1..maxNum by the up and down handlers. For example, pressing up at 1
	 * gives 7, and pressing down at 7 gives 1.
	 */
	int currentNum = 1;
	UnifiedBannerView bannerView; // banner广告
	ViewGroup adContainer;
	/**
	 * Set to true by onADReceive and to false by onNoAD and after each show. showInterstitial uses
	 * it so it never shows an unloaded ad and never reloads one that is already loaded.
	 */
	boolean spotLoaded = false;
	UnifiedInterstitialAD interstitialAD; // 插屏广告

	private NativeExpressAD nativeExpressAD; // 原生模板广告
	private NativeExpressADView nativeExpressADView; // 原生模板广告view
	private ViewGroup nativeAdContainer; // 广告所在的父容器
	
	ScrollView scrollView;
	/**
	 * Replaced by each row that loadKnowledge reads. If the query returns no row, the field keeps
	 * its previous value.
	 */
	Option knowledge;
	int titleTextSize = 26;
	int contentTextSize = 20;
	int[] backgroundResIds = {
			R.drawable.tsbg2,
			R.drawable.tsbg3,
			R.drawable.tsbg5,
			R.drawable.tsbg8,
			R.drawable.tsbg9};
	/**
	 * Highest item number the navigation reaches before wrapping back to 1.
	 */
	int maxNum = 7;

	/**
	 * Requests one ad. nativeExpressAD must already exist, which onCreate ensures by calling
	 * initNativeAd first.
	 */
	private void loadNativeAd() {
		if (AppUtils.canShowAd()) {
			nativeExpressAD.loadAD(1); // 请求广告
		}
	}

	private void loadBanner() {
		if (AppUtils.canShowAd()) {
			if (AppUtils.getAdMode() == AdConfig.defaultAdMode) {
				if(bannerView == null) {
					adContainer = (ViewGroup) findViewById(R.id.adLayout_general_detail_gdt);
					bannerView = new UnifiedBannerView(this, "YOUR_DETAIL_BANNER_POS_ID", new UnifiedBannerADListener() {
						@Override
						public void onNoAD(AdError error) {
							String log = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
									error.getErrorCode(), error.getErrorMsg());
							Log.i(logTag, log);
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
					adContainer.addView(bannerView, createBannerLayoutParams());
				}
				bannerView.loadAD();
			}
		}
	}

	/**
	 * When shouldShowAd is true, it shows a loaded interstitial once and clears the flag.
	 * Otherwise it starts a load if none is ready, so a later refresh has an ad to show.
	 */
	private void showInterstitial() {
		if (AppUtils.isAdAvailable()) {
			if(AppUtils.shouldShowAd()) {
				if (AppUtils.getDefaultMode() == AdConfig.defaultAdMode) {
					if (spotLoaded) {
						interstitialAD.show();
						spotLoaded = false;
					}
				}
			} else {
				if (AppUtils.getDefaultMode() == AdConfig.defaultAdMode) {
					if(!spotLoaded) {
						interstitialAD.loadAD();
					}
				}
			}
		}
	}
	private int randomBackgroundIndex() {
		// Returns an index in [0, 5), chosen anew on every refresh.
		return new Random().nextInt(backgroundResIds.length);
	}

	private FrameLayout.LayoutParams createBannerLayoutParams() {
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
	}

	private void initNativeAd() {
		// The screen's width: this runs in onCreate, before scrollView has a width of its own.
		int screenWidth=getResources().getDisplayMetrics().widthPixels;
		nativeExpressAD = new NativeExpressAD(this, new ADSize(screenWidth, ADSize.AUTO_HEIGHT), "YOUR_NATIVE_EXPRESS_POS_ID", new NativeExpressAD.NativeExpressADListener() {
			@Override
			public void onNoAD(AdError error) {
			}
			@Override
			public void onADLoaded(List<NativeExpressADView> adList) {
				// Only the first ad in the list is used, matching the single ad requested in
				// loadNativeAd. The previous view is destroyed before it is replaced.
				Log.i(logTag, "onADLoaded: " + adList.size());
				if (nativeExpressADView != null) {
					nativeExpressADView.destroy();
				}
				// Shows the container again if onADClosed had hidden it earlier.
				if (nativeAdContainer.getVisibility() != View.VISIBLE) {
					nativeAdContainer.setVisibility(View.VISIBLE);
				}
				if(nativeAdContainer.getChildCount() > 0){
					nativeAdContainer.removeAllViews();
				}
				nativeExpressADView = adList.get(0);
				nativeAdContainer.addView(nativeExpressADView);
				nativeExpressADView.render();
			}
			@Override
			public void onRenderFail(NativeExpressADView adView) {
				Log.i(logTag, "onRenderFail");
			}
			@Override
			public void onRenderSuccess(NativeExpressADView adView) {
				Log.i(logTag, "onRenderSuccess");
			}
			@Override
			public void onADExposure(NativeExpressADView adView) {
				Log.i(logTag, "onADExposure");
			}
			@Override
			public void onADClicked(NativeExpressADView adView) {
				Log.i(logTag, "onADClicked");
			}
			@Override
			public void onADClosed(NativeExpressADView adView) {
				Log.i(logTag, "onADClosed");
				// Hides the empty container. The next onADLoaded makes it visible again.
				if (nativeAdContainer != null && nativeAdContainer.getChildCount() > 0) {
					nativeAdContainer.removeAllViews();
					nativeAdContainer.setVisibility(View.GONE);
				}
			}
			@Override
			public void onADLeftApplication(NativeExpressADView adView) {
				Log.i(logTag, "onADLeftApplication");
			}
		});
	}

	private void initInterstitialAd() {
		// The null check keeps repeated calls from creating a second ad. Loading starts at once,
		// so spotLoaded may already be true by the first refresh.
		if (interstitialAD == null) {
			interstitialAD = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
				@Override
				public void onADReceive() {
					spotLoaded = true;
					Log.i(logTag, "receive spotad spotload=" + spotLoaded);
				}
				@Override
				public void onNoAD(AdError error) {
					spotLoaded = false;
					String log = String.format(Locale.getDefault(), "spotload=false onNoAD, error code: %d, error msg: %s",
							error.getErrorCode(), error.getErrorMsg());
					Log.i(logTag, log);
				}
				@Override
				public void onVideoCached() {
					Log.i(logTag, "onVideoCached");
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
				public void onADClosed() {
					Log.i(logTag, "onADClosed");
				}
				@Override
				public void onADLeftApplication() {
					Log.i(logTag, "onADLeftApplication");
				}
				@Override
				public void onADOpened() {
					Log.i(logTag, "onADOpened");
				}
				@Override
				public void onRenderSuccess() {
				}
				@Override
				public void onRenderFail() {
				}
			});
			interstitialAD.loadAD();
		}
	}

	/**
	 * The database is opened and closed on each call. The number is placed directly into the SQL
	 * text; every caller here passes the decimal digits from Integer.toString. If several rows
	 * match, the last one wins. The item column becomes the text and the type column becomes the
	 * hint, both after decryptDes.
	 */
	public void loadKnowledge(String num)
	{
		// Same path that CoverActivity.copyDatabase writes to.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString()+"database/midstupm1.db3",null);
		Cursor cursor=db.rawQuery("select num,item,type from Knowledge where num="+num,null);
		while(cursor.moveToNext())
		{
			knowledge = new Option();
			System.out.println("---"+cursor.getInt(0)+cursor.getString(1));
			knowledge.setIndex(cursor.getInt(0));
			knowledge.setText(AppUtils.decryptDes(cursor.getString(1)));
			knowledge.setHint(AppUtils.decryptDes(cursor.getString(2)));
		}
		cursor.close();
		db.close();
	}

	/**
	 * The ad calls run before the data load. knowledge must be non-null by the time the two
	 * TextViews read it below.
	 */
	public void refreshContent() {
		loadBanner();
		showInterstitial();
		// 原生模板广告
		loadNativeAd();
		loadKnowledge(Integer.toString(currentNum));
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.general_detailmainView1);
		// Picks a random background so it can change on every page turn.
		mainLayout.setBackgroundResource(backgroundResIds[randomBackgroundIndex()]);
		LinearLayout contentLayout = (LinearLayout)findViewById(R.id.general_detail_Layout);
		//Removes all views in the layout.
		contentLayout.removeAllViews();
		//在linearlayout里面动态添加TextView组件
		TextView hintView = new TextView(this);
		//设定TextView组件里面的文字的相对位置
		hintView.setGravity(Gravity.CENTER);
		hintView.setTextSize(titleTextSize);
		hintView.setText(knowledge.getHint());
		contentLayout.addView(hintView);

		TextView tv = new TextView(this);
		tv.setGravity(Gravity.LEFT);
		tv.setTextSize(contentTextSize);
		tv.setText(knowledge.getText());
		contentLayout.addView(tv);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_general_detail_layout);
		Intent i = getIntent(); // 得到该Activity的Intent
		//根据传入的键找对应的值
		String num = i.getStringExtra("num");
		// Integer.parseInt throws NumberFormatException when the extra is missing or not numeric,
		// which would fail onCreate.
		currentNum = Integer.parseInt(num);
		scrollView = (ScrollView)findViewById(R.id.general_detail_scrollView1);
		//在此处加广告。
		loadBanner();
		// 初始化插屏广告。
		initInterstitialAd();

		// 初始化原生模板广告。
		nativeAdContainer = (ViewGroup) findViewById(R.id.sp_general_detail_ads_native_container);
		// nativeAdContainer is assigned just above because the listener adds views to it and
		// changes its visibility.
		initNativeAd();

		// 请求广告
		loadNativeAd();

		//Return button.
		Button rtnButton=(Button)findViewById(R.id.general_detail_rtnButton);
		View.OnClickListener rtnButtonListener = new View.OnClickListener(){
			public void onClick(View v)
			{
				Intent intent = getIntent();
				// Returns RESULT_CANCELED together with the intent this screen was started with.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		};
		rtnButton.setOnClickListener(rtnButtonListener);
		
		
		//Up page.
		ImageButton upButton=(ImageButton)findViewById(R.id.general_detail_upButton);
		View.OnClickListener upButtonListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
			    // Any exception thrown by refreshContent is printed here instead of leaving the
			    // click handler.
			    try
			    {
			    	if (currentNum > 1)
			    	{
			    		currentNum -- ;
			    	}
			    	else
			    	{
			    		currentNum = maxNum;
			    	}
					//refresh the content.
					refreshContent();
						    }
			    catch(Exception e)
			    {
			    	e.printStackTrace();
			    }

			}
		};
		upButton.setOnClickListener(upButtonListener);
		

		ImageButton downButton=(ImageButton)findViewById(R.id.general_detail_downButton);
		View.OnClickListener downButtonListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
			    try
			    {
			    	if (currentNum < maxNum)
			    	{
			    		currentNum++ ;
			    	}
			    	else
			    	{
			    		currentNum = 1;
			    	}
					//refresh the content.
					refreshContent();
			    }
			    catch(Exception e)
			    {
			    	e.printStackTrace();
			    }

			}
		};
		downButton.setOnClickListener(downButtonListener);
		// The first display of the page. Through refreshContent it calls loadBanner and
		// loadNativeAd again after the calls made above.
		refreshContent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bannerView != null) {
			bannerView.destroy();
		}
		if (interstitialAD != null) {
			interstitialAD.destroy();
		}
		// Only the native view is destroyed here; it is the one most recently placed by
		// onADLoaded.
		if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
		}
	}
	
}
