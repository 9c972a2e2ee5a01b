/*
 * Menu screen that first makes sure the bundled database is in place. On creation it compares the
 * stored "DBVersion" preference with dbVersion, and when they differ it copies the raw database
 * resource into the app's files area. The new version is saved only after that copy succeeds. It
 * then loads daily stats, shows a lazily created banner that onDestroy releases, and wires each
 * text entry to start another screen, some of them with a "pType" extra. A permission result that
 * does not match request code 1024, or that reports any denial, sends the user to the system
 * settings page and closes this screen.
 */
package com.alvevel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CoverActivity extends Activity {
	String logTag = CoverActivity.class.getSimpleName();
	UnifiedBannerView bannerView; // banner广告
	ViewGroup adContainer;
	SharedPreferences prefs; 
	SharedPreferences.Editor prefsEditor;
	/**
	 * Must differ from the stored "DBVersion" value to trigger a copy. Because the preference
	 * defaults to "1.0", a first launch always copies, since "1.0" does not equal "1.15". Changing
	 * this string forces a fresh copy on the next launch.
	 */
	String dbVersion = "1.15";
	
	/**
	 * Does nothing unless both AppUtils checks pass. The banner is built and added to adContainer
	 * only on the first successful call; later calls reuse the same view and just request a new
	 * ad.
	 */
	private void loadBanner() {
		if (AppUtils.canShowAd()) {
			if (AppUtils.getAdMode() == AdConfig.defaultAdMode) {
				if(bannerView == null) {
					adContainer = (ViewGroup) findViewById(R.id.adLayout_cover_gdt);
					bannerView = new UnifiedBannerView(this, "YOUR_COVER_BANNER_POS_ID", new UnifiedBannerADListener() {
							@Override
							public void onNoAD(AdError error) {
								// The listener only logs, so a failed load leaves the container
								// unchanged.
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
	private FrameLayout.LayoutParams createBannerLayoutParams() {
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		// Gives a 6.4:1 strip across the full screen width. For example, a width of 1080 px gives
		// round(168.75) = 169 px of height.
		return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
	}
	
	/**
	 * Returns false as soon as any permission is denied. An empty array returns true.
	 */
	private boolean allPermissionsGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The files-dir string with "database" appended is also the prefix that GeneralDetailActivity
	 * opens, so both paths must change together. FileOutputStream truncates the file, so each call
	 * fully overwrites any earlier copy.
	 */
	public void copyDatabase() throws IOException{
		FileOutputStream fos = null;
		InputStream rawStream = null;
		String dbDir = getFilesDir().toString()+"database";
		//if the destination database dir does not exists,create it.
		File destDir = new File(dbDir);
			if(!destDir.exists()) {
			// mkdir creates only this last directory level; its parent is the existing files
			// directory.
			destDir.mkdir();
		}
		//if the destination db file does not exist,create it.
		File destFile = new File(destDir,"midstupm1.db3");
		if(!destFile.exists())
			destFile.createNewFile();
		fos = new FileOutputStream(destFile);
		//copy db file from raw resources to dir.
		rawStream =  getResources().openRawResource(R.raw.midstupm);
		byte[] buffer = new byte[8192];
		int count = 0;
		// read returns -1 at end of stream, which ends the loop. Only the bytes actually read are
		// written on each pass.
		while((count = rawStream.read(buffer)) > 0)
		{
			fos.write(buffer, 0, count);
			fos.flush();
		}
		// If a read or write throws, the exception propagates to onCreate.
		rawStream.close();
		fos.close();
		
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_cover);       
		prefs = getSharedPreferences("midpmprivate",MODE_PRIVATE);  
		prefsEditor = prefs.edit();
	    // A missing preference yields "1.0", which is treated as an outdated version.
	    String dbVerLocal = prefs.getString("DBVersion", "1.0");
        System.out.println("dbVerLocal="+dbVerLocal);
        if(!dbVerLocal.equals(dbVersion)) { 
            System.out.println("copy the new db");
            // The version is recorded only after copyDatabase returns normally. If it throws, the
            // old value stays and the copy is attempted again on the next launch.
            try{
            	copyDatabase();
            	prefsEditor.putString("DBVersion", dbVersion);
            	// commit writes synchronously, so the new version is stored before the screen
            	// continues.
            	prefsEditor.commit();
            }catch(Exception e)
            { e.printStackTrace();        	
            }
        }
        
		// Reads from "myprivate", a different preferences file from the "midpmprivate" file used
		// for the database version.
		DailyStats.getInstance().load(getSharedPreferences("myprivate", MODE_PRIVATE));
        adContainer = (ViewGroup) findViewById(R.id.adLayout_cover_gdt);
       	loadBanner();
        
        TextView tv1 = (TextView)findViewById(R.id.qhabout);
  		tv1.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v)
  			{
  				Intent intent = new Intent();
    			intent.setClass(CoverActivity.this,AboutActivity.class);
    			startActivity(intent);
  			}
  		});
  		
  		tv1 = (TextView)findViewById(R.id.midpoemtv); 
  		tv1.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v)
  			{
  				Intent intent = new Intent();
    			intent.setClass(CoverActivity.this,MainActivity.class);
    			// Starts the same MainActivity as the next entry, but with "pType" set to "P"
    			// instead of "A".
    			intent.putExtra("pType","P");
    			startActivity(intent);
  			}
  		});
  		
  		tv1 = (TextView)findViewById(R.id.midarticletv); 
  		tv1.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v)
  			{
  				Intent intent = new Intent();
    			intent.setClass(CoverActivity.this,MainActivity.class);
    			intent.putExtra("pType","A");
    			startActivity(intent);

  			}
  		});
  		
  		tv1 = (TextView)findViewById(R.id.qhdalei); 
  		tv1.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v)
  			{
  				Intent intent = new Intent();
    			intent.setClass(CoverActivity.this,SPFillActivity.class);
    			// Uses the same "pType" value "P" as the first MainActivity entry.
    			intent.putExtra("pType","P");
    			startActivity(intent);
  			}
  		});
  		tv1 = (TextView)findViewById(R.id.qhunderstand); 
  		tv1.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v)
  			{
  				Intent intent = new Intent();
    			intent.setClass(CoverActivity.this,UnderstandMainActivity.class);
    			startActivity(intent);
  			}
  		});
  		tv1 = (TextView)findViewById(R.id.qhgeneral); 
  		tv1.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v)
  			{
  				Intent intent = new Intent();
    			intent.setClass(CoverActivity.this,GeneralMainActivity.class);
    			startActivity(intent);
  			}
  		});
  		tv1 = (TextView)findViewById(R.id.qhlisten); 
  		tv1.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v)
  			{
  				
  				Intent intent = new Intent();
    			intent.setClass(CoverActivity.this,SPListenActivity.class);
    			startActivity(intent);    			
  			}
  		});
  		
  		tv1 = (TextView)findViewById(R.id.qhhistory); 
  		tv1.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v)
  			{
  				
  				Intent intent = new Intent();
    			intent.setClass(CoverActivity.this,HistoryCoverActivity.class);
    			startActivity(intent);    			
  			}
  		});  		
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerView stays null when the ad checks failed in loadBanner, so there may be nothing
        // to destroy.
        if(bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code other than 1024 also takes this path, as does an empty-handed denial of
        // any single permission.
        if (requestCode != 1024 || !allPermissionsGranted(grantResults)) {
            // Missing permissions: send the user to the app's settings page.
            Toast.makeText(this,
                    "\u5e94\u7528\u7f3a\u5c11\u5fc5\u8981\u7684\u6743\u9650\uff01\u8bf7\u70b9\u51fb\"\u6743\u9650\"\uff0c\u6253\u5f00\u6240\u9700\u8981\u7684\u6743\u9650\u3002",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            // Closes this screen after the settings page is opened, so returning from settings
            // does not come back here.
            finish();
        }
    }
}
