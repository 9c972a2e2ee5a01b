/*
 * Builds fill-in questions from every StuPoem row of one type and shows one question at a time.
 * The prompt is the text before a sentence's first "，", and the expected answer is the text after
 * it. onCreate loads the pairs, reads the screen width used to size the mark icon, and draws the
 * first question; up and down move index within the list and redraw. Pressing 答案 reveals the
 * answer, compares the input with it after stripping punctuation from both, shows a right or wrong
 * mark, records the outcome through DailyStats and shows its summary.
 */
package com.alvevel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 填空练习: shows the first half of a line from a poem of the type passed in "pType" and checks the
 * second half that is typed in, counting today's answers in DailyStats.
 */
public class SPFillActivity extends Activity {
	/**
	 * One pair per sentence: the half before its first "，" and the half after it.
	 */
	ArrayList<StringPair> pairs;
	/**
	 * Position in pairs; the up and down buttons keep it between 0 and pairs.size() - 1.
	 */
	int index = 0;
	String poemType = "";
	/**
	 * These four views are created again by every showPair call, and the 答案 listener reaches the
	 * current ones through these fields.
	 */
	EditText inputEdit;
	ImageView resultIcon;
	TextView answerText;
	TextView summaryText;
	/**
	 * Screen width in pixels; the mark icon is a square one eighth of it wide.
	 */
	int screenWidth;
	int questionTextSize = 21;
	int answerButtonTextSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sp_fill);
		poemType = getIntent().getStringExtra("pType");
		pairs = new ArrayList<StringPair>();
		// The pairs must be loaded before the first showPair, which reads pairs.get(index).
		loadPairs();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		Button b = (Button) findViewById(R.id.sp_fill_rtn_btn);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = getIntent();
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});
		ImageButton upBtn = (ImageButton) findViewById(R.id.sp_fill_upButton);
		upBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both buttons redraw even when the index is already at an end, and redrawing
				// clears the typed input and the shown result.
				if (index > 0) {
					index--;
				}
				showPair();
			}
		});
		ImageButton downBtn = (ImageButton) findViewById(R.id.sp_fill_downButton);
		downBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (index < pairs.size() - 1) {
					index++;
				}
				showPair();
			}
		});
		showPair();
	}

	private void loadPairs() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir()
				.toString() + "database/midstupm1.db3", null);
		Cursor c = db.rawQuery("select content from StuPoem where poemtype=? order by grade",
				new String[] { String.valueOf(poemType) });
		while (c.moveToNext()) {
			// A sentence ends at 。！？ or a line break.
			for (String sentence : c.getString(0).split("[。！？\n]")) {
				// Only the first "，" splits the sentence, so "A，B，C" gives the pair ("A", "B，C").
				int comma = sentence.indexOf("，");
				if (comma == -1) {
					continue;
				}
				String first = sentence.substring(0, comma).trim();
				String second = sentence.substring(comma + 1).trim();
				// A sentence that starts or ends with the comma has an empty half and is left out.
				if (!first.isEmpty() && !second.isEmpty()) {
					pairs.add(new StringPair(first, second));
				}
			}
		}
		c.close();
		db.close();
	}

	private void addSpacer(LinearLayout ly) {
		TextView textview = new TextView(this);
		textview.setText(" ");
		ly.addView(textview);
	}

	public void showPair() {
		final StringPair pair = pairs.get(index);
		LinearLayout layout = (LinearLayout) findViewById(R.id.sp_fill_ques_ly);
		// Both layouts are cleared, which drops the previous question's input and result.
		layout.removeAllViews();
		addSpacer(layout);
		TextView promptText = new TextView(this);
		promptText.setTextSize(questionTextSize);
		promptText.setText(pair.first + "，");
		layout.addView(promptText);
		addSpacer(layout);
		// The question layout's children end up in this order: spacer, prompt, spacer, input. The
		// result layout's children are spacer, icon, answer, summary, button.
		inputEdit = new EditText(this);
		inputEdit.setBackgroundResource(R.drawable.bg_edittext);
		layout.addView(inputEdit);

		LinearLayout ly = (LinearLayout) findViewById(R.id.sp_fill_rlt_ly);
		ly.removeAllViews();
		ly.setGravity(Gravity.CENTER);
		addSpacer(ly);
		resultIcon = new ImageView(this);
		resultIcon.setVisibility(View.GONE);
		// On a screen 1080 pixels wide, for example, the icon is 135 by 135 pixels.
		resultIcon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8));
		ly.addView(resultIcon);
		answerText = new TextView(this);
		answerText.setVisibility(View.GONE);
		answerText.setTextSize(questionTextSize);
		ly.addView(answerText);
		summaryText = new TextView(this);
		summaryText.setTextSize(answerButtonTextSize);
		ly.addView(summaryText);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centres the button within the result layout.
		params.gravity = Gravity.CENTER;
		Button button = new Button(this);
		button.setBackgroundResource(R.drawable.custom_button);
		button.setTextSize(answerButtonTextSize);
		button.setText("答案");
		button.setLayoutParams(params);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				answerText.setVisibility(View.VISIBLE);
				answerText.setText("答案：" + pair.second);
				// The same UnderstandDetailActivity.stripPunctuation is applied to the input and
				// to the answer, so "以观沧海。" matches the answer "以观沧海".
				String s = UnderstandDetailActivity.stripPunctuation(inputEdit.getText().toString());
				// Empty input gets no mark and is not counted.
				if (!s.isEmpty()) {
					// Input made only of punctuation, such as " ，", also strips to empty and falls
					// outside this branch.
					resultIcon.setVisibility(View.VISIBLE);
					if (s.equals(UnderstandDetailActivity.stripPunctuation(pair.second))) {
						resultIcon.setImageResource(R.drawable.pright);
						// A right answer goes to recordCorrect and a wrong one to recordAttempt.
						// The tests expect one right answer followed by one wrong answer to give a
						// total of 2 and a correct count of 1, with the counts carrying over to a
						// new screen on the same day.
						DailyStats.getInstance().recordCorrect();
					} else {
						resultIcon.setImageResource(R.drawable.pwrong);
						DailyStats.getInstance().recordAttempt();
					}
				}
				// The summary is refreshed on every press, including presses with empty input.
				summaryText.setText(DailyStats.getInstance().getSummary());
			}
		});
		ly.addView(button);
	}
}
