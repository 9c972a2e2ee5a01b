/*
 * Shows one history knowledge entry, found by number in the StuHistory table, as HTML in a
 * WebView; up and down buttons step through the numbers 1 to maxNum and wrap around at either end.
 * The starting number arrives as the string extra "num". Each step goes through loadContent, which
 * requests the banner and native ads again, may show or preload an interstitial, reloads
 * currentItem from the database and renders its explanation. onCreate creates the interstitial and
 * native ad objects before the first loadContent uses them, and onDestroy destroys whichever ad
 * objects exist.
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
import android.webkit.WebSettings;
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

public class HistoryKnowledgeDetailActivity extends Activity {
    /**
     * The log tag for every callback in this class, taken from SPFillActivity's class name.
     */
    String tag = SPFillActivity.class.getSimpleName();	//log tag

    /**
     * Set when the interstitial listener receives an ad, and cleared when the ad is shown or a
     * load fails; showInterstitialAd reads it to choose between showing and loading.
     */
    boolean interstitialReady = false; 	// 插屏广告是否已加载完成
    UnifiedInterstitialAD interstitialAd;	// 插屏对象
    UnifiedBannerView bannerView;	// 横幅广告条
    ViewGroup bannerContainer;	// 广告横幅的容器

    // native express 信息流广告
    private NativeExpressAD nativeExpressAd;
    private NativeExpressADView nativeAdView;
    private ViewGroup nativeAdContainer;

    WebView webView;
    ScrollView scrollView;
    LinearLayout contentLayout;


    // An empty page until loadItem finds a row, so a number with no row shows a blank page.
    Question currentItem = new Question();
    /**
     * Number of the entry on screen. It is parsed from the "num" extra and kept between 1 and
     * maxNum by the navigation buttons.
     */
    int currentNum;
    /**
     * Highest entry number; stepping past it wraps to 1, and stepping below 1 wraps to it.
     */
    int maxNum = 128;

    /**
     * Requests one native ad. nativeExpressAd must already have been built by initNativeAd, which
     * onCreate calls first.
     */
    private void loadNativeAd() {
        if (!AppUtils.canShowAd()) {
            return;
        }
        nativeExpressAd.loadAD(1);
    }


    /**
     * Skipped unless ads may show and the ad mode equals the default. The banner is created and
     * placed only once; each later call asks it to load again, so every page step requests a fresh
     * banner.
     */
    private void loadBannerAd() {
        if (!AppUtils.canShowAd() || AppUtils.getAdMode() != AdConfig.defaultAdMode) {
            return;
        }

        if (bannerView == null) {
            bannerContainer = findViewById(R.id.adLayout_his_know_detail_gdt);
            bannerView = new UnifiedBannerView(this, "DETAIL_BANNER_POS_ID", new UnifiedBannerADListener() {

                @Override
                public void onADReceive() {
                    Log.i(tag, "onADReceive");
                }

                @Override
                public void onNoAD(AdError error) {
                    String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg());
                    Log.i(tag, msg);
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

                @Override
                public void onADLeftApplication() {
                    Log.i(tag, "onADLeftApplication");
                }
            });
            bannerContainer.addView(bannerView, createBannerLayoutParams());
        }
        bannerView.loadAD();
    }

    /*
     * 加载插屏广告
     */
    private void showInterstitialAd() {

        if (!AppUtils.isAdAvailable()) {
            return;
        }

        // When AppUtils says to show an ad, a preloaded one is shown and the flag is cleared so it
        // is not shown twice. Otherwise an ad is loaded if none is ready, so one can wait for a
        // later call. Both branches require the default ad mode.
        if (AppUtils.shouldShowAd()) {
            if (AppUtils.getDefaultMode() == AdConfig.defaultAdMode && interstitialReady) {
                interstitialAd.show();
                interstitialReady = false;
            }

        } else {
            if (AppUtils.getDefaultMode() == AdConfig.defaultAdMode && ! interstitialReady) {
                interstitialAd.loadAD();
            }
        }
    }

    /*
     * 根据屏幕宽度计算横幅广告的尺寸
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Height is width / 6.4, rounded; a screen 720 pixels wide gives 720 x 113.
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    /**
     * Only builds the native ad loader; loading happens in loadNativeAd. Its listener puts the
     * first returned ad into nativeAdContainer, which must already be looked up.
     */
    private void initNativeAd()
    {
        // The screen's width, as this runs in onCreate before the scroll view has one.
        nativeExpressAd = new NativeExpressAD(this, new ADSize(getResources().getDisplayMetrics().widthPixels, ADSize.AUTO_HEIGHT), "DETAIL_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.i(tag, "onADLoaded: " + adList.size());
                // Replaces any earlier native ad. The old view is destroyed, the container is
                // shown again if a close had hidden it, then emptied and given the first ad in the
                // list.
                if (nativeAdView != null) {
                    nativeAdView.destroy();
                }

                if (nativeAdContainer.getVisibility() != View.VISIBLE) {
                    nativeAdContainer.setVisibility(View.VISIBLE);
                }

                if (nativeAdContainer.getChildCount() > 0) {
                    nativeAdContainer.removeAllViews();
                }

                // Only the first ad is used, which matches the count of 1 requested in
                // loadNativeAd.
                nativeAdView = adList.get(0);
                nativeAdContainer.addView(nativeAdView);
                nativeAdView.render();

            }
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.i(tag, "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.i(tag, "onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.i(tag, "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.i(tag, "onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.i(tag, "onADClosed");
                // Hides the container after a close; onADLoaded makes it visible again for the
                // next ad.
                if (nativeAdContainer != null && nativeAdContainer.getChildCount() > 0 ) {
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.i(tag, "onADLeftApplication");
            }
        });
    }

    /*
     * 初始化插屏广告
     */
    private void initInterstitialAd() {
        // The interstitial is created and preloaded only once; later loads come from
        // showInterstitialAd.
        if (interstitialAd == null) {
            interstitialAd = new UnifiedInterstitialAD(this, "DETAIL_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {

                @Override
                public void onADClicked() {
                    Log.i(tag, "onADClicked");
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
                public void onADLeftApplication() {
                    Log.i(tag, "onADLeftApplication");
                }

                @Override
                public void onADOpened() {
                    Log.i(tag, "onADOpened");
                }

                @Override
                public void onADReceive() {
                    // Marks an ad as ready for showInterstitialAd.
                    interstitialReady = true;
                    Log.i(tag, "receive spotad spotload=" + interstitialReady);
                }

                @Override
                public void onNoAD(AdError error) {
                    interstitialReady = false;
                    String msg = String.format(Locale.getDefault(), "spotload=false onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg());
                    Log.i(tag, msg);
                }

                @Override
                public void onVideoCached() {
                    Log.i(tag, "onVideoCached");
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
    }

    /**
     * Requests ads first, then reloads the entry and renders it. It runs at startup and after
     * every step, so each step also requests ads again.
     */
    private void loadContent() {
        loadBannerAd();
        loadNativeAd();
        showInterstitialAd();

        loadItem( Integer.toString(currentNum));

        // The base URL lets relative links in the explanation, and fontstyle.css, resolve to the
        // images folder in assets. The explanation is placed straight after the head element, with
        // no body tag around it.
        webView.loadDataWithBaseURL("file:///android_asset/images/"," <html>\n" +
                "        <head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                "        <meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>\n" +
                "        <link rel=\"stylesheet\" type=\"text/css\" href=\"fontstyle.css\">\n" +
                "        <title>无标题文档</title>\n" +
                "        </head>" + currentItem.getExplanation() + "" +
                "</html>", "text/html", "utf-8", null);
    }

    /**
     * Columns are read by position (0 id, 1 title, 2 explanation), so the table's column order
     * matters. If no row matches, currentItem keeps its previous value, an empty item before the
     * first match. The id goes straight into the SQL text; every caller here passes the decimal
     * form of currentNum.
     */
    void loadItem(String id) {
        SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(AppUtils.getHistoryDbPath(),null);
        System.out.println("qj: history db file="+AppUtils.getHistoryDbPath());
        try{
            // If several rows match, each one overwrites currentItem, so the last row read wins.
            Cursor cur=db.rawQuery("select * from StuHistory  where id="+id , null);
            System.out.println("qj:cur is"+cur.toString());
            while (cur.moveToNext() ) {
                Question item = new Question();
                System.out.println("---"+cur.getInt(0)+cur.getString(1));
                item.setId(cur.getInt(0));

                // The title and explanation columns are both passed through AppUtils.decryptDesAlt
                // before use.
                item.setQuestion(AppUtils.decryptDesAlt(cur.getString(1)));
                item.setExplanation(AppUtils.decryptDesAlt(cur.getString(2)));
                currentItem = item;
            }
            cur.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_knowledge_detail_layout);


        Intent intent = getIntent();
        // get data via the key
        String num = intent.getStringExtra("num");
        // Integer.parseInt throws if the extra is missing or is not a decimal integer, which ends
        // onCreate.
        currentNum = Integer.parseInt(num);


        scrollView = findViewById(R.id.his_know_detail_scroll);

        // The banner is requested here and again by the first loadContent at the end of onCreate.
        loadBannerAd();
        initInterstitialAd();

        // Looked up before initNativeAd so that its listener has a container to fill.
        nativeAdContainer = findViewById(R.id.his_know_detail_ads_native_container);
        initNativeAd();
        // As with the banner, the first loadContent repeats this native request.
        loadNativeAd();

        contentLayout = (LinearLayout)findViewById(R.id.his_know_detail_con_ly);
        webView = (WebView) findViewById(R.id.firstweb);
        // The override only defers to the default WebViewClient behaviour; setting any client
        // keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient(){

            // 使之不打开其他浏览器进行窗口跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        Button btn = (Button) findViewById(R.id.his_know_detail_rtn_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        ImageButton ib = findViewById(R.id.his_know_detail_up_btn);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Wraps from 1 to maxNum: 1 becomes 128, while 5 becomes 4.
                    currentNum = currentNum > 1 ? currentNum - 1 : maxNum;
                    loadContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ib = findViewById(R.id.his_know_detail_down_btn);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Wraps from maxNum to 1: 128 becomes 1, while 5 becomes 6.
                    currentNum = currentNum < maxNum ? currentNum + 1 : 1 ;
                    loadContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The first render uses the number taken from the intent.
        loadContent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each ad object is destroyed only if it was created; the banner and the native view may
        // not exist when ads were not allowed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (bannerView != null) {
            bannerView.destroy();
        }

        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
    }

}
