/*
 * Runs a keyword search over one poem type and builds a clickable row for each match; tapping a
 * row opens DetailActivity for that poem with the same type. The search button rejects a blank
 * keyword with a toast and otherwise calls searchPoems. searchPoems clears the previous results
 * and the row-to-poem map, scans every row of the type in grade order, and adds a numbered row and
 * a divider for each match. poemIdByViewId links each row's view id to its StuPoem id, which lets
 * the click listener find the poem.
 */
package com.alvevel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Searches the StuPoem rows of the type passed in "pType" for a keyword in title, author or
 * content, and lists the matches as MainActivity lists its rows.
 */
public class SearchActivity extends Activity {
	// 搜索结果子项Layout的id初值，与MainActivity相同
	final int rowIdBase = 700;
	/**
	 * Keys are row view ids (rowIdBase plus the result number), and values are StuPoem ids; the
	 * map is cleared together with the rows on each search.
	 */
	private HashMap<Integer, Integer> poemIdByViewId;
	String poemType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		poemType = getIntent().getStringExtra("pType");
		poemIdByViewId = new HashMap<Integer, Integer>();

		final EditText keywordEdit = (EditText) findViewById(R.id.search_edit);
		Button searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty.
				String keyword = keywordEdit.getText().toString().trim();
				if (keyword.isEmpty()) {
					Toast.makeText(SearchActivity.this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
					return;
				}
				searchPoems(keyword);
			}
		});

		Button btnRtn = (Button) findViewById(R.id.search_rtn_btn);
		btnRtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent_return = getIntent();
				setResult(RESULT_CANCELED, intent_return);
				finish();
			}
		});
	}

	/**
	 * Replaces the last results with the rows whose decrypted title or author, or whose content,
	 * contains the keyword, numbered from 1 in grade order.
	 */
	private void searchPoems(String keyword) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.search_result_ly);
		ll.removeAllViews();
		poemIdByViewId.clear();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString()
				+ "database/midstupm1.db3", null);
		// Every row of the type is read and tested in Java. Title and author are compared after
		// AppUtils.decryptDes, and content is compared as stored.
		Cursor cur = db.rawQuery("select id, title, author, content from StuPoem where poemtype=? order by grade",
				new String[] { String.valueOf(poemType) });
		// numid counts matches only, so shown numbers and view ids have no gaps: the third match
		// gets label "3" and id 703.
		int numid = 1;
		while (cur.moveToNext()) {
			String title = AppUtils.decryptDes(cur.getString(1));
			String author = AppUtils.decryptDes(cur.getString(2));
			// Plain substring tests; a row is kept if any one of the three fields contains the
			// keyword.
			if (!title.contains(keyword) && !author.contains(keyword) && !cur.getString(3).contains(keyword)) {
				continue;
			}
			LinearLayout rowLayout = new LinearLayout(this);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setPadding(2, 5, 2, 5);
			rowLayout.setBackgroundResource(R.drawable.layout_selector);
			rowLayout.setClickable(true);
			rowLayout.setId(numid + rowIdBase);
			poemIdByViewId.put(rowLayout.getId(), cur.getInt(0));
			rowLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(SearchActivity.this, DetailActivity.class);
					// The id is passed as text, which DetailActivity turns back into a number with
					// Integer.valueOf.
					intent.putExtra("num", poemIdByViewId.get(v.getId()).toString());
					intent.putExtra("pType", poemType);
					startActivity(intent);
				}
			});

			TextView textRowNum = new TextView(this);
			textRowNum.setPadding(5, 5, 5, 5);
			textRowNum.setTextSize(20);
			textRowNum.setTextColor(0xFF323232);
			textRowNum.setSingleLine(true);
			// Single-digit numbers get one extra space ("9   " against "10  ") to keep the titles
			// roughly aligned.
			textRowNum.setText(numid < 10 ? numid + "   " : numid + "  ");
			TextView textPoem = new TextView(this);
			textPoem.setTextColor(0xFF323232);
			textPoem.setPadding(5, 5, 5, 5);
			textPoem.setTextSize(20);
			// The author is shown after MainActivity.stripLeadingLabel, while the search above
			// matched the full decrypted author.
			textPoem.setText("<<" + title + ">>---" + MainActivity.stripLeadingLabel(author));
			textPoem.setGravity(Gravity.FILL_HORIZONTAL);
			rowLayout.addView(textRowNum);
			rowLayout.addView(textPoem);
			ll.addView(rowLayout);

			// A one-pixel divider follows each result row.
			TextView tvH = new TextView(this);
			tvH.setHeight(1);
			tvH.setBackgroundColor(0xFFA2B5CD);
			ll.addView(tvH);
			numid++;
		}
		cur.close();
		db.close();
	}
}
