/*
 * Loads the ids of every StuPoem row of one type in grade order, then shows one row at a time by
 * rebuilding all the views of the content layout. onCreate reads the type, fills idList, finds
 * where to start from the "num" extra and draws that poem; the up and down buttons move index
 * within the list's bounds and redraw. Each draw opens the poem database again, reads the row by
 * id into currentPoem, and lays out title, author, the content lines and three headed sections.
 */
package com.alvevel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Shows one StuPoem row of the type passed in "pType". The up and down buttons step to the previous
 * and next poem of that type in grade order and stop at both ends.
 */
public class DetailActivity extends Activity {
	/**
	 * StuPoem ids of the type in grade order; index points into this list.
	 */
	ArrayList<Integer> idList;
	/**
	 * Position in idList of the poem on screen; the up and down buttons only move it between 0 and
	 * idList.size() - 1.
	 */
	int index = 0;
	String poemType = "";
	PoemItem currentPoem;

	/**
	 * Text sizes passed to TextView.setTextSize, which reads them as scaled pixels, one for each
	 * kind of text in the layout.
	 */
	int smallTextSize = 16;
	int titleTextSize = 22;
	int contentTextSize = 20;
	int sourceTextSize = 15;
	int headerTextSize = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		Intent intent = getIntent();
		poemType = intent.getStringExtra("pType");
		idList = new ArrayList<Integer>();
		// loadPoemIds has to run before the indexOf below, because indexOf searches the filled
		// list.
		loadPoemIds();
		// The "num" extra is the StuPoem id as text; its place in idList is where paging starts.
		index = idList.indexOf(Integer.valueOf(intent.getStringExtra("num")));

		Button rtnButton = (Button) findViewById(R.id.detail_rtn_btn);
		rtnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		ImageButton upButton = (ImageButton) findViewById(R.id.detail_upButton);
		upButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// At the first poem the index stays where it is, but the poem is still redrawn.
				if (index > 0) {
					index--;
				}
				showPoem();
			}
		});
		ImageButton downButton = (ImageButton) findViewById(R.id.detail_downButton);
		downButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With 13 ids, for example, index stops at 12; pressing down there redraws poem 12
				// again.
				if (index < idList.size() - 1) {
					index++;
				}
				showPoem();
			}
		});
		showPoem();
	}

	private void loadPoemIds() {
		// Reads only the ids of rows whose poemtype equals poemType, ordered by grade, and closes
		// both cursor and database before returning.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir()
				.toString() + "database/midstupm1.db3", null);
		Cursor c = db.rawQuery("select id from StuPoem where poemtype=? order by grade",
				new String[] { String.valueOf(poemType) });
		while (c.moveToNext()) {
			idList.add(Integer.valueOf(c.getInt(0)));
		}
		c.close();
		db.close();
	}

	/**
	 * Reads the row by position as SPListenActivity.loadPoemById does, only the columns shown here.
	 */
	private void loadPoemById(String id) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir()
				.toString() + "database/midstupm1.db3", null);
		// Columns are read by position: 0 id, 1 title, 2 author, 3 dynasty, 6 analysis, 8
		// explanation, 10 summary and 11 source. Columns 1, 2, 3, 6 and 10 pass through
		// AppUtils.decryptDes, while 8 and 11 are used as stored. If no row matches, currentPoem
		// keeps whatever value it had before.
		Cursor c = db.rawQuery("select * from StuPoem where id=?", new String[] { id });
		while (c.moveToNext()) {
			currentPoem = new PoemItem();
			currentPoem.setId(Integer.valueOf(c.getInt(0)));
			currentPoem.setTitle(AppUtils.decryptDes(c.getString(1)));
			currentPoem.setAuthor(AppUtils.decryptDes(c.getString(2)));
			currentPoem.setDynasty(AppUtils.decryptDes(c.getString(3)));
			currentPoem.setAnalysis(AppUtils.decryptDes(c.getString(6)));
			currentPoem.setExplanation(c.getString(8));
			currentPoem.setSummary(AppUtils.decryptDes(c.getString(10)));
			currentPoem.setSource(c.getString(11));
		}
		c.close();
		db.close();
	}

	/**
	 * Creates a dark grey TextView, appends it to the layout and returns it, so the caller can
	 * adjust it further, as showPoem does with line spacing.
	 */
	private TextView addText(LinearLayout layout, String text, int size, int gravity) {
		TextView tv = new TextView(this);
		tv.setTextColor(Color.rgb(50, 50, 50));
		tv.setTextSize(size);
		tv.setGravity(gravity);
		tv.setText(text);
		layout.addView(tv);
		return tv;
	}

	/**
	 * A one-pixel-high coloured TextView that serves as a horizontal rule.
	 */
	private void addDivider(LinearLayout layout, int color) {
		TextView tv = new TextView(this);
		tv.setHeight(1);
		tv.setBackgroundColor(color);
		layout.addView(tv);
	}

	/**
	 * Laid out as SPListenActivity.showPoemContent lays out the current poem.
	 */
	public void showPoem() {
		// Requires index to be a valid position in idList.
		loadPoemById(idList.get(index).toString());
		LinearLayout layout = (LinearLayout) findViewById(R.id.detail_content_ly);
		// Clearing first keeps the previous poem's views from piling up above the new ones.
		layout.removeAllViews();
		addDivider(layout, 0xFFA2B5CD);

		addText(layout, currentPoem.getTitle() + "\n", titleTextSize, Gravity.CENTER);
		addText(layout, currentPoem.getAuthor() + "\n", sourceTextSize, Gravity.RIGHT);
		StringBuilder lines = new StringBuilder();
		// The summary is split at line breaks, and each line is trimmed and rejoined with "\n".
		// StringTokenizer skips empty tokens, so blank lines disappear.
		StringTokenizer tokenizer = new StringTokenizer(currentPoem.getSummary(), "\n");
		while (tokenizer.hasMoreTokens()) {
			lines.append(tokenizer.nextToken().trim()).append("\n");
		}
		TextView contentView = addText(layout, lines.toString(), contentTextSize,
				currentPoem.getSource().equals("l") ? Gravity.LEFT : Gravity.CENTER);
		// Sets the line height to 1.5 times the normal height, with no extra fixed spacing.
		contentView.setLineSpacing(0, 1.5f);

		addDivider(layout, 0xFFBABABA);
		addText(layout, "\n作者简介\n", headerTextSize, Gravity.LEFT);
		// Under the 作者简介 heading, the value read from column 3 is shown.
		addText(layout, currentPoem.getDynasty() + "\n", smallTextSize, Gravity.LEFT);
		addDivider(layout, 0xFFB0E0E6);
		addText(layout, "\n注词释义\n", headerTextSize, Gravity.LEFT);
		// 注词释义 shows column 8 as stored, and 古诗今译 below it shows column 6.
		addText(layout, currentPoem.getExplanation() + "\n", smallTextSize, Gravity.LEFT);
		addText(layout, "\n古诗今译\n", headerTextSize, Gravity.LEFT);
		addText(layout, currentPoem.getAnalysis() + "\n", smallTextSize, Gravity.LEFT);
	}
}
