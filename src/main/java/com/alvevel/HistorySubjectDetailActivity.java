/*
 * Shows one record of the StuSubject table, chosen by number, as HTML in a WebView, and steps
 * through records with up and down buttons that wrap between 1 and maxSubjectNumber. onCreate
 * reads the starting number from the "num" string extra, sets up banner, interstitial and native
 * ads, configures the WebView and buttons, then calls refreshContent. Each refreshContent call
 * reloads the ads, queries the current subjectNumber through loadSubject into subjectDetail, and
 * renders that record's explanation. Showing the interstitial is gated by interstitialReady, which
 * its listener sets when an ad arrives and the show path clears.
 */
package com.alvevel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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

public class HistorySubjectDetailActivity extends Activity {

    ScrollView scrollView;
    LinearLayout contentLayout;
    WebView contentWebView;
    // An empty page until loadSubject finds a row, so a number with no row shows a blank page.
    Question subjectDetail = new Question();
    int subjectNumber;
    String logTag=SPFillActivity.class.getSimpleName();
    UnifiedBannerView banner;
    UnifiedInterstitialAD interstitialAd;
    /**
     * Set true by the interstitial listener when an ad arrives, and false on no ad and after a
     * show, so one received ad is shown at most once.
     */
    boolean interstitialReady=false;
    /**
     * Highest subject number; the up and down buttons wrap between it and 1.
     */
    int maxSubjectNumber=128;
    ViewGroup bannerContainer;
    private NativeExpressAD nativeAd;
    private NativeExpressADView nativeAdView;
    private ViewGroup nativeAdContainer;
    /**
     * Only builds the native ad loader; loadNativeAd requests ads. nativeAdContainer must be
     * assigned before any ad arrives, which onCreate does before calling this.
     */
    private void initNativeAd(){
        // The ad is as wide as the screen: this runs in onCreate, before scrollView has a width.
        nativeAd = new NativeExpressAD(this, new ADSize(getResources().getDisplayMetrics().widthPixels, ADSize.AUTO_HEIGHT), "SUBJECT_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.i(logTag, "onADLoaded: " + adList.size());
                // Each new load replaces the previous ad: the old view is destroyed, the container
                // is made visible and emptied, and only the first ad of the list is added and
                // rendered.
                if (nativeAdView != null) {
                    nativeAdView.destroy();
                }
                if (nativeAdContainer.getVisibility() != View.VISIBLE){
                    nativeAdContainer.setVisibility(View.VISIBLE);
                }
                if (nativeAdContainer.getChildCount() > 0) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAdView = adList.get(0);
                nativeAdContainer.addView(nativeAdView);
                nativeAdView.render();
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
                // Closing removes the ad and hides the container until a later load makes it
                // visible again.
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
    /**
     * Requests one ad per call when AppUtils.canShowAd() allows; initNativeAd must have run first,
     * or nativeAd is null.
     */
    private void loadNativeAd(){
        if(!AppUtils.canShowAd())return;
        nativeAd.loadAD(1);
    }
    /**
     * Returns unless ads may show and the mode is AdConfig.defaultAdMode; the banner is built and
     * attached on the first call only, and each call requests a new ad.
     */
    private void loadBannerAd(){
        if((!AppUtils.canShowAd())||(AppUtils.getAdMode()!=AdConfig.defaultAdMode))return;
        if(banner==null){
            bannerContainer=(ViewGroup)this.findViewById(R.id.adLayout_his_subject_detail_gdt);
            this.banner=new UnifiedBannerView(this, "SUBJECT_BANNER_POS_ID", new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg());
                    Log.i(logTag, msg);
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
                public void onADLeftApplication() {
                    Log.i(logTag, "onADLeftApplication");
                }

                @Override
                public void onADClicked() {
                    Log.i(logTag, "onADClicked");
                }
            });
            bannerContainer.addView(banner,createBannerLayoutParams());
        }
        this.banner.loadAD();
    }
    /**
     * Does nothing unless AppUtils.isAdAvailable(). When AppUtils.shouldShowAd() is true and the
     * mode matches, a ready ad is shown and the ready flag cleared; when it is false, a new ad is
     * loaded if none is ready. So the load for a later show starts on calls where shouldShowAd()
     * is false.
     */
    private void showInterstitialAd(){
        if(!AppUtils.isAdAvailable()){
            return;
        }
        if(AppUtils.shouldShowAd()){
            if((AppUtils.getDefaultMode()==AdConfig.defaultAdMode)){
                if(interstitialReady){
                    this.interstitialAd.show();
                    interstitialReady=false;
                }
            }
        }else{
            if((AppUtils.getDefaultMode()==AdConfig.defaultAdMode)&&(!interstitialReady)){
                this.interstitialAd.loadAD();
            }
        }
    }
    /**
     * As wide as the screen with a 6.4:1 aspect; a 720-pixel-wide screen gives 720 / 6.4 = 112.5,
     * rounded to 113 pixels high.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point screenPoint = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenPoint);
        return new FrameLayout.LayoutParams(screenPoint.x, Math.round(screenPoint.x / 6.4f));
    }
    /**
     * Creates the interstitial once and starts its first load, so a later refreshContent can show
     * it once onADReceive has set interstitialReady.
     */
    private void initInterstitialAd(){
        if(this.interstitialAd==null){
            this.interstitialAd=new UnifiedInterstitialAD(this, "SUBJECT_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    interstitialReady=true;
                    Log.i(logTag, "receive spotad spotload="+interstitialReady);
                }

                @Override
                public void onVideoCached() {
                    Log.i(logTag, "onVideoCached");
                }

                @Override
                public void onNoAD(AdError error) {
                    interstitialReady=false;
                    String msg = String.format(Locale.getDefault(), "spotload=false onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg());
                    Log.i(logTag, msg);
                }

                @Override
                public void onADOpened() {
                    Log.i(logTag, "onADOpened");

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
                public void onADLeftApplication() {
                    Log.i(logTag, "onADLeftApplication");
                }

                @Override
                public void onADClosed() {
                    Log.i(logTag, "onADClosed");
                }

                @Override
                public void onRenderSuccess() {

                }

                @Override
                public void onRenderFail() {

                }
            });

            this.interstitialAd.loadAD();
        }
    }
    /**
     * Ads are refreshed on every navigation, not only at start. loadSubject then updates
     * subjectDetail; if it finds no row or fails, the record shown before is rendered again.
     */
    private void refreshContent(){
        loadBannerAd();
        loadNativeAd();
        showInterstitialAd();
        loadSubject(Integer.toString(subjectNumber));
        // The base URL makes relative references, such as fontstyle.css, resolve inside the app's
        // assets/images folder. The explanation text is inserted unchanged right after the head
        // element.
        contentWebView.loadDataWithBaseURL("file:///android_asset/images/", " <html>\n" +
                "        <head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                "        <meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>\n" +
                "        <link rel=\"stylesheet\" type=\"text/css\" href=\"fontstyle.css\">\n" +
                "        <title>无标题文档</title>\n" +
                "        </head>"+subjectDetail.getExplanation()+"</html>", "text/html", "utf-8", null);
    }

