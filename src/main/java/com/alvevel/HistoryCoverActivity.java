/*
 * Opening screen for the history section. On each create it compares the database version stored
 * in shared preferences with dbVersion. When they differ, it copies the bundled raw database into
 * the app's files area and records the new version. It then gives AppUtils the database path,
 * loads a banner ad and wires four text views: one returns to the caller and three open the
 * knowledge, subject and exercise screens, each with the extra pType set to P.
 */
package com.alvevel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class HistoryCoverActivity extends Activity {
	UnifiedBannerView bannerView;
	ViewGroup adLayout;
	/**
	 * Private preferences file that holds HisDBVersion under the name midpmprivate.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	String tag = CoverActivity.class.getSimpleName();
	/**
	 * Version of the bundled database; changing it makes the next create copy the file again over
	 * the existing one.
	 */
	String dbVersion="1.1";
		
	private void loadBannerAd() {
		if (!AppUtils.canShowAd())
			return;
		if (AppUtils.getAdMode() != AdConfig.defaultAdMode)
			return;
		if (bannerView == null) {
			adLayout = (ViewGroup) this
					.findViewById(R.id.adLayout_history_cover_gdt);
			bannerView = new UnifiedBannerView(this,
					"HISTORY_COVER_BANNER_POS_ID",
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

	private FrameLayout.LayoutParams createBannerLayoutParams() {
		Point p = new Point();
		getWindowManager().getDefaultDisplay().getSize(p);
		// banner keeps a 6.4:1 width to height ratio
		return new FrameLayout.LayoutParams(p.x, Math.round(p.x / 6.4F));
	}
	/**
	 * Creates the folder if it is missing and streams the raw resource into midstuhis1.db3 in 8 KB
	 * chunks. FileOutputStream truncates the file, so any earlier copy is replaced. An IOException
	 * reaches onCreate, which leaves the stored version unchanged, so the copy runs again on the
	 * next create.
	 */
	public void copyDatabase() throws IOException {
		InputStream myInput;
		 // The folder path is the files directory text with database appended, the same prefix
		 // used for the path set in onCreate.
		 String folderPath= getFilesDir().toString()+"database";
		        File f = new File(folderPath);
		        if(!f.exists()){
		            f.mkdir();
		        }
		File fout = new File(folderPath, "midstuhis1.db3");
         if (!fout.exists())fout.createNewFile();
		FileOutputStream fos = new FileOutputStream(fout);
		// Open your local db as the input stream
		myInput = HistoryCoverActivity.this.getResources()
				   .openRawResource(R.raw.midstuhis);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[8192];
		int length = 0;
		// read returns -1 at the end of the resource, which ends the loop, and each write uses
		// only the bytes just read.
		while ((length = myInput.read(buffer)) > 0) {
			fos.write(buffer, 0, length);
			fos.flush();
		}
		// Close the streams
		myInput.close();
		fos.close();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_cover_layout);
		prefs = getSharedPreferences("midpmprivate",MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Defaults to 1.0 when nothing is stored, which differs from dbVersion and so triggers the
		// copy on first launch.
		String dbVerLocal = prefs.getString("HisDBVersion", "1.0");
		System.out.println("HisDBVerLocal="+dbVerLocal);
		
		if (!dbVerLocal.equals(dbVersion)) {
			System.out.println("qj:copy the new history db");
			try {
				copyDatabase();
				// Recorded only after copyDatabase returns without an error, so a failed copy is
				// retried.
				prefsEditor.putString("HisDBVersion", dbVersion);
				prefsEditor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set whether or not a copy ran this time, since an earlier create may already have placed
		// the file.
		AppUtils.setHistoryDbPath(getFilesDir().toString()+ "database/midstuhis1.db3");
		adLayout = (ViewGroup) this.findViewById(R.id.adLayout_cover_gdt);
		loadBannerAd();
		TextView returnView = (TextView) this
				.findViewById(R.id.his_cover_return_tv);
		returnView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = HistoryCoverActivity.this.getIntent();
				HistoryCoverActivity.this.setResult(RESULT_CANCELED, intent);
				HistoryCoverActivity.this.finish();
			}

		});
		
		TextView knowledgeView = (TextView) this
				.findViewById(R.id.his_cover_knowledge_tv);
		knowledgeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(); 
				i.setClass(HistoryCoverActivity.this,
						HistoryKnowledgeMainActivity.class);
				// All three section screens get the same pType value.
				i.putExtra("pType", "P");
				HistoryCoverActivity.this.startActivity(i);
			}
		});

		TextView subjectView = (TextView) HistoryCoverActivity.this
				.findViewById(R.id.his_cover_subject_tv);
		subjectView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(HistoryCoverActivity.this,
						HistorySubjectMainActivity.class);
				i.putExtra("pType", "P");
				HistoryCoverActivity.this.startActivity(i);
			}
		});

		TextView exerciseView = (TextView) this
				.findViewById(R.id.his_cover_exercise_tv);
		exerciseView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(HistoryCoverActivity.this,
						HistoryExerciseMainActivity.class);
				i.putExtra("pType", "P");
				HistoryCoverActivity.this.startActivity(i);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bannerView stays null when ads are off.
		if (bannerView != null) {
			bannerView.destroy();
		}
	}
}
