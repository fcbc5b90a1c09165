/*
 * Shows a splash screen for about 1.5 seconds of visible time, then opens HomepageActivity and
 * closes itself. If the stored "splashUrl" value is not blank, an image with the same file name
 * under external storage "haomesh/home/" replaces the layout's picture, but only when that file
 * exists. A background thread counts time in 100 ms steps. onPause and onResume toggle a shared
 * flag so that paused time is not counted. The back key ends the whole process.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.util.ShareData;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class SplashActivity extends Activity {

	/**
	 * Unpaused display time in ms; counted in 100 ms ticks, so 1500 needs 15 unpaused ticks.
	 */
	private long m_dwSplashTime = 1500;
	/**
	 * Set by onPause and cleared by onResume on the UI thread; while true the timer thread keeps
	 * sleeping without adding time.
	 */
	private boolean m_bPaused = false;
	private boolean m_bSplashActive = true;

	ImageView imgSplash = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_splash);
		imgSplash = (ImageView) findViewById(R.id.ad_splash);
		String splashUrl = ShareData.getShareStringData("splashUrl");
		if (StringUtils.isNotBlank(splashUrl)) {
			// 加载与splashurl文件名相同的图片
			String filePath = Environment.getExternalStorageDirectory()
					+ "/haomesh/home/";
			// Takes the last path segment, e.g. ".../img/splash.png" gives "splash.png"; with no
			// "/" lastIndexOf is -1 and the whole string is used.
			String imgName = splashUrl.substring(splashUrl.lastIndexOf("/") + 1);
			File file = new File(filePath, imgName);
			// When the file is missing the layout's own image stays shown.
			if (file.exists()) {
				Bitmap bmpDefaultPic = BitmapFactory.decodeFile(filePath
						+ imgName, null);
				imgSplash.setImageBitmap(bmpDefaultPic);
			}
		}

		startTimer();
	}

	private void startTimer() {
		Thread splashTimer = new Thread() {
			@Override
			public void run() {
				try {
					long ms = 0;
					// Each pass sleeps 100 ms and adds 100 only when not paused; a 300 ms pause
					// midway adds three extra passes before the 1500 ms total is reached.
					while (m_bSplashActive && ms < m_dwSplashTime) {
						sleep(100);

						if (m_bPaused == false) {
							ms += 100;
						}
					}
					startActivity(new Intent(SplashActivity.this,
							HomepageActivity.class));
				} catch (Exception e) {
					Log.i("Splash", e.getMessage());
				} finally {
					// Runs whether or not startActivity threw, so the splash never stays open
					// after the loop ends or fails.
					finish();
				}
			}
		};

		splashTimer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_bPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_bPaused = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back kills the current process outright instead of just finishing this activity.
		super.onKeyDown(keyCode, event);
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
		// Returns true for every key, so each key press is reported as handled.
		return true;

	}

}
