/*
 * Tracks today's attempted and correct answer counts in one process-wide instance backed by
 * SharedPreferences. load must run first: it stores the preferences and editor, and it restores
 * the counts only when the stored date is today. Each record call resets the counts if the day
 * changed, increments them and commits.
 */
package com.alvevel;

import android.content.SharedPreferences;

import java.util.Calendar;

public class DailyStats {
	private int todayTotal;
	private int todayCorrect;
    
	private int savedYear;
	private int savedMonth;
	private int savedDay;
	private static DailyStats instance;
	
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	String keyNumToday="numToday";
	String keyNumRightToday="numRightToday";
	String keyMostNum="mostNum";
	String keyMostNumRight="mostNumRight";
	String keyCurYear="curYear";
	String keyCurMonth="";
	String keyCurDay="curDay";
	String keyMostNumYear="mostNumYear";
	String keyMostNumMonth="mostNumMon";
	String keyMostNumDay="mostNumDay";
	String keyMostNumRightYear="mostNumRightYear";
	String keyMostNumRightMonth="mostNumRightMon";
	String keyMostNumRightDay="mostNumRightDay";
	
	private DailyStats() {		
	}
	
	/**
	 * Zeroes both counts and stores the new date when the day differs from the saved one, so the
	 * counts restart on the first record after the day changes.
	 */
	private void update() {
		Calendar ca = Calendar.getInstance();		
    	int year = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and load and save use the same value, so stored and live
        // months compare directly.
        int month = ca.get(Calendar.MONTH);
    	int day = ca.get(Calendar.DAY_OF_MONTH);

    	if(year != savedYear || month != savedMonth ||day != savedDay) {
    		todayTotal = 0;
   			//must update
   			savedYear = year;
   			savedMonth= month;
   			savedDay=day;
   			
    		todayCorrect=0;
    	}
	}
	public synchronized static DailyStats getInstance(){
		if( instance==null ) {
			instance = new DailyStats();
			}
		return instance;
	}
	public void recordAttempt() {
		update();
		todayTotal++;
		save();
	}
	/**
	 * A correct answer also counts toward the total.
	 */
	public void recordCorrect() {
		update();
		todayTotal ++;
		todayCorrect++;
		save();
	}
	public String getSummary() {
		return "今日完成题目总数："+todayTotal+";今日正确数："+todayCorrect;
	}
	public void load(SharedPreferences s) {
		prefs =s;
		editor = prefs.edit();
		
    	Calendar ca = Calendar.getInstance();
    	int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
    	int day = ca.get(Calendar.DAY_OF_MONTH);

	    // Missing keys read as 0, which never equals a real year or day, so a first run starts
	    // from zero.
	    int curyear= prefs.getInt(keyCurYear, 0);
	    int curmon = prefs.getInt(keyCurMonth, 0);
	    int curday = prefs.getInt(keyCurDay, 0);
	    
   		if(year == curyear && month == curmon &&day == curday) {
   			//not update
   			todayTotal= prefs.getInt(keyNumToday, 0);

   			todayCorrect = prefs.getInt(keyNumRightToday, 0);
   			savedYear=year;
   			savedMonth=month;
   			savedDay=day;
   		}
   		else {
   			//must update
   			todayTotal = 0;
   			todayCorrect = 0;
   			savedYear=year;
   			savedMonth=month;
   			savedDay=day;
   		}
   			
		return;
		
	}
	/**
	 * editor is set only by load, so calling this earlier throws NullPointerException.
	 */
	public void save() {
		editor.putInt(keyNumToday, todayTotal);
		editor.putInt(keyNumRightToday, todayCorrect);
		editor.putInt(keyCurYear, savedYear);
		editor.putInt(keyCurMonth, savedMonth);
		editor.putInt(keyCurDay, savedDay);
		editor.commit();
	}

}
