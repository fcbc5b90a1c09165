/*
 * Shows download progress for a new version by polling the static percentage
 * HomepageActivity.loading_process on the main thread. Every 200 ms it updates the bar and the
 * label, and it closes itself once the value reaches 100 or more.
 */
package com.belrania.version;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.view.HomepageActivity;

/**
 * 新版本下载进度
 */
public class VersionActivity extends Activity {

	private TextView tvProcess;
	private ProgressBar pbProcess;
	private Handler handler = new Handler();
	private Runnable update = new Runnable() {
		@Override
		public void run() {
			int process = HomepageActivity.loading_process;
			pbProcess.setProgress(process);
			tvProcess.setText("正在下载新版本: " + process + "%");
			if (process < 100) {
				handler.postDelayed(this, 200);
			} else {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_version);
		tvProcess = (TextView) findViewById(R.id.textView1);
		pbProcess = (ProgressBar) findViewById(R.id.progressBar1);
		// The first update runs as soon as the main thread is free, and each run reschedules
		// itself until the download is done.
		handler.post(update);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending callback stops the poll from touching views after the activity is
		// gone.
		handler.removeCallbacks(update);
		super.onDestroy();
	}
}
