/*
 * Shows one poem comprehension question at a time from a local SQLite database, lets the user type
 * an answer, and on request reveals the stored answer, a right or wrong icon and a write-up of the
 * poem. onCreate fills idList with every question number in grade order, then finds where the
 * first question of the poem id passed in the intent sits and stores that position in index. Each
 * refreshPage call, run at start and by the up and down buttons, rebuilds the page for
 * idList.get(index) through showQuestion, which reloads that question into currentQuestion.
 * Alongside this it drives three ad units from the ad SDK: a banner, an interstitial and a native
 * express ad. Each is gated by AppUtils checks and released in onDestroy.
 */
package com.alvevel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * 赏析详细类
 */
public class UnderstandDetailActivity extends Activity {
    /**
     * Question numbers from Understand.num for all questions, ordered by poem grade; index points
     * into this list and the up and down buttons move through it.
     */
    ArrayList<Integer> idList;
    /**
     * The question on screen, with its poem in getItem(); every load method replaces it, and the
     * answer button and showAnalysis read it.
     */
    PoemEntry currentQuestion;
    /**
     * This view, inputEdit and resultIcon are created anew by every showQuestion call; the answer
     * button's listener reads them through these fields, so it always acts on the latest page's
     * views.
     */
    TextView answerText;
    EditText inputEdit;
    ImageView resultIcon;
    /**
     * Display width in pixels, taken in onCreate before the first refreshPage; showQuestion sizes
     * the result icon from it.
     */
    int screenWidth;

    /**
     * Draws a horizontal rule: a text view one pixel tall whose background colour fills that line.
     */
    public void addDividerLine(LinearLayout ly) {
        TextView textview = new TextView(this);
        textview.setHeight(1);
        textview.setBackgroundColor(0xFFA2B5CD);
        ly.addView(textview);
    }

    /**
     * Adds vertical space one text line high by adding a view that holds a single space.
     */
    public void addSpacer(LinearLayout ly) {
        TextView textview = new TextView(this);
        textview.setText(" ");
        ly.addView(textview);
    }

    /**
     * Built anew by each showAnalysis call; they stay on screen only until the prompt layout is
     * cleared again.
     */
    TextView titleView;
    TextView dynastyView;
    TextView contentView;
    TextView authorTitleView;
    TextView authorIntroView;
    TextView annotationTitleView;
    TextView annotationView;
    TextView translationTitleView;
    TextView translationView;
    ScrollView scrollView;