    /**
     * Queries StuSubject by id with num placed straight into the SQL, so num must be a plain
     * number, as produced from subjectNumber. Each row found becomes a Question with column 0 as
     * id and columns 1 and 2, passed through AppUtils.decryptDesAlt, as question and explanation;
     * the last row found replaces subjectDetail. Exceptions are only printed.
     */
    void loadSubject(String num)
    {
        String path = AppUtils.getHistoryDbPath();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        System.out.println("qj: history db file=" + AppUtils.getHistoryDbPath());
        {
            try {
                Cursor cur = db.rawQuery("select * from StuSubject  where id="+num, null);//rawQuery是查询数据库
                System.out.println("qj:cur is" + cur.toString());
                while (cur.moveToNext()) {

                    Question question = new Question();
                    int id = cur.getInt(0);//获取第一列的值,第一列的索引从0开始
                    System.out.println("---" + id + cur.getString(1));

                    question.setId(cur.getInt(0));

                    question.setQuestion(AppUtils.decryptDesAlt(cur.getString(1)));
                    question.setExplanation(AppUtils.decryptDesAlt(cur.getString(2)));
                    subjectDetail=question;
                }
                cur.close();
                db.close();//关闭数据库
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_subject_detail_layout);
        // The launching intent must carry "num" as a numeric string; a missing or non-numeric
        // value makes parseInt throw here.
        subjectNumber=Integer.parseInt(this.getIntent().getStringExtra("num"));
        scrollView=(ScrollView)this.findViewById(R.id.his_subject_detail_scroll);
        loadBannerAd();
        initInterstitialAd();
        // Assigned before initNativeAd and loadNativeAd, since the native ad callbacks add views
        // to it.
        this.nativeAdContainer = (ViewGroup) findViewById(R.id.his_subject_detail_ads_native_container);
        initNativeAd();
        loadNativeAd();
        contentLayout=(LinearLayout)this.findViewById(R.id.his_subject_detail_con_ly);
        contentWebView=(WebView) this.findViewById(R.id.firstweb);
        // 添加WebViewClient，链接在本WebView中打开
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // 使能js交互

        contentWebView.getSettings().setJavaScriptEnabled(true);

        contentWebView.getSettings().setDefaultTextEncodingName("utf-8"); //设置编码格式
        Button returnButton=((Button)this.findViewById(R.id.his_subject_detail_rtn_btn));
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        });
        ImageButton upButton=((ImageButton)this.findViewById(R.id.his_subject_detail_up_btn));
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Moving up from 1 wraps to maxSubjectNumber; for example 1 becomes 128 and 5
                    // becomes 4.
                    subjectNumber=(subjectNumber>1?subjectNumber-1:maxSubjectNumber);
                    refreshContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ImageButton downButton=((ImageButton)this.findViewById(R.id.his_subject_detail_down_btn));
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Moving down from maxSubjectNumber wraps to 1; for example 128 becomes 1 and
                    // 5 becomes 6.
                    subjectNumber=(subjectNumber<maxSubjectNumber?subjectNumber+1:1);
                    refreshContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Draws the starting record; it also repeats the banner and native ad requests made above
        // and tries the interstitial.
        refreshContent();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each ad object is destroyed only if it exists; the banner and native view can stay null
        // when ads are not allowed or none was loaded.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (banner != null) {
            banner.destroy();
        }
        if(nativeAdView!=null){
            nativeAdView.destroy();
        }
    }
}
