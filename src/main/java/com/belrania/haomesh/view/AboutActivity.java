/*
 * Shows the app's version name and offers a back button and a share button that hands a fixed
 * invitation text to any app that accepts plain text.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;

/**
 * 关于我们
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_about);
		findViewById(R.id.about_btn_back).setOnClickListener(this);
		findViewById(R.id.about_btn_share).setOnClickListener(this);
		// If the package lookup fails, the name stays null and the label shows the literal text
		// null after the prefix.
		String versionName = null;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version)).setText("版本号：" + versionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_btn_back:
			finish();
			break;
		case R.id.about_btn_share:
			Intent sharetext = new Intent(Intent.ACTION_SEND);
			sharetext.setType("text/plain");
			sharetext.putExtra(Intent.EXTRA_SUBJECT, "Share");
			sharetext.putExtra(Intent.EXTRA_TEXT, "一键上传我的丝网产品，尽在中国好丝网，我已经加入了，亲，你也快来注册吧!");
			sharetext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser, titled with this activity's title, asks the user to pick a target app
			// each time rather than using a default.
			startActivity(Intent.createChooser(sharetext, getTitle()));
			break;
		}
	}
}