    /**
     * Fills the prompt layout under the question with the write-up for currentQuestion: title,
     * author, poem lines, then the author introduction, annotation and modern translation
     * sections, split by two thin rules. Because it clears the layout first, pressing the answer
     * button twice still shows one copy, and showQuestion clears it again when the page changes.
     */
    public void showAnalysis() {
        LinearLayout ly = (LinearLayout) findViewById(R.id.understand_exam_prompt_ly);
        ly.removeAllViews();
        PoemItem item = currentQuestion.getItem();
        addDividerLine(ly);

        titleView = new TextView(this);
        dynastyView = new TextView(this);
        contentView = new TextView(this);
        authorTitleView = new TextView(this);
        authorIntroView = new TextView(this);
        annotationTitleView = new TextView(this);
        annotationView = new TextView(this);
        translationTitleView = new TextView(this);
        translationView = new TextView(this);

        // A line spacing multiplier of 1.5 with no added offset spreads out the poem lines.
        contentView.setLineSpacing(0.0f, 1.5f);

        titleView.setTextColor(0xFF323232);
        dynastyView.setTextColor(0xFF323232);
        contentView.setTextColor(0xFF323232);
        authorTitleView.setTextColor(0xFF323232);
        authorIntroView.setTextColor(0xFF323232);
        annotationTitleView.setTextColor(0xFF323232);
        annotationView.setTextColor(0xFF323232);
        translationTitleView.setTextColor(0xFF323232);
        translationView.setTextColor(0xFF323232);

        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(titleTextSize);
        titleView.setText(item.getTitle() + "\n");

        // In spite of its name, this view shows getAuthor, right aligned under the title.
        dynastyView.setGravity(Gravity.RIGHT);
        dynastyView.setTextSize(dynastyTextSize);
        dynastyView.append(item.getAuthor() + "\n");

        // A source value of "l" puts the poem lines flush left; any other value centres them.
        if (item.getSource().equals("l")) {
            contentView.setGravity(Gravity.LEFT);
        } else {
            contentView.setGravity(Gravity.CENTER);
        }

        contentView.setTextSize(contentTextSize);
        // Splits the summary on newlines. StringTokenizer merges runs of delimiters, so blank
        // lines are dropped, and each kept line is trimmed before its newline is added back: "
        // a\n\nb " becomes "a\nb\n".
        StringTokenizer st = new StringTokenizer(item.getSummary(), "\n");
        while (st.hasMoreTokens()) {
            contentView.append(st.nextToken().trim() + "\n");
        }

        authorTitleView.setGravity(Gravity.LEFT);
        authorTitleView.setTextSize(sectionTitleTextSize);
        // Author introduction heading; its body below comes from getContent, which
        // loadQuestionById and loadQuestionByNum store without decryptDes.
        authorTitleView.append("\n作者简介\n");

        authorIntroView.setTextSize(smallTextSize);
        authorIntroView.append(item.getContent() + "\n");

        annotationTitleView.setTextSize(sectionTitleTextSize);
        // Annotation heading; its body comes from getCategory.
        annotationTitleView.append("\n注词释义\n");

        annotationView.setTextSize(smallTextSize);
        annotationView.append(item.getCategory() + "\n");

        translationTitleView.setTextSize(sectionTitleTextSize);
        // Modern translation heading; its body comes from getAnalysis.
        translationTitleView.append("\n古诗今译\n");

        translationView.setTextSize(smallTextSize);
        translationView.append(item.getAnalysis() + "\n");


        // Two local one pixel rules in different colours: the first goes before the author
        // section, the second before the annotations.
        TextView tv = new TextView(this);
        tv.setHeight(1);
        tv.setBackgroundColor(0xFFBABABA);

        TextView tv2 = new TextView(this);
        tv2.setHeight(1);
        tv2.setBackgroundColor(0xFFB0E0E6);


        ly.addView(titleView);
        ly.addView(dynastyView);

        ly.addView(contentView);
        ly.addView(tv);
        ly.addView(authorTitleView);
        ly.addView(authorIntroView);

        ly.addView(tv2);
        ly.addView(annotationTitleView);
        ly.addView(annotationView);
        ly.addView(translationTitleView);
        ly.addView(translationView);
    }


    /**
     * These sizes are in sp, the default unit of TextView.setTextSize(float).
     */
    int questionTextSize = 21;
    int answerButtonTextSize = 20;


    int smallTextSize = 16;
    int extraTextSize = 15;
    int titleTextSize = 22;
    int contentTextSize = 20;
    int dynastyTextSize = 15;
    int sectionTitleTextSize = 18;

