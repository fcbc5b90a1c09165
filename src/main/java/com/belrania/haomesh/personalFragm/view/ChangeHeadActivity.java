/*
 * Lets a logged-in user pick a photo, preview it and upload it as the profile picture. The pick
 * result returns in onActivityResult, which sets fileurl and reveals the preview and the OK
 * button; OK starts PersonChangeBackUploadTask with that path. On what 1 with arg1 200 the handler
 * saves a local JPEG copy, updates the business user's HeaderImage and closes; any other result
 * shows a toast and leaves the screen open for a retry.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.entity.JHeadChangeInfo;
import com.belrania.haomesh.personalFragm.task.PersonChangeBackUploadTask;
import com.belrania.haomesh.personalFragm.util.DialogOnClickListener;
import com.belrania.haomesh.personalFragm.util.InteractionUtil;
import com.belrania.haomesh.personalFragm.util.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像
 */
public class ChangeHeadActivity extends Activity implements View.OnClickListener {
	String uid;
	/**
	 * Set only in onActivityResult, in the same step that makes the OK button visible.
	 */
	String fileurl = ""; // 上传文件路径
	InteractionUtil iu;

	private Button personchangehead_btn_back, button_changehead_chose, button_changehead_ok;
	private TextView preview;
	private ImageView pic;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 200) {
					// saveBitmap reads fileurl, so the local copy is made from the same file that
					// was just uploaded.
					saveBitmap();
					// HeaderImage is changed only when a business-user record is loaded and the
					// reply carried a parsed JHeadChangeInfo.
					if (HaomeshApplication.getmBizUserInfo() != null && msg.obj != null) {
						HaomeshApplication.getmBizUserInfo().HeaderImage = ((JHeadChangeInfo) msg.obj).ImagePath;
					}
					Toast.makeText(ChangeHeadActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ChangeHeadActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_changehead);
		MyActivityManager.getInstance().addActivity(this);
		// With no logged-in user there is no uid for the request, so the screen closes before any
		// view is wired up.
		if (HaomeshApplication.getmUserInfo() == null) {
			Toast.makeText(this, "没有登录！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		uid = HaomeshApplication.getmUserInfo().UserId;

		pic = (ImageView) findViewById(R.id.personal_changehead_pic);
		preview = (TextView) findViewById(R.id.personal_changehead_preview);
		button_changehead_chose = (Button) findViewById(R.id.button_changehead_chose);
		button_changehead_ok = (Button) findViewById(R.id.button_changehead_ok);
		personchangehead_btn_back = (Button) findViewById(R.id.personchangehead_btn_back);
		button_changehead_ok.setOnClickListener(this);
		button_changehead_chose.setOnClickListener(this);
		personchangehead_btn_back.setOnClickListener(this);
		pic.setOnClickListener(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the earlier choice and preview as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = iu.getPickedPath(requestCode, data);
		// A null path also leaves the earlier choice in place.
		if (path == null) {
			return;
		}
		fileurl = path;
		preview.setVisibility(View.VISIBLE);
		pic.setVisibility(View.VISIBLE);
		button_changehead_ok.setVisibility(View.VISIBLE);
		// The picked file is decoded at full size into the preview's background.
		pic.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(fileurl)));
	}

	public class ChangeListener implements DialogOnClickListener {
		@Override
		public void negativeButton(DialogInterface dialog) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personchangehead_btn_back:
			finish();
			break;
		case R.id.button_changehead_chose:
			iu = new InteractionUtil(this);
			iu.doPickPhotoAction();
			break;
		case R.id.personal_changehead_pic:
			// Tapping the preview opens MyDialog with the current path; ChangeListener only
			// dismisses it.
			new MyDialog(this, R.style.myDialogTheme, fileurl, new ChangeListener()).show();
			break;
		case R.id.button_changehead_ok:
			String sendContent = "appkey=YOUR_APP_KEY&t=uhead&uid=" + uid;
			// obtainMessage binds the message to this handler, so the task's what 1 reply lands in
			// the switch above.
			new PersonChangeBackUploadTask(handler.obtainMessage(), sendContent, fileurl).execute();
			break;
		}
	}

	/** 头像存为本地的head.jpg, 登录页显示它 */
	public void saveBitmap() {
		// Overwrites any earlier head.jpg in the haomesh folder on external storage.
		File headFile = new File(Environment.getExternalStorageDirectory() + "/haomesh/head.jpg");
		Bitmap headBitmap = BitmapFactory.decodeFile(fileurl);
		try {
			FileOutputStream out = new FileOutputStream(headFile);
			// JPEG at quality 90; an IOException while writing is only logged, and the upload
			// still counts as done.
			headBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
