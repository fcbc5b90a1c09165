/*
 * Lets the logged-in user choose a cover image with the camera or from the gallery, preview it,
 * upload it, and keep a local JPEG copy once the upload succeeds. onCreate checks the login and
 * wires the buttons. The choose button creates the pick and compress helpers and starts the pick
 * action. onActivityResult stores the chosen path in fileurl and shows the preview. The OK button
 * starts the upload task with a Message bound to handler. The handler saves the copy and closes
 * the screen only when it gets what 1 with arg1 200.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.personalFragm.task.PersonChangeBackUploadTask;
import com.belrania.haomesh.personalFragm.util.CompressPicUtil;
import com.belrania.haomesh.personalFragm.util.DialogOnClickListener;
import com.belrania.haomesh.personalFragm.util.InteractionUtil;
import com.belrania.haomesh.personalFragm.util.MyDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 封面
 * 
 */
public class ChangeBackActivity extends Activity implements View.OnClickListener {
	/**
	 * Read from the global user info in onCreate and sent as the uid parameter of the upload.
	 */
	String uid; // 全局变量id
	/**
	 * Stays empty until an image comes back. A camera result sets it to the compressed copy and a
	 * gallery result sets it to the MediaStore DATA path. The upload, the preview dialog and
	 * saveBitmap all read it.
	 */
	String fileurl = ""; // 上传文件路径
	InteractionUtil iu;
	/**
	 * Created only when the choose button is pressed, so a camera result depends on that press
	 * having come first.
	 */
	CompressPicUtil cpu;
	MyActivityManager activityManager;// activity管理

	private Button personchangeback_btn_back, button_changeback_chose,
			button_changeback_ok;
	private TextView preview;
	private ImageView pic;

	/**
	 * Receives the upload result. Any arg1 other than 200 only shows a toast and leaves the screen
	 * open, so the user can press OK again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("这是msg.what" + msg.what);
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 200) {
					// Writes haomesh/back.jpg from fileurl before finish closes the activity.
					saveBitmap();
					Toast.makeText(ChangeBackActivity.this, "上传成功！",
							Toast.LENGTH_SHORT).show();
					System.out.println("上传成功---");
					finish();
				} else {
					System.out.println(msg.arg1 + "---这个是msg.arg1的值");
					Toast.makeText(ChangeBackActivity.this, "网络不给力！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_changeback);
		/** activity管理 **/
		MyActivityManager.getInstance().addActivity(this);
		/** 获取全局uid */
		if (HaomeshApplication.getmUserInfo() == null) {
			Toast.makeText(this, "没有登录！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		uid = HaomeshApplication.getmUserInfo().UserId;

		pic = (ImageView) this
				.findViewById(R.id.personal_changeback_pic);

		preview = (TextView) this.findViewById(R.id.personal_changeback_preview);
		button_changeback_chose = (Button) this
				.findViewById(R.id.button_changeback_chose);
		button_changeback_ok = (Button) this
				.findViewById(R.id.button_changeback_ok);
		button_changeback_ok.setOnClickListener(this);
		button_changeback_chose.setOnClickListener(this);
		pic.setOnClickListener(this);

		personchangeback_btn_back = (Button) findViewById(R.id.personchangeback_btn_back);
		personchangeback_btn_back.setOnClickListener(this);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is ignored and leaves fileurl and the preview as they were.
		if (resultCode == RESULT_OK) {
			// 拍照返回
			if (requestCode == InteractionUtil.CAMERA_WITH_DATA) {
				// The camera file name comes from InteractionUtil.FileName. The original is in
				// PHOTO_DIR and the compressed copy uses the same name in PHOTO_NEW. fileurl
				// changes only if the original exists and compressPic returns true.
				String url = InteractionUtil.FileName;
				File photoFile = new File(InteractionUtil.PHOTO_DIR, url);
				File compressedFile = new File(InteractionUtil.PHOTO_NEW, url);
				if (photoFile.exists() && cpu.compressPic(photoFile.getAbsolutePath(), compressedFile.getAbsolutePath())) {
					fileurl = compressedFile.getAbsolutePath();
					Bitmap bitmap = BitmapFactory
							.decodeFile(compressedFile.getAbsolutePath());
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					// The first result reveals the preview label, the image and the OK button.
					// Later results only swap the image.
					if (pic.getVisibility() == View.GONE) {
						preview.setVisibility(View.VISIBLE);
						pic.setVisibility(View.VISIBLE);
						button_changeback_ok.setVisibility(View.VISIBLE);
					}
					pic.setBackgroundDrawable(bd);
				}
			}

			// 相册返回
			else if (requestCode == InteractionUtil.PHOTO_PICKED_WITH_DATA) {
				// The preview is decoded from the content stream, while the path used for upload
				// comes from the MediaStore query in getAbsoluteImagePath.
				Uri selectedImage = data.getData();
				ContentResolver cr = this.getContentResolver();

				try {
					InputStream in = cr.openInputStream(selectedImage);
					Bitmap photo = BitmapFactory.decodeStream(in);
					in.close();
					BitmapDrawable bd = new BitmapDrawable(photo);
					fileurl = getAbsoluteImagePath(selectedImage);
					System.out.println(fileurl + "-----fileurl--------");
					if (pic.getVisibility() == View.GONE) {
						preview.setVisibility(View.VISIBLE);
						pic.setVisibility(View.VISIBLE);
						System.out.println("===---能显示不===---");
						button_changeback_ok.setVisibility(View.VISIBLE);
					}
					pic.setBackgroundDrawable(bd);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		try {
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return path;
	}

	/**
	 * Shows MyDialog with the given path. Its ChangeListener only dismisses the dialog on the
	 * negative button.
	 */
	public void getDialog(String url) {
		new MyDialog(ChangeBackActivity.this,
				R.style.myDialogTheme, url, new ChangeListener()).show();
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
		case R.id.personchangeback_btn_back:
			finish();
			break;

		case R.id.button_changeback_chose:
			// A new InteractionUtil is built on every press.
			iu = new InteractionUtil(ChangeBackActivity.this);
			iu.doPickPhotoAction();
			cpu = new CompressPicUtil();
			break;
		case R.id.personal_changeback_pic:
			getDialog(fileurl);
			System.out.println("this is fileurl---" + fileurl);
			break;
		case R.id.button_changeback_ok:
			// The request carries appkey, t=ubg and the uid; the image travels separately as the
			// file at fileurl.
			String sendContent = "appkey=YOUR_APP_KEY"
					+ "&t=ubg" + "&uid=" + uid;
			new PersonChangeBackUploadTask(handler.obtainMessage(),
					sendContent, fileurl).execute();

			System.out.println("quedinganniu");
			break;
		}
	}

	/**
	 * Decodes the image at fileurl and writes it as JPEG at quality 90 to haomesh/back.jpg on
	 * external storage. I/O errors are only printed.
	 */
	public void saveBitmap() {
		File backFile = new File(
				Environment.getExternalStorageDirectory() + "/haomesh/back.jpg"); // Output
																					// File
		Bitmap backBitmap = BitmapFactory.decodeFile(fileurl);
		System.out.println("被保存的图片的地址:" + fileurl);

		// An existing copy is deleted first, so the new image fully replaces it.
		if (backFile.exists()) {
			backFile.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(backFile);
			backBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			System.out.println("保存图片");
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