    /**
     * Order matters here. idList must be filled before loadQuestionById so that index can be
     * found, and screenWidth must be set before refreshPage builds the question views. The
     * interstitial is created here without any AppUtils check, so later calls from
     * showInterstitialAd find it non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_understand_understand_detail_layout);

        scrollView = (ScrollView) findViewById(R.id.understand_exam_scroll);
        showBannerAd();
        loadInterstitialAd();
        // nativeAdContainer must be set and initNativeAd must run before loadNativeAd, which
        // calls loadAD on nativeExpressAD and whose callbacks fill this container.
        nativeAdContainer = (ViewGroup) this.findViewById(R.id.understand_exam_ads_native_container);
        initNativeAd();
        loadNativeAd();
        idList = new ArrayList<Integer>();
        loadQuestionIds();
        // The extra is a poem id (StuPoem.id), not a question number; if no question matches it,
        // index keeps its value of 0 and the first question in idList is shown.
        String quesid = getIntent().getStringExtra("poemid");
        loadQuestionById(quesid);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        Button b = (Button) findViewById(R.id.understand_exam_rtn_btn);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the launching intent itself back as the result data, with RESULT_CANCELED.
                Intent data = UnderstandDetailActivity.this.getIntent();
                UnderstandDetailActivity.this.setResult(RESULT_CANCELED, data);
                UnderstandDetailActivity.this.finish();
            }
        });

        ImageButton upBtn = (ImageButton) findViewById(R.id.understand_exam_upButton);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clamped at 0; at the first question a press still calls refreshPage, which
                    // redraws the same question, clears the typed text and may show ads.
                    if (index > 0) {
                        index--;
                    }
                    refreshPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ImageButton downBtn = (ImageButton) findViewById(R.id.understand_exam_downButton);
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clamped at the last position, idList.size() - 1, with the same redraw at the
                    // boundary.
                    if (index < idList.size() - 1) {
                        index++;
                    }
                    refreshPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        refreshPage();
    }

    /**
     * Releases each ad object that was created; any of them may still be null, for example when
     * AppUtils blocked ads.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
    }

    /**
     * Rebuilds the whole page for idList.get(index): it gives each ad unit a chance to load or
     * show, picks a random background from backgroundIds, then redraws the question.
     */
    public void refreshPage() {
        showBannerAd();
        showInterstitialAd();
        loadNativeAd();

        LinearLayout mainLy = (LinearLayout) findViewById(R.id.understand_exam_all_mainLy);
        int rand = randomBackgroundIndex();
        mainLy.setBackgroundResource(backgroundIds[rand]);
        showQuestion();
    }

