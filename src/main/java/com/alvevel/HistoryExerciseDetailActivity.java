/*
 * Shows one history exercise at a time from a local SQLite database, along with banner, native and
 * interstitial ads, up and down buttons that step through the exercises in grade order, and a text
 * box for the reader's answer. onCreate builds the ordered list of exercise nums and uses the
 * intent's "num" extra to find the starting position, index. Each refreshQuestion then reloads the
 * ads, picks a random background and calls renderQuestion. renderQuestion reads the exercise at
 * questionNumList.get(index) into currentQuestion and rebuilds every view. The answer button
 * compares the first character of the typed text with the stored answer, after punctuation is
 * stripped from both.
 */
package com.alvevel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

public class HistoryExerciseDetailActivity extends Activity {
	ImageView resultImage;
	private NativeExpressADView nativeExpressView;
	ViewGroup bannerContainer;
	TextView ansView;
	PoemInfo currentQuestion;
	/**
	 * Exercise nums in the order given by loadQuesNumList; index points into this list, and the up
	 * and down buttons move index within its bounds.
	 */
	ArrayList<Integer> questionNumList;
	UnifiedInterstitialAD spotAd;
	ScrollView detailScroll;
	EditText blankEdit;
   /**
    * Screen width in pixels, set in onCreate before the native ad, the images and the result icon
    * use it for sizing.
    */
   int scrWidth;
   private ViewGroup nativeContainer;
   private NativeExpressAD nativeExpressAd;
 String TAG = UnderstandDetailActivity.class.getSimpleName();
 UnifiedBannerView bannerView;
 /**
  * Requests a single native ad; relies on initNativeAd having already created nativeExpressAd.
  */
 private void loadNativeAd(){
	    if (AppUtils.canShowAd())
	   {nativeExpressAd.loadAD(1);}
 }
 /**
  * The banner view is created and added to its container only once, on the first call that passes
  * both ad checks; every later passing call just asks the existing view for a new ad.
  */
 private void loadBannerAd(){
	 if (AppUtils.canShowAd())
	 {if (AppUtils.getAdMode()==AdConfig.defaultAdMode){
		 if (bannerView==null)
    {
    	bannerContainer = (ViewGroup) this.findViewById(R.id.adLayout_his_exercise_detail_gdt);
    	bannerView = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {

			@Override
			public void onNoAD(final AdError error) {
				final String str = String.format(Locale.getDefault(),"onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg());
				Log.i(TAG, str);
			}

			@Override
			public void onADReceive() {
				Log.i(TAG, "onADReceive");
			}

			@Override
			public void onADExposure() {
				Log.i(TAG, "onADExposure");
			}

			@Override
			public void onADClosed() {
				Log.i(TAG, "onADClosed");
			}

			@Override
			public void onADClicked() {
				Log.i(TAG, "onADClicked");
			}

			@Override
			public void onADLeftApplication() {
				Log.i(TAG, "onADLeftApplication");
			}
		});
    	bannerContainer.addView(bannerView, buildBannerLayoutParams());
    }
    bannerView.loadAD();
	 }}
 }
	/**
	 * When shouldShowAd is true, a loaded interstitial is shown once and spotload is cleared. When
	 * it is false, a new interstitial is requested only if none is loaded, so a load happens on
	 * some call after the show. Both branches also need the default mode to match.
	 */
	private void showSpotAd(){
		 
		 if (AppUtils.isAdAvailable())
		 {
			 if (AppUtils.shouldShowAd())
			 {if(AppUtils.getDefaultMode()==AdConfig.defaultAdMode){
				 if (spotload)
					{spotAd.show();
					 spotload=false;
					
					}
				 
			 }}else
				 if(AppUtils.getDefaultMode()==AdConfig.defaultAdMode){
					 if (!spotload){
						 spotAd.loadAD();
					 }
				 }
		  }}
	/**
	 * Looks up an exercise by its title id rather than by num. renderQuestion reloads the exercise
	 * by num anyway, so the lasting effect here is setting index. With no matching row, both index
	 * and currentQuestion keep their previous values.
	 */
	private void loadQuestionByID(String tid) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				AppUtils.getHistoryDbPath(), null);
		System.out.println("qj: history db file=" + AppUtils.getHistoryDbPath());
		Cursor cr = database
				.rawQuery(
						"select b.num,a.title,b.question,b.answer,b.grade,b.questionType,b.imageNames from StuTitle a,StuExercise b where a.id=b.titleId and a.id=?",
						new String[] { tid });
		int rowCount = 0;
		while (cr.moveToNext()) {
			if (rowCount >= 1)
				break;
			rowCount += 1;
			PoemInfo pi = new PoemInfo();
			pi.setId(cr.getInt(0));
			// Column-to-field mapping that renderQuestion relies on: content takes the decrypted
			// title, title the decrypted question, author the decrypted answer, explanation the
			// grade, source the questionType, and grade the decrypted imageNames.
			pi.setContent(AppUtils.decryptDesAlt(cr.getString(1)));
			pi.setTitle(AppUtils.decryptDesAlt(cr.getString(2)));
			pi.setAuthor(AppUtils.decryptDesAlt(cr.getString(3)));
			pi.setExplanation(cr.getString(4));
			pi.setSource(cr.getString(5));
			pi.setGrade(AppUtils.decryptDesAlt(cr.getString(6)));
			// indexOf gives the first position of this num in the list, or -1 when it is absent.
			// renderQuestion then reads questionNumList.get(index), so the num must be in the list.
			index = questionNumList.indexOf(pi.getId());
			currentQuestion = pi;
		}
		cr.close();
		database.close();
	}

	/**
	 * Keeps only the first row for this num and overwrites currentQuestion. It runs on every render,
	 * so the shown exercise always follows index.
	 */
	private void loadQuestionByNum(String num) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				AppUtils.getHistoryDbPath(), null);
		System.out.println("qj: history db file=" + AppUtils.getHistoryDbPath());
		Cursor cr = database
				.rawQuery(
						"select b.num,a.title,b.question,b.answer,b.grade,b.questionType,b.imageNames from StuTitle a,StuExercise b where a.id=b.titleId and b.num=?",
						new String[] { num });
		int rowCount = 0;
		while (cr.moveToNext()) {
			if (rowCount >= 1)
				break;
			rowCount += 1;
			PoemInfo pi = new PoemInfo();
			pi.setId(cr.getInt(0));
			pi.setContent(AppUtils.decryptDesAlt(cr.getString(1)));
			pi.setTitle(AppUtils.decryptDesAlt(cr.getString(2)));
			pi.setAuthor(AppUtils.decryptDesAlt(cr.getString(3)));
			pi.setExplanation(cr.getString(4));
			pi.setSource(cr.getString(5));
			pi.setGrade(AppUtils.decryptDesAlt(cr.getString(6)));
			index = questionNumList.indexOf(pi.getId());
			currentQuestion = pi;
		}
		cr.close();
		database.close();
	}
	
	/**
	 * Builds the native ad object with the full screen width and automatic height. Its onADLoaded
	 * callback replaces whatever ad view the container already holds.
	 */
	private void initNativeAd() {
		 nativeExpressAd = new NativeExpressAD(HistoryExerciseDetailActivity.this, new ADSize(scrWidth, ADSize.AUTO_HEIGHT), "YOUR_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
             @Override
             public void onADLoaded(List<NativeExpressADView> adList) {

                 Log.i(TAG, "onADLoaded: " + adList.size());
                 // The previous ad view is destroyed before being replaced, so nativeExpressView
                 // only ever refers to the ad currently shown.
                 if (nativeExpressView != null) {
                     nativeExpressView.destroy();
                 }
                 if (nativeContainer.getVisibility() != View.VISIBLE) {
                     nativeContainer.setVisibility(View.VISIBLE);
                 }
                 if (nativeContainer.getChildCount() > 0) {
                     nativeContainer.removeAllViews();
                 }
                 // Only the first ad is used, which matches the count of 1 passed to loadAD.
                 nativeExpressView = adList.get(0);
                 nativeContainer.addView(nativeExpressView);
                 nativeExpressView.render();
             }

             @Override
             public void onRenderFail(NativeExpressADView adView) {
                 Log.i(TAG, "onRenderFail");
             }

             @Override
             public void onRenderSuccess(NativeExpressADView adView) {
                 Log.i(TAG, "onRenderSuccess");
             }

             @Override
             public void onADExposure(NativeExpressADView adView) {
                 Log.i(TAG, "onADExposure");
             }

             @Override
             public void onADClicked(NativeExpressADView adView) {
                 Log.i(TAG, "onADClicked");
             }

             @Override
             public void onADClosed(NativeExpressADView adView) {
                 Log.i(TAG, "onADClosed");
                 // A closed ad empties the container and hides it; the next onADLoaded makes the
                 // container visible again.
                 if (nativeContainer != null && nativeContainer.getChildCount() > 0) {
                     nativeContainer.removeAllViews();
                     nativeContainer.setVisibility(View.GONE);
                 }
             }

             @Override
             public void onADLeftApplication(NativeExpressADView adView) {
                 Log.i(TAG, "onADLeftApplication");
             }

             @Override
             public void onNoAD(AdError error) {

             }
         });
	}
	/**
	 * True from onADReceive until showSpotAd shows the ad; showSpotAd uses it to decide between
	 * showing and reloading.
	 */
	boolean spotload=false; 
	/**
	 * Creates the interstitial only once and starts loading it at once, so an ad can be ready by
	 * the first refreshQuestion.
	 */
	private void initInterstitialAd() {
		if(spotAd == null){
			spotAd = new UnifiedInterstitialAD(
					HistoryExerciseDetailActivity.this, "YOUR_INTERSTITIAL_POS_ID",
					new UnifiedInterstitialADListener() {
						@Override
						public void onNoAD(final AdError error) {
							
							// Clearing the flag on failure lets a later showSpotAd call request
							// the ad again.
							spotload=false;
							
							
							final String str = String
									.format(Locale.getDefault(),
											"spotload=false onNoAD, error code: %d, error msg: %s",
											error.getErrorCode(),
											error.getErrorMsg());
							Log.i(TAG, str);
						}

						@Override
						public void onADReceive() {
							
							spotload=true;
							
							Log.i(TAG, "receive spotad spotload="+spotload);
						}

						@Override
						public void onADExposure() {
							
							Log.i(TAG, "onADExposure");
						}

						@Override
						public void onADClosed() {
							
							Log.i(TAG, "onADClosed");
						}

						@Override
						public void onADClicked() {
							
							Log.i(TAG, "onADClicked");
						}

						@Override
						public void onADLeftApplication() {
							Log.i(TAG, "onADLeftApplication");
						}

						
						@Override
						public void onVideoCached() {
							Log.i(TAG, "onVideoCached");
						}

						@Override
						public void onRenderSuccess() {
							
						}

						@Override
						public void onRenderFail() {
							
						}

						@Override
						public void onADOpened() {
							Log.i(TAG, "onADOpened");
						}
					});
			spotAd.loadAD();
		}
	}
	/**
	 * Draws a one-pixel-high coloured bar as a separator.
	 */
	public void addDividerLine(LinearLayout ll) {
		TextView textView = new TextView(this);
		textView.setHeight(1);
		textView.setBackgroundColor(0xFFA2B5CD);
		ll.addView(textView);
	}

	public void addSpacer(LinearLayout ll) {
		TextView textView = new TextView(this);
		textView.setText(" ");
		ll.addView(textView);
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each ad object is released only if it exists; bannerView stays null when no banner was
		// ever created.
		if (this.spotAd!=null){
		spotAd.destroy();
		}
		 if (bannerView!=null){
		 bannerView.destroy();
		 }
		 if (nativeExpressView != null) {
	            nativeExpressView.destroy();
	        }
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_exercise_detail_layout);
		WindowManager wm = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Must be set before initNativeAd and renderQuestion, which size content from it.
		scrWidth = dm.widthPixels;
		
		 detailScroll = (ScrollView) findViewById(R.id.his_exercise_detail_scroll);
		 loadBannerAd();
		 initInterstitialAd();
		
		 nativeContainer = (ViewGroup) this.findViewById(R.id.his_exercise_detail_ads_native_container);
		 // initNativeAd must run before loadNativeAd, which calls nativeExpressAd without a null
		 // check. It must also run after scrWidth and nativeContainer are set, because it and its
		 // callbacks use them.
		 initNativeAd();
		 loadNativeAd();
		 questionNumList = new ArrayList<Integer>();
			loadQuesNumList();
			System.out.println("qj:questionNumList.size="+questionNumList.size());
			Intent qustIntent = getIntent();
			String qnum = qustIntent.getStringExtra("num");
			System.out.println("qj:num="+qnum);
			
			// The "num" extra is bound to the title id in this query. The call only positions
			// index; refreshQuestion below does the actual display.
			loadQuestionByID(qnum);
			 
			Button rtnb = (Button) this.findViewById(R.id.his_exercise_detail_rtn_btn);
			// Returns RESULT_CANCELED with the incoming intent and closes the screen.
			rtnb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = getIntent();
					HistoryExerciseDetailActivity.this.setResult(Activity.RESULT_CANCELED,
							intent);
					HistoryExerciseDetailActivity.this.finish();
				}

			});
			
			    ImageButton upButton = (ImageButton) this.findViewById(R.id.his_exercise_detail_upButton);
			    upButton.setOnClickListener(new Button.OnClickListener(){
		           
		            public void onClick(View view) {
		            	try{
		            	 
		            	// At the first exercise index stays 0, but refreshQuestion still runs, so
		            	// ads and the background are reloaded anyway.
		            	if (index>0)
		            	{index--;}
		                 refreshQuestion();
		            	}catch(Exception e){
		            		e.printStackTrace();
		            	}
		            
		            }	               
		        });
			    
		    ImageButton downButton  = (ImageButton) this.findViewById(R.id.his_exercise_detail_downButton);
		    	downButton.setOnClickListener(new Button.OnClickListener(){
					           
		            public void onClick(View view) {
		            	try{
		                // With an empty list the bound is -1, so index is never increased.
		                if(index<questionNumList.size()-1)	                
		                	{index++;}
		                 refreshQuestion();
		            	}catch(Exception e){
		            		e.printStackTrace();
		            	}
		            }
		               
		        });
		    // First render, after index has been positioned and both buttons are wired.
		    refreshQuestion();

	}
	/**
	 * Reloads all three kinds of ad, sets a random background, then rebuilds the exercise views;
	 * the up and down buttons and onCreate all go through here.
	 */
	public void refreshQuestion()
	 {
		 loadBannerAd();
		 loadNativeAd();
		 showSpotAd();
		 
		
		 LinearLayout mainLayout = (LinearLayout) findViewById(R.id.his_exercise_detail_all_mainLy);
		 mainLayout.setBackgroundResource(backgroundPic[randomBackgroundIndex()]); 
	     renderQuestion();
	 }
	/**
	 * Fills questionNumList with every exercise num joined to a title, ordered by grade; this
	 * order is the navigation order.
	 */
	private void loadQuesNumList() {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(AppUtils.getHistoryDbPath(), null);
		System.out.println("qj: history db file=" + AppUtils.getHistoryDbPath());
		try {
			Cursor cr = database
					.rawQuery(
							"select b.num  from StuTitle a, StuExercise b where a.id=b.titleId order by b.grade",
							null);

				while (cr.moveToNext()) {
				questionNumList.add(cr.getInt(0));
			

			}
			cr.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		/**
		 * The banner fills the screen width at a 6.4:1 ratio; for example, a width of 1080 gives a
		 * height of round(168.75) = 169 pixels.
		 */
		private FrameLayout.LayoutParams buildBannerLayoutParams() {
	        Point outSize = new Point();
	        getWindowManager().getDefaultDisplay().getSize(outSize);
	        return new FrameLayout.LayoutParams(outSize.x, Math.round(outSize.x / 6.4f));
	    }
	/**
	 * Clears both layouts, reloads the exercise at index by num, then adds the title, question,
	 * any images, the answer box and the result area.
	 */
	public void renderQuestion() {
		LinearLayout mainLL = (LinearLayout) this
				.findViewById(R.id.his_exercise_detail_ques_ly);
		mainLL.removeAllViews();
		LinearLayout promptLayout = (LinearLayout) findViewById(R.id.his_exercise_detail_prompt_ly);
		promptLayout.removeAllViews();
		loadQuestionByNum(questionNumList.get(index).toString());
		
		
		TextView titleView = new TextView(this);
		titleView.setTextSize(questionSize);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		titleView.setText(currentQuestion.content);
		addSpacer(mainLL);
		mainLL.addView(titleView);
		addSpacer(mainLL);
		
		System.out.println("qj:titlename="+currentQuestion.getContent());
				
		TextView questionLabel = new TextView(this);
		questionLabel.setTextSize(questionSize);
		questionLabel.setText("题目:");
		addSpacer(mainLL);
		addSpacer(mainLL);
		mainLL.addView(questionLabel);
		addSpacer(mainLL);
		
		
		System.out.println("qj: curQuesHistory=" + currentQuestion);
		TextView promptContent = new TextView(this);
		promptContent.setTextSize(questionSize);
		promptContent.setText(currentQuestion.getTitle());
		mainLL.addView(promptContent);
		 addSpacer(mainLL);
		 
		 // A grade field of "1" means no images. Any other value is read as image asset names
		 // separated by "|", so "a.png|b.png" yields two images loaded from images/question/.
		 if (currentQuestion.getGrade().trim().equals("1"))
		 { //do not use images
			 
		 }else
		 {
			 //use images here.
			 ArrayList<String> imageNameList=new ArrayList<String>();
			 StringTokenizer tokenizer= new StringTokenizer(currentQuestion.getGrade(),"|");
			  while (tokenizer.hasMoreTokens()) {
				 imageNameList.add(tokenizer.nextToken().trim());
				  }
			 for (int i=0;i<imageNameList.size();i++){
				 String iname=imageNameList.get(i);
				 System.out.println("qj:iname="+iname);
				 ImageView imageView = new ImageView(this);
					
		        // Closing the stream also closes the asset's file descriptor.
		        try (InputStream imageStream = getAssets().openFd("images/question/"+iname).createInputStream()) {
		           Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
		           System.out.println("qj:bt="+bitmap);
		           imageView.setImageBitmap(bitmap);
		          // Images are scaled to three quarters of the screen width with their aspect
		          // ratio kept. For example, with scrWidth 1080 and a 400x200 bitmap, the size is
		          // 810 by 810*200/400 = 405 pixels.
		          LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
		        		  (int)(scrWidth*0.75),(int)((scrWidth*0.75)*bitmap.getHeight()/bitmap.getWidth())); 
		          imageView.setLayoutParams(layoutparams);
		          imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		          mainLL.addView(imageView);
		          addSpacer(mainLL);
		    }catch (IOException e) {
		         e.printStackTrace();
		    }
		 }
		 }
		 
		TextView answerLabel = new TextView(this);
		answerLabel.setTextSize(questionSize);
		answerLabel.setText("解答：");
	
		mainLL.addView(answerLabel);
		addSpacer(mainLL);
		
		// A fresh EditText is created on each render, so typed text is dropped when moving between
		// exercises; the button listener reads it through the field.
		blankEdit=new EditText(this);
		
		  blankEdit.setBackgroundResource(R.drawable.bg_edittext);
			 mainLL.addView(blankEdit);
		
		
		
		
		 // The result area is rebuilt on each render, with the icon and the answer text hidden
		 // until the answer button is pressed.
		 LinearLayout resultLayout = (LinearLayout) findViewById(R.id.his_exercise_detail_rlt_ly);
			resultLayout.removeAllViews();
			 addSpacer(resultLayout);
			 addDividerLine(resultLayout);
			 addSpacer(resultLayout);
			 addSpacer(resultLayout);
			 resultImage =new ImageView(HistoryExerciseDetailActivity.this);
				// The result icon is a square one eighth of the screen width, e.g. 135 pixels when
				// the width is 1080.
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(scrWidth/8,scrWidth/8);//需要填充空间可在此设置.
				
				resultImage.setVisibility(View.GONE);
				resultImage.setLayoutParams(lp);
			 resultLayout.setGravity(Gravity.CENTER);
			 resultLayout.addView(resultImage);
			 ansView = new TextView(this);
			 ansView.setGravity(Gravity.LEFT);
			 ansView.setVisibility(View.GONE);
				ansView.setTextSize(questionSize);
				
				
				resultLayout.addView(ansView);
				 
				
				addSpacer(resultLayout);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp1.gravity = Gravity.CENTER;
				Button ansButton = new Button(this);
				ansButton.setBackgroundResource(R.drawable.custom_button);
				ansButton.setTextSize(buttonTextSize);
				ansButton.setText("答案");
				
				ansButton.setLayoutParams(lp1);
				ansButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						
						
						ansView.setVisibility(View.VISIBLE);
					// The full stored answer is shown whenever the button is pressed, whether or
					// not anything was typed.
					ansView.setText("答案："+currentQuestion.getAuthor());
					
					
					
					String blank=stripPunctuation(blankEdit.getText().toString());
					
					String answer=stripPunctuation(currentQuestion.getAuthor());
					// only the first character of the input and the answer is compared
					if (blank.length()>1)blank=blank.substring(0,1);
					
					if (answer.length()>1)answer=answer.substring(0,1);
					
					// An empty input, or one made only of stripped characters, shows no right or
					// wrong mark. For example, an input of "B。" becomes "B", and an answer of
					// "B、C" becomes "BC", then "B", so the two match.
					if (!blank.isEmpty()){	
						if(blank.equals(answer)){
					    resultImage.setVisibility(View.VISIBLE);
					    resultImage.setImageResource(R.drawable.pright);
						}else
						{    resultImage.setVisibility(View.VISIBLE);
							 resultImage.setImageResource(R.drawable.pwrong);
							
						}
					}
					
					}
					
				});
					
				resultLayout.addView(ansButton);
				 addSpacer(resultLayout);
	}
	/**
	 * Characters removed before answers are compared; the list includes spaces, carriage returns
	 * and newlines, not only punctuation.
	 */
	String [] signOfPunctuation={"，","。","?", "！", " ", "？", "," ,";",":","：","；","\"","、","”","“","《","》","”","“","‘","’","\r","\n"};
	
	
	/**
	 * Applies each removal in array order with String.replace, which removes every occurrence of
	 * each entry.
	 */
	private String stripPunctuation(String s1){
		   for (int i=0;i<signOfPunctuation.length;i++){
		       s1=s1.replace(signOfPunctuation[i],"");
		   }
		return s1;
	}
	/**
	 * Returns a value from 0 up to backgroundPic.length - 1, that is 0 to 4 for the five
	 * backgrounds.
	 */
	private int randomBackgroundIndex() {
		Random rand = new Random();
		return rand.nextInt(backgroundPic.length);
	}
	/**
	 * Position in questionNumList of the exercise on screen.
	 */
	int index = 0;
	/**
	 * Text sizes passed to setTextSize(float), which Android reads as scaled pixels.
	 */
	int questionSize=21;
	 int buttonTextSize=20;
     int courseSize=16;
     int bestCourseSize=15;
     int historySize=22;
     int curSize=20;
     int textSize=15;
     int textSize1=18;
     int[] backgroundPic = new int[] { R.drawable.tsbg2, R.drawable.tsbg3, R.drawable.tsbg5, R.drawable.tsbg8, R.drawable.tsbg9 };

}
