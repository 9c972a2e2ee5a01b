/*
 * Shows one literature-knowledge question at a time from the local SQLite database, with a button
 * that reveals its answer and arrow buttons that step through numbers 1 to maxNum, wrapping at
 * both ends. onCreate picks a random starting number, wires the buttons, sets up three kinds of ad
 * and calls refreshPage, which each arrow click calls again. refreshPage requests ads, picks a
 * random background and rebuilds the views. setupQuestionView loads the row for currentNum into
 * the shared question field before reading it. The interstitial's readiness lives in spotAdLoaded,
 * which its listener sets and showInterstitialAd clears.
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

public class GeneralExamActivity extends Activity {
	ScrollView scrollView;
	private ViewGroup nativeAdContainer;
	private NativeExpressAD nativeExpressAd;
	private NativeExpressADView nativeAdView;
	PoemCategory question;
	UnifiedBannerView bannerView;
	UnifiedInterstitialAD interstitialAd;
	ViewGroup adLayout;
	String tag = GeneralExamActivity.class.getSimpleName();
	/**
	 * Becomes true in the interstitial listener's onADReceive and false in onNoAD or right after
	 * show(), so showInterstitialAd shows only a loaded ad and requests one only when none is
	 * loaded.
	 */
	boolean spotAdLoaded = false;
	/**
	 * Replaced by each setupQuestionView call and kept in a field so the answer button's listener
	 * can fill it.
	 */
	TextView answerView;
	int[] backgroundImages = { R.drawable.tsbg2, R.drawable.tsbg3,
			R.drawable.tsbg5, R.drawable.tsbg8, R.drawable.tsbg9 };
	/**
	 * currentNum stays in 1..maxNum: onCreate draws from that range and both arrow handlers wrap
	 * within it.
	 */
	int maxNum = 100;
	int currentNum = 0;
	int questionTextSize = 26;
	int buttonTextSize=20;

	/**
	 * nativeExpressAd must already exist, so initNativeAd has to run first, as onCreate arranges;
	 * the loaded ad arrives in onADLoaded.
	 */
	private void loadNativeAd() {
		if (!AppUtils.canShowAd())
			return;
		nativeExpressAd.loadAD(1);
	}

	/**
	 * Builds the banner and adds it to its layout only on the first call, then reloads it on every
	 * call. It does nothing when ads are off or the ad mode isn't the default.
	 */
	private void loadBannerAd() {
		if (!AppUtils.canShowAd())
			return;
		if (AppUtils.getAdMode() != AdConfig.defaultAdMode)
			return;
		if (bannerView == null) {
			adLayout = (ViewGroup) this
					.findViewById(R.id.adLayout_general_exam_gdt);
			bannerView = new UnifiedBannerView(this,
					"GENERAL_EXAM_BANNER_POS_ID",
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
	 * Shows or preloads, never both in one call. When AppUtils says an ad should show now, it
	 * shows one only if one is loaded and then clears the flag; otherwise it requests one when
	 * none is loaded, so a later call can show it.
	 */
	private void showInterstitialAd() {
		if (!AppUtils.isAdAvailable())
			return;
		if (AppUtils.shouldShowAd()) {
			if (AppUtils.getDefaultMode() != AdConfig.defaultAdMode)
				return;
			if (spotAdLoaded) {
				interstitialAd.show();
				spotAdLoaded = false;
			}
		} else {
			if (AppUtils.getDefaultMode() != AdConfig.defaultAdMode)
				return;
			if (!spotAdLoaded)
				interstitialAd.loadAD();
		}
	}

	/**
	 * Gives an index in 0..length-1, here 0..4 for the five images.
	 */
	private int randomBackgroundIndex() {
		Random r = new Random();
		return r.nextInt(backgroundImages.length);
	}

	/**
	 * Width is the full display width in pixels and height is rounded, e.g. 720 wide gives 113
	 * (720 / 6.4 = 112.5).
	 */
	private FrameLayout.LayoutParams createBannerLayoutParams() {
		Point p = new Point();
		getWindowManager().getDefaultDisplay().getSize(p);
		// banner keeps a 6.4:1 width to height ratio
		return new FrameLayout.LayoutParams(p.x, Math.round(p.x / 6.4F));
	}

	/**
	 * Asks for an ad as wide as the screen: it runs in onCreate, before scrollView has a width.
	 */
	private void initNativeAd() {
		ADSize adSize = new ADSize(getResources().getDisplayMetrics().widthPixels,
				ADSize.AUTO_HEIGHT);
		// The listener keeps at most one native ad view in the container and swaps it on each
		// successful load.
		nativeExpressAd = new NativeExpressAD(this, adSize,
				"GENERAL_EXAM_NATIVE_POS_ID",
				new NativeExpressAD.NativeExpressADListener() {
					@Override
					public void onNoAD(AdError error) {

					}

					@Override
					public void onADLoaded(List<NativeExpressADView> list) {
						Log.i(tag, "onADLoaded: " + list.size());
						// Each refreshPage asks for a new ad, so the previous view is destroyed
						// before it is replaced.
						if (nativeAdView != null) {
							nativeAdView.destroy();
						}
						// onADClosed may have hidden the container, so it is made visible again
						// before the new ad goes in.
						if (nativeAdContainer.getVisibility() != View.VISIBLE) {
							nativeAdContainer.setVisibility(View.VISIBLE);
						}
						if (nativeAdContainer.getChildCount() > 0) {
							nativeAdContainer.removeAllViews();
						}
						// Only the first ad is used, matching the count of one that loadNativeAd
						// asks for; render() runs after the view is attached.
						nativeAdView = list.get(0);
						nativeAdContainer.addView(nativeAdView);
						nativeAdView.render();
					}

					@Override
					public void onRenderSuccess(NativeExpressADView view) {
						Log.i(tag, "onRenderSuccess");
					}

					@Override
					public void onRenderFail(NativeExpressADView view) {
						Log.i(tag, "onRenderFail");
					}

					@Override
					public void onADExposure(NativeExpressADView view) {
						Log.i(tag, "onADExposure");
					}

					@Override
					public void onADClicked(NativeExpressADView view) {
						Log.i(tag, "onADClicked");
					}

					@Override
					public void onADClosed(NativeExpressADView view) {
						Log.i(tag, "onADClosed");
						if (nativeAdContainer != null
								&& nativeAdContainer.getChildCount() > 0) {
							nativeAdContainer.removeAllViews();
							nativeAdContainer.setVisibility(View.GONE);
						}
					}

					@Override
					public void onADLeftApplication(NativeExpressADView view) {
						Log.i(tag, "onADLeftApplication");
					}
				});
	}

	/**
	 * The null check keeps a second call from making a second ad object. The first load starts
	 * here so spotAdLoaded can turn true before showInterstitialAd next runs.
	 */
	private void initInterstitialAd() {
		if (interstitialAd != null)
			return;
		interstitialAd = new UnifiedInterstitialAD(this,
				"GENERAL_EXAM_INTERSTITIAL_POS_ID",
				new UnifiedInterstitialADListener() {
					@Override
					public void onNoAD(AdError error) {
						spotAdLoaded = false;
						String msg = String
								.format(Locale.getDefault(),
										"spotload=false onNoAD, error code: %d, error msg: %s",
										error.getErrorCode(),
										error.getErrorMsg());
						Log.i(tag, msg);
					}

					@Override
					public void onADReceive() {
						spotAdLoaded = true;
						Log.i(tag, "receive spotad spotload=" + spotAdLoaded);
					}

					@Override
					public void onVideoCached() {
						Log.i(tag, "onVideoCached");
					}

					@Override
					public void onADExposure() {
						Log.i(tag, "onADExposure");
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
					public void onADOpened() {
						Log.i(tag, "onADOpened");
					}

					@Override
					public void onADClosed() {
						Log.i(tag, "onADClosed");
					}

					@Override
					public void onRenderSuccess() {
					}

					@Override
					public void onRenderFail() {
					}
				});
		interstitialAd.loadAD();
	}

	/**
	 * Clears both panels and rebuilds them in order: loads the row for currentNum, then adds the
	 * header, the question text, a divider, a hidden answer view and the answer button. If no row
	 * matches, question keeps its earlier value and that text is shown again.
	 */
	private void setupQuestionView() {
		LinearLayout quesLayout = (LinearLayout) this
				.findViewById(R.id.general_exam_ques_ly);
		quesLayout.removeAllViews();
		this.loadQuestion(Integer.toString(currentNum));
		TextView qType = new TextView(this);
		qType.setTextSize(questionTextSize);
		qType.setText("文学常识:");
		this.addSpacer(quesLayout);
		this.addSpacer(quesLayout);
		quesLayout.addView(qType);
		this.addSpacer(quesLayout);
		TextView qTextView = new TextView(this);
		qTextView.setTextSize(questionTextSize);
		qTextView.setText(question.getCategory());
		quesLayout.addView(qTextView);
		this.addSpacer(quesLayout);
		
		LinearLayout rltLayout=(LinearLayout)findViewById(R.id.general_exam_rlt_ly);
		rltLayout.removeAllViews();
		addSpacer(rltLayout);
		addDivider(rltLayout);
		addSpacer(rltLayout);
		
		// A new hidden view each time, so a new question never shows the previous answer.
		answerView=new TextView(this);
		answerView.setGravity(Gravity.CENTER);
		answerView.setVisibility(View.GONE);
		answerView.setTextSize(questionTextSize);
		rltLayout.addView(answerView);
		this.addSpacer(rltLayout);
		
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.CENTER;
		Button btn=new Button(this);
		btn.setBackgroundResource(R.drawable.custom_button);
		btn.setTextSize(buttonTextSize);
		btn.setText("答案");
		btn.setLayoutParams(lp);
		// Shows the answer of the question loaded when this button was built; the next refresh
		// rebuilds both the question and the button.
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				answerView.setVisibility(View.VISIBLE);
				answerView.setText(question.getLabel());
			}
		});
		rltLayout.addView(btn);
		this.addSpacer(rltLayout);
	}

	public void addDivider(LinearLayout layout) {
		TextView divider = new TextView(this);
		divider.setHeight(1);
		divider.setBackgroundColor(0xFFA2B5CD);
		layout.addView(divider);
	}

	/**
	 * A TextView holding one space, which gives one line of vertical gap.
	 */
	public void addSpacer(LinearLayout layout) {
		TextView spacer = new TextView(this);
		spacer.setText(" ");
		layout.addView(spacer);
	}

	/**
	 * Reads the General row whose num equals the given text and stores its decrypted question and
	 * answer in a new question object. num is joined into the SQL text, and both callers pass
	 * Integer.toString of a number. With no match question is left unchanged; with several matches
	 * the last one wins.
	 */
	public void loadQuestion(String num) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir()
				.toString() + "database/midstupm1.db3", null);
		Cursor c = db
				.rawQuery(
						"select num,question,answer from General where num="
								+ num, null);
		while (c.moveToNext()) {
			question = new PoemCategory();
			System.out.println("---" + c.getInt(0) + c.getString(1));
			question.setIndex(c.getInt(0));
			question.setCategory(AppUtils.decryptDes(c.getString(1)));
			question.setLabel(AppUtils.decryptDes(c.getString(2)));
		}
		c.close();
		db.close();
	}

	/**
	 * Runs from onCreate and after each arrow click has updated currentNum: ads first, then a
	 * random background, then the rebuilt question.
	 */
	public void refreshPage() {
		loadBannerAd();
		showInterstitialAd();
		loadNativeAd();
		LinearLayout mainLayout = (LinearLayout) this
				.findViewById(R.id.general_exam_main_ly);
		mainLayout
				.setBackgroundResource(backgroundImages[randomBackgroundIndex()]);
		
		setupQuestionView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_general_exam_layout);
		question=new PoemCategory();
		scrollView=(ScrollView)findViewById(R.id.general_exam_scroll);
		loadBannerAd();
		initInterstitialAd();
		nativeAdContainer = (ViewGroup) findViewById(R.id.general_exam_ads_native_container);
		initNativeAd();
		loadNativeAd();
		Random ra = new Random();
		// nextInt(100) gives 0..99 and adding one gives 1..100.
		currentNum = ra.nextInt(maxNum) + 1;
		Button returnButton = (Button) this
				.findViewById(R.id.general_exam_rtn_btn);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = GeneralExamActivity.this.getIntent();
				GeneralExamActivity.this.setResult(RESULT_CANCELED, intent);
				GeneralExamActivity.this.finish();
			}
		});

		ImageButton upButton = (ImageButton) this
				.findViewById(R.id.general_exam_upButton);
		upButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Steps back, wrapping from 1 to maxNum, e.g. 1 becomes 100.
					if (GeneralExamActivity.this.currentNum > 1) {
						GeneralExamActivity.this.currentNum--;
					} else {
						GeneralExamActivity.this.currentNum = maxNum;
					}
					refreshPage();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ImageButton downButton = (ImageButton) this
				.findViewById(R.id.general_exam_downButton);
		downButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Steps forward, wrapping from maxNum to 1, e.g. 100 becomes 1.
					if (GeneralExamActivity.this.currentNum < maxNum) {
						GeneralExamActivity.this.currentNum++;
					} else {
						GeneralExamActivity.this.currentNum = 1;
					}
					refreshPage();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		refreshPage();
	}

	@Override
	protected void onDestroy() {
		// bannerView stays null when ads are off, and nativeAdView stays null until a native ad
		// loads, hence the checks.
		super.onDestroy();
		if (bannerView != null) {
			bannerView.destroy();
		}
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		if (nativeAdView != null) {
			nativeAdView.destroy();
		}
	}
}