    /**
     * Clears the question, prompt and result layouts, reloads currentQuestion from the database
     * using the question number at index, then builds the heading, the question text and an empty
     * input box. Below these come a hidden result icon, a hidden answer line and the answer
     * button. idList.get(index) throws IndexOutOfBoundsException when idList is empty.
     */
    public void showQuestion() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.understand_exam_ques_ly);
        layout.removeAllViews();

        LinearLayout promptLayout = (LinearLayout) findViewById(R.id.understand_exam_prompt_ly);
        promptLayout.removeAllViews();

        // Turned into a string because loadQuestionByNum binds it as a query argument.
        String stringId = idList.get(index).toString();
        loadQuestionByNum(stringId);
        TextView quesdesText = new TextView(this);
        quesdesText.setTextSize(questionTextSize);
        quesdesText.setText("题目:");
        addSpacer(layout);
        addSpacer(layout);
        layout.addView(quesdesText);
        addSpacer(layout);
        TextView quesText = new TextView(this);
        quesText.setTextSize(questionTextSize);
        quesText.setText(currentQuestion.getHeading());
        layout.addView(quesText);

        addSpacer(layout);

        inputEdit = new EditText(this);
        inputEdit.setBackgroundResource(R.drawable.bg_edittext);
        layout.addView(inputEdit);

        LinearLayout ly = (LinearLayout) findViewById(R.id.understand_exam_rlt_ly);
        ly.removeAllViews();
        addSpacer(ly);
        addDividerLine(ly);
        addSpacer(ly);
        addSpacer(ly);

        resultIcon = new ImageView(this);
        // A square icon one eighth of the screen width: a screen 1080 px wide gives 135 by 135.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
        resultIcon.setVisibility(View.GONE);
        resultIcon.setLayoutParams(layoutParams);
        ly.setGravity(Gravity.CENTER);
        ly.addView(resultIcon);

        answerText = new TextView(this);
        answerText.setGravity(Gravity.LEFT);
        answerText.setVisibility(View.GONE);
        answerText.setTextSize(questionTextSize);
        ly.addView(answerText);
        addSpacer(ly);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // create the button
        Button button = new Button(this);
        button.setBackgroundResource(R.drawable.custom_button);
        button.setTextSize(answerButtonTextSize);
        button.setText("答案");
        button.setLayoutParams(params);
        // Always reveals the answer and the write-up. The icon appears only when the typed text is
        // still non-empty after punctuation is stripped. Both sides are stripped before an exact
        // comparison, so the typed "床前明月光 疑是地上霜" matches the answer "床前明月光，疑是地上霜。".
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                answerText.setVisibility(View.VISIBLE);
                answerText.setText("答案：" + currentQuestion.getLabel());
                showAnalysis();
                String s = stripPunctuation(inputEdit.getText().toString());
                String target = stripPunctuation(currentQuestion.getLabel());
                boolean right = s.equals(target);
                if (!s.isEmpty()) {
                    if (right) {
                        resultIcon.setVisibility(View.VISIBLE);
                        resultIcon.setImageResource(R.drawable.pright);
                    } else {
                        resultIcon.setVisibility(View.VISIBLE);
                        resultIcon.setImageResource(R.drawable.pwrong);
                    }
                }

            }
        });
        ly.addView(button);
        addSpacer(ly);
    }


    /**
     * ad ui
     */
    ViewGroup bannerContainer;
    /**
     * The listener shows this container when a native ad arrives and hides it when the ad is
     * closed; nativeAdView holds the single ad view on show, so it can be destroyed when replaced
     * or on exit.
     */
    private ViewGroup nativeAdContainer;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeAdView;
    String tag = UnderstandDetailActivity.class.getSimpleName();
    /**
     * Set true by the interstitial listener's onADReceive; set false by onNoAD and right after a
     * show. showInterstitialAd uses it to choose between showing and loading.
     */
    boolean spotAdLoaded = false;
    UnifiedBannerView bannerAd;
    UnifiedInterstitialAD interstitialAd;


    /**
     * Requests one native ad; initNativeAd must have run first, because nativeExpressAD is null
     * until then. The result arrives in that listener's onADLoaded.
     */
    private void loadNativeAd() {
        if (!AppUtils.canShowAd()) {
            return;
        }
        nativeExpressAD.loadAD(1);// 请求的广告数量为1
    }


    /**
     * Creates the banner view on the first call and adds it to its container, then asks for a new
     * banner on every call. It does nothing unless canShowAd is true and getAdMode equals
     * AdConfig.defaultAdMode.
     */
    private void showBannerAd() {
        if (!AppUtils.canShowAd()) {
            return;
        }

        if (AppUtils.getAdMode() == AdConfig.defaultAdMode) {
            if (bannerAd == null) {
                bannerContainer = (ViewGroup) this.findViewById(R.id.adLayout_understand_exam_gdt);
                bannerAd = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg());
                        Log.i(tag, msg);
                    }

                    @Override
                    public void onADReceive() {
                        Log.i(tag, "onADReceive");

                    }

                    @Override
                    public void onADExposure() {
                        Log.i(tag, "onADExposure");
                    }

                    @Override
                    public void onADClosed() {
                        Log.i(tag, "onADClosed");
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
                bannerContainer.addView(bannerAd, createBannerLayoutParams());
            }
            bannerAd.loadAD();
        }
    }

    /**
     * Full screen width at a 6.4 to 1 aspect ratio: a screen 1080 px wide gives round(168.75) =
     * 169 px of height.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point size = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(size);
        return new FrameLayout.LayoutParams(size.x, Math.round(size.x / 6.4f));
    }

    /**
     * Works in two phases. When shouldShowAd is true and an ad has been received, it shows the ad
     * and clears the flag. When shouldShowAd is false, it starts a load unless an ad is already
     * waiting. So after a show, the next load waits for a refresh in which shouldShowAd returns
     * false.
     */
    private void showInterstitialAd() {
        if (!AppUtils.isAdAvailable()) {
            return;
        }
        if (AppUtils.shouldShowAd()) {
            if (AppUtils.getDefaultMode() == AdConfig.defaultAdMode) {
                if (spotAdLoaded) {
                    interstitialAd.show();
                    spotAdLoaded = false;
                }
            }
        } else {
            //加载插屏
            if (AppUtils.getDefaultMode() == AdConfig.defaultAdMode && !spotAdLoaded) {
                interstitialAd.loadAD();
            }
        }
    }

    /**
     * Builds the native express loader once; its listener puts each loaded ad into
     * nativeAdContainer and hides the container when the ad is closed.
     */
    private void initNativeAd() {
        // As wide as the screen: this runs in onCreate, before scrollView has a width.
        nativeExpressAD = new NativeExpressAD(this, new ADSize(getResources().getDisplayMetrics().widthPixels, ADSize.AUTO_HEIGHT),
                "YOUR_NATIVE_POS_ID",// 广告位ID
                new NativeExpressAD.NativeExpressADListener() { // 广告事件监听器
                    // On failure nothing changes, so the container keeps whatever ad view it
                    // already holds.
                    @Override
                    public void onNoAD(AdError error) {

                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        Log.i(tag, "onADLoaded: " + adList.size());
                        // Each refresh loads a new ad, so the previous view is destroyed before it
                        // is replaced.
                        if (nativeAdView != null) {
                            nativeAdView.destroy();
                        }

                        if (nativeAdContainer.getVisibility() != View.VISIBLE) {
                            nativeAdContainer.setVisibility(View.VISIBLE);
                        }

                        if (nativeAdContainer.getChildCount() > 0) {
                            nativeAdContainer.removeAllViews();
                        }

                        // Only the first ad is used, which matches the request count of 1 in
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
                        // Closing removes the ad and hides the container; the next onADLoaded
                        // makes it visible again.
                        if (nativeAdContainer != null && (nativeAdContainer.getChildCount() > 0)) {
                            nativeAdContainer.removeAllViews();
                            nativeAdContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        Log.i(tag, "onADLeftApplication");
                    }

                }); // 广告加载类监听器
    }

    /**
     * Creates the interstitial once and starts its first load; later loads come from
     * showInterstitialAd, and the outcome is reported through spotAdLoaded.
     */
    private void loadInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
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
                public void onNoAD(AdError error) {
                    spotAdLoaded = false;
                    String msg = String.format(Locale.getDefault(), "spotload=false onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg());
                    Log.i(tag, msg);

                }

                @Override
                public void onADOpened() {
                    Log.i(tag, "onADOpened");

                }

                @Override
                public void onADExposure() {
                    Log.i(tag, "onADExposure");

                }

                @Override
                public void onADClosed() {
                    Log.i(tag, "onADClosed");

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
                public void onRenderSuccess() {
                    //广告成功渲染
                }

                @Override
                public void onRenderFail() {
                    //广告渲染失败
                }
            });
            interstitialAd.loadAD();
        }
    }


    /**
     * Five background drawables; randomBackgroundIndex picks among them, and the same one may come
     * up twice in a row.
     */
    int[] backgroundIds = {R.drawable.tsbg2, R.drawable.tsbg3, R.drawable.tsbg5, R.drawable.tsbg8, R.drawable.tsbg9};

    /**
     * Position in idList of the question on screen; it starts at 0 and is changed by
     * loadQuestionById and the up and down buttons.
     */
    int index = 0;

    /**
     * Full width and ASCII punctuation, quotes, book title marks, spaces and line breaks, all
     * removed before answers are compared; removing a repeated entry a second time changes
     * nothing.
     */
    static String[] separators = {"，", "。", "?", "！", " ", "？", ",", ";", ":", "：", "；", "\"", "、", "”", "“", "《", "》",
            "”", "“", "‘", "’", "\r", "\n"};

    /**
     * Removes every occurrence of each separator in turn with String.replace, so "你好，世界！" becomes
     * "你好世界" and a string of punctuation alone becomes empty.
     */
    static String stripPunctuation(String s) {
        for (int i = 0; i < separators.length; i++) {
            s = s.replace(separators[i], "");
        }
        return s;
    }

    /**
     * Finds the questions whose poemnum equals the given poem id, joins each to its poem row, and
     * fills currentQuestion and index from the first row the cursor returns. Columns 0 to 2 hold
     * the question's number, text and answer; from 3 on come StuPoem's columns in table order.
     */
    private void loadQuestionById(String poemId) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir()
                .toString() + "database/midstupm1.db3", null);
        int rowCount = 0;
        String query = "select t2.num,t2.question,t2.answer,t1.* " +
                " from  StuPoem t1,Understand t2 " +
                " where t2.poemnum=t1.id  and t1.id=?";
        Cursor c = db.rawQuery(query,
                new String[]{poemId});
        while (c.moveToNext()) {
            // Only the first matching row is used; when a second row arrives the loop stops there.
            if (rowCount < 1) {
                rowCount++;
            } else {
                break;
            }
            PoemEntry entry = new PoemEntry();
            entry.setOrder(c.getInt(0));
            // Most text columns pass through AppUtils.decryptDes; columns 7, 10, 11 and 14 are
            // stored as read.
            entry.setHeading(AppUtils.decryptDes(c.getString(1)));
            entry.setLabel(AppUtils.decryptDes(c.getString(2)));

            PoemItem item = new PoemItem();
            item.setId(c.getInt(3));
            item.setTitle(AppUtils.decryptDes(c.getString(4)));
            item.setAuthor(AppUtils.decryptDes(c.getString(5)));
            item.setDynasty(AppUtils.decryptDes(c.getString(6)));
            item.setContent(c.getString(7));
            item.setCategory(AppUtils.decryptDes(c.getString(8)));
            item.setAnalysis(AppUtils.decryptDes(c.getString(9)));
            item.setAside(c.getString(10));
            item.setExplanation(c.getString(11));
            item.setOrigin(AppUtils.decryptDes(c.getString(12)));
            item.setSummary(AppUtils.decryptDes(c.getString(13)));
            item.setSource(c.getString(14));
            entry.setItem(item);
            // The position of this question number in idList; indexOf returns -1 if the number is
            // not in the list.
            index = idList.indexOf(entry.getOrder());
            currentQuestion = entry;
        }
        c.close();
        db.close();
    }

    /**
     * Runs the same join, filtered by question number. If several rows match, the last one wins;
     * if none match, currentQuestion keeps its previous value.
     */
    private void loadQuestionByNum(String num) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir()
                .toString() + "database/midstupm1.db3", null);
        String query = "select t2.num,t2.question,t2.answer,t1.* " +
                " from  StuPoem t1,Understand t2 " +
                " where t2.poemnum=t1.id and t2.num=?";
        Cursor c = db.rawQuery(query,
                new String[]{num});
        while (c.moveToNext()) {
            PoemEntry quesEntry = new PoemEntry();
            quesEntry.setOrder(c.getInt(0));
            quesEntry.setHeading(AppUtils.decryptDes(c.getString(1)));
            quesEntry.setLabel(AppUtils.decryptDes(c.getString(2)));
            PoemItem item = new PoemItem();
            item.setId(c.getInt(3));
            item.setTitle(AppUtils.decryptDes(c.getString(4)));
            item.setAuthor(AppUtils.decryptDes(c.getString(5)));
            item.setDynasty(AppUtils.decryptDes(c.getString(6)));
            item.setContent(c.getString(7));
            item.setCategory(AppUtils.decryptDes(c.getString(8)));
            item.setAnalysis(AppUtils.decryptDes(c.getString(9)));
            item.setAside(c.getString(10));
            item.setExplanation(c.getString(11));
            item.setOrigin(AppUtils.decryptDes(c.getString(12)));
            item.setSummary(AppUtils.decryptDes(c.getString(13)));
            item.setSource(c.getString(14));
            quesEntry.setItem(item);
            currentQuestion = quesEntry;
        }
        c.close();
        db.close();
    }

    /**
     * Appends every question number to idList, ordered by the poem's grade; questions whose poems
     * share a grade come in whatever order SQLite returns. Because it only appends, it relies on
     * idList being freshly created in onCreate.
     */
    private void loadQuestionIds() { //取出所有题目的Id
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir()
                .toString() + "database/midstupm1.db3", null);
        try {
            String query = "select t2.num " +
                    " from StuPoem t1, Understand t2 " +
                    " where t1.id=t2.poemnum order by t1.grade";
            Cursor c = db.rawQuery(query,
                    null);
            while (c.moveToNext()) {
                idList.add(c.getInt(0));
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * nextInt(n) returns 0 to n - 1, here 0 to 4, a valid index into backgroundIds.
     */
    private int randomBackgroundIndex() {
        Random rand = new Random();
        return rand.nextInt(backgroundIds.length);
    }
}
