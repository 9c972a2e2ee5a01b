/*
 * Keeps app-wide static state: device and package info, the counts database path, the open and
 * poem counters, and the ad tier and strategy. initAppInfo first reads the counts through
 * loadCounts, then sets adTier from the open count and fills in the version data. setDbPath must
 * run before it, because loadCounts reads dbPath. shouldShowAd counts calls in a static counter
 * and answers from a fixed schedule for each strategy. decryptDes and decryptDesAlt turn Base64
 * DES text into strings.
 */
package com.alvevel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class AppUtils  {
	public static String tierOneTag = "1";
	public static String tierTwoTag = "2";
	/**
	 * These copy AdConfig values once, when the class loads, so later changes to AdConfig do not
	 * reach them.
	 */
	public static int adThreshold = AdConfig.adCountLimit;
	public static int adMode = AdConfig.defaultAdMode;
	public static int defaultMode= AdConfig.defaultAdMode;
	public static String defaultTag = tierOneTag;
	public static String baseTag = defaultTag;

	/**
	 * Counts every shouldShowAd call since the class loaded, and nothing shown resets it.
	 */
	static int callCount=0;
	public static String dbPath="";
	public static String lastError="";
	public static String versionName="";
	public static String packageName="";
	public static int versionCode=0;
	public static String osVersion="";
	public static String deviceModel="";

	public static String adStrategy=AdConfig.strategyOne;
	public static String adTier = tierOneTag;
	
	public static int poemCount=0;
	public static int openCount=0;
	public static String historyDbPath = "";
	public static boolean enabled= true;
	public static void initAppInfo(Context c) {
		AppUtils.osVersion =Build.VERSION.RELEASE; // e.g. myVersion := "6.0.1"

		AppUtils.deviceModel  =Build.MODEL; // e.g. myDevice := "Google Pixel XL"

		loadCounts();
		// Example: with openThreshold 2, a stored count of 0 or 1 gives tier two and 2 or more
		// gives tier one. The increment after this line changes only the in-memory count.
		adTier = openCount>=AdConfig.openThreshold? tierOneTag:tierTwoTag;
		openCount++;
		
		try {
			PackageManager packageManager = c.getPackageManager();
			AppUtils.packageName = c.getPackageName();

			PackageInfo info = packageManager.getPackageInfo(
					c.getPackageName(), 0);
			AppUtils.versionName = info.versionName;
			AppUtils.versionCode = info.versionCode;

		} catch (Exception e) {
			e.printStackTrace();
			// Falls back to a fixed version name when the package info can't be read, and
			// versionCode keeps its prior value.
			versionName = "1.5";
		}
  	}
	public static boolean isEnabled() {
		Calendar.getInstance();
		return enabled;
	}
	/**
	 * Both canShowAd and isAdAvailable just report the enabled flag.
	 */
	public static boolean canShowAd() {
		return isEnabled();
	}
	public static boolean isAdAvailable() {
		return isEnabled();
	}
	public static int getAdMode() {
		return adMode;
	}
	public static int getDefaultMode() {
		return defaultMode;
	}
	/**
	 * Reads poemCount and openCount from the row with id 1 in PoemSys. A missing file resets both
	 * to zero. A query error sets openCount to 6, which puts initAppInfo in tier one. A file
	 * without that row leaves both counts unchanged.
	 */
	public static void loadCounts() {
   	  	File tmpF = new File(getDbPath());
    	if(!tmpF.exists()) {
    		poemCount=0;
    		openCount = 0;
    		System.out.println("dev:file does not exist." + poemCount);
    	  	return;
    	}
    	SQLiteDatabase mydb =SQLiteDatabase.openOrCreateDatabase(getDbPath(), null);
    	
    	try {
    		Cursor cur =mydb.rawQuery("select count, opencount from PoemSys where id=1",null);
    		// If several rows match, the last row's values win.
    		while (cur.moveToNext() ) {
    			poemCount=cur.getInt(0);
    			openCount = cur.getInt(1);
    			System.out.println(""+poemCount+",openCount="+openCount);
    	   }
			cur.close();
	    	mydb.close();            		
			System.out.println("dev:count1="+poemCount);
		}
    	catch(Exception e) {
    		e.printStackTrace();
    		
			System.out.println("dev:counte="+poemCount);
		    mydb.close();         		
    		poemCount=0;		  
    		openCount = 6;
    	}
	}
	public static String getDbPath() {
		return dbPath;
	}
	public static String getHistoryDbPath() {
		return historyDbPath;
	}
	/**
	 * Strategy one returns true on call 5, then on 20, 40 and 60. Strategy four returns true on 2,
	 * 6 and 13, then on 24 and 32. Strategy two returns true on each even call up to 12, then on
	 * 15, 18 and 21. Strategy three always returns true, and any other code never does.
	 */
	public static boolean shouldShowAd() {
		callCount++;
		
		if(adStrategy.equals(AdConfig.strategyOne)) {
			if(callCount ==5||
					(callCount>10 && (callCount%20==0)))
				return true;
		}
		else if(adStrategy.equals(AdConfig.strategyFour)) {
			if((callCount ==2)||(callCount == 6)||(callCount == 13) ||
					(callCount>16 && (callCount%8==0)))
				return true;		
		}
		else if(adStrategy.equals(AdConfig.strategyTwo)) {
			if((callCount ==2)||(callCount == 4)||(callCount == 6)||(callCount == 8)||(callCount == 10)||(callCount == 12)
					||(callCount>12 && (callCount%3==0)))
				return true;
		}
		else if(adStrategy.equals(AdConfig.strategyThree)) {
			return true;
		}
		
		return false;
	}
	/**
	 * Base64-decodes the input, decrypts it with DES/ECB/PKCS5Padding and builds the string with
	 * the platform charset. Any exception is printed and an empty string is returned.
	 */
	public static String decryptDes(String code) {
		String ret ="";
		try {
			DESKeySpec desKey = new DESKeySpec("".getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secureKey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成解密操作
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, secureKey);
			// 真正开始解密操作
			byte[] encryByte = Base64.decode(
					code.getBytes("UTF-8"), Base64.DEFAULT);
			ret = new String(cipher.doFinal(encryByte));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	/**
	 * Performs the same steps as decryptDes and fails the same way, returning an empty string.
	 */
	public static String decryptDesAlt(String code) {
		String ret ="";
		try {
			DESKeySpec desKey = new DESKeySpec("".getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secureKey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成解密操作
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, secureKey);
			// 真正开始解密操作
			byte[] encryByte = Base64.decode(
					code.getBytes("UTF-8"), Base64.DEFAULT);
			ret =new String(cipher.doFinal(encryByte));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	public static void setDbPath(String s) {
		dbPath = s;
	}
	public static void setHistoryDbPath(String s) {
		historyDbPath = s;
	}
}
