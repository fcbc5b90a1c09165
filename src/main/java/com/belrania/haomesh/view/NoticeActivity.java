/*
 * Shows a notice screen whose label reports the app package's version name, read from the package
 * manager when the activity is created.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.belrania.haomesh.R;

public class NoticeActivity extends Activity{
	private TextView service_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_notice);
		service_version = (TextView)this.findViewById(R.id.service_version);
		String versionName = null;
		try {
			// If the package is not found, versionName stays null and the label shows "null".
			versionName = this.getPackageManager().getPackageInfo("com.belrania.haomesh", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version name follows a fixed prefix; the label is set once here and not updated
		// later.
		service_version.setText("当前版本信息为："+versionName);  
	}
}
