/*
 * Lets a user write a supply-or-demand post with a title, a body and any number of locally picked
 * images, and publishes it in two phases. The text goes first through PersonalFindTextSubmitTask,
 * whose what 1 reply carries the new post id. Only after that are the images sent, one at a time,
 * with PersonalImageUploadTask under what 4. Each upload reply advances uploadIndex and starts the
 * next, so uploads run one after another and the screen closes after the last.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.personalFragm.entity.PersonalFindImageRec;
import com.belrania.haomesh.personalFragm.entity.PersonalFindTextInfo;
import com.belrania.haomesh.personalFragm.task.PersonalImageUploadTask;
import com.belrania.haomesh.personalFragm.task.PersonalFindTextSubmitTask;
import com.belrania.haomesh.personalFragm.util.InteractionUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 发布供求信息: 标题、内容和图片; 文字发布成功后逐张上传图片
 */
public class PersonalFindAddActivity extends Activity implements View.OnClickListener {
	private EditText etTitle;
	private EditText etContent;
	private LinearLayout llImages;
	private LinearLayout llUploadInfo;
	private TextView tvLoadingMsg;
	InteractionUtil iu;
	ArrayList<PersonalFindImageRec> imageList = new ArrayList<PersonalFindImageRec>();
	/**
	 * Filled from the text-submit reply, and every image upload is attached to it, so no image can
	 * go out before that reply.
	 */
	private String nid; // 新信息的ID
	/**
	 * Index in imageList of the image being uploaded; reset to 0 once the text is published.
	 */
	private int uploadIndex;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 文字发布
				if (msg.arg1 == 200) {
					// obj is cast to PersonalFindTextInfo only on 200; on failure it holds the
					// message shown in the toast.
					nid = ((PersonalFindTextInfo) msg.obj).ID;
					llUploadInfo.setVisibility(View.VISIBLE);
					uploadIndex = 0;
					uploadNext();
				} else {
					Toast.makeText(PersonalFindAddActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 4: // 一张图片上传完
				// A failed image is reported and then skipped, so one bad upload does not stop the
				// rest.
				if (msg.arg1 != 200) {
					Toast.makeText(PersonalFindAddActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
				}
				uploadIndex++;
				uploadNext();
				break;
			default:
				Toast.makeText(PersonalFindAddActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_find_add);
		MyActivityManager.getInstance().addActivity(this);
		etTitle = (EditText) findViewById(R.id.personal_find_add_et_title);
		etContent = (EditText) findViewById(R.id.personal_find_add_et_content);
		llImages = (LinearLayout) findViewById(R.id.personal_find_add_lladdimage);
		llUploadInfo = (LinearLayout) findViewById(R.id.pfa_ll_upload_info);
		tvLoadingMsg = (TextView) findViewById(R.id.pfa_tv_loadingmsg);
		findViewById(R.id.supplyadd_btn_back).setOnClickListener(this);
		findViewById(R.id.personal_find_add_ll_btn_add).setOnClickListener(this);
		findViewById(R.id.personal_find_add_jimgadd).setOnClickListener(this);
		findViewById(R.id.button_infosbmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supplyadd_btn_back:
			finish();
			break;
		case R.id.personal_find_add_ll_btn_add:
		case R.id.personal_find_add_jimgadd:
			iu = new InteractionUtil(this);
			iu.doPickPhotoAction();
			break;
		case R.id.button_infosbmit:
			// Title and body are URL-encoded with the platform default charset because they travel
			// in a form-encoded body.
			String sendContent = "appkey=YOUR_APP_KEY&t=addnews&uid=" + HaomeshApplication.getmUserInfo().UserId
					+ "&title=" + URLEncoder.encode(etTitle.getText().toString())
					+ "&content=" + URLEncoder.encode(etContent.getText().toString());
			new PersonalFindTextSubmitTask(handler.obtainMessage(), sendContent).execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = iu.getPickedPath(requestCode, data);
		// A null path adds nothing.
		if (path != null) {
			addImage(path);
		}
	}

	/** 在图片栏中加一张待上传的图片, 点其删除标记即去掉 */
	private void addImage(String path) {
		final PersonalFindImageRec rec = new PersonalFindImageRec();
		// The record holds only the local path; the delete handler below removes this same object.
		rec.url = path;
		imageList.add(rec);
		final View item = LayoutInflater.from(this).inflate(R.layout.model_personal_item_find, llImages, false);
		((ImageView) item.findViewById(R.id.model_personal_item_find_img)).setImageBitmap(BitmapFactory.decodeFile(path));
		item.findViewById(R.id.model_personal_item_find_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Record and row are dropped together, so imageList stays in step with what is on
				// screen.
				imageList.remove(rec);
				llImages.removeView(item);
			}
		});
		llImages.addView(item);
	}

	private void uploadNext() {
		// With no images picked, the first call takes the else branch and the post finishes at
		// once.
		if (uploadIndex < imageList.size()) {
			// Example: uploadIndex 1 with 3 images shows 2/3 in the label.
			tvLoadingMsg.setText("正在上传第" + (uploadIndex + 1) + "/" + imageList.size() + "张图片...");
			new PersonalImageUploadTask(handler.obtainMessage(), "appkey=YOUR_APP_KEY&t=upnewsimg&nid=" + nid,
					imageList.get(uploadIndex).url, 4).execute();
		} else {
			Toast.makeText(this, "发布成功！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
