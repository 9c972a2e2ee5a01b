/*
 * Shows the package's version name after a "版本：" prefix and closes with RESULT_CANCELED when the
 * return button is pressed; if reading the package info fails, the trace is printed and the
 * version text keeps whatever the layout gives it.
 */
package com.alvevel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the app's name and the version name read from the package.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView versionView = (TextView) findViewById(R.id.about_version_tv);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionView.setText("版本：" + info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Button rtnButton = (Button) findViewById(R.id.about_rtn_btn);
		rtnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The intent that started this screen is handed back unchanged as the result data.
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}
}
