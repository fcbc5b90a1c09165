/*
 * Edits an existing supply-or-demand post. onCreate fills title and body from intent extras and
 * fetches the current images, which share imageList and the image row with images picked on the
 * device. Existing images carry an imgId and are deleted on the server one tap at a time; new ones
 * have none and are uploaded only after the edited text is saved. The handler dispatches on what:
 * 3 for the image list, 5 for a deletion, 1 for the text save and 4 for each finished upload,
 * which moves on to the next new image until none remain.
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

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.find.entity.BizInfo4Find;
import com.belrania.haomesh.find.entity.FindDetailInfo;
import com.belrania.haomesh.personalFragm.entity.PersonalFindImageRec;
import com.belrania.haomesh.personalFragm.task.GetFindlistDetailInfoTask;
import com.belrania.haomesh.personalFragm.task.PersonalDelFindImageTask;
import com.belrania.haomesh.personalFragm.task.PersonalFindEditTextSubmitTask;
import com.belrania.haomesh.personalFragm.task.PersonalImageUploadTask;
import com.belrania.haomesh.personalFragm.util.InteractionUtil;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 编辑供求信息: 改标题和内容, 删除已有图片, 加新图片
 */
public class PersonalFindEditActivity extends Activity implements View.OnClickListener {
	/**
	 * what code for deletion replies; it has to differ from 1, 3 and 4, which the handler already
	 * uses.
	 */
	public static final int PERSONAL_FIND_DEL_IMAGE = 5;

	private EditText etTitle;
	private EditText etContent;
	private LinearLayout llImages;
	private LinearLayout llUploadInfo;
	private TextView tvLoadingMsg;
	InteractionUtil iu;
	ArrayList<PersonalFindImageRec> imageList = new ArrayList<PersonalFindImageRec>();
	/**
	 * Id of the post being edited; it keys the detail fetch, the text edit and every new image
	 * upload.
	 */
	private String fid;
	private int uploadIndex;
	// 正在删除的已有图片
	private PersonalFindImageRec delRec;
	/**
	 * Hold the last tapped existing image and its row until the deletion reply arrives; a later
	 * tap replaces them.
	 */
	private View delItem;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: // 已有图片
				// Each server image becomes a record with its imgId and remote URL, so addImage
				// loads it through ImageLoader and treats it as existing.
				for (BizInfo4Find image : ((FindDetailInfo) msg.obj).imagelist) {
					PersonalFindImageRec rec = new PersonalFindImageRec();
					rec.imgId = image.ImageId;
					rec.url = image.ImagePath;
					addImage(rec);
				}
				break;
			case PERSONAL_FIND_DEL_IMAGE:
				if (msg.arg1 == 200) {
					// On failure the image stays both in the list and in the row.
					imageList.remove(delRec);
					llImages.removeView(delItem);
					Toast.makeText(PersonalFindEditActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PersonalFindEditActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1: // 文字保存
				if (msg.arg1 == 200) {
					llUploadInfo.setVisibility(View.VISIBLE);
					// Restarts at 0 on every save; uploadNext then skips past existing images.
					uploadIndex = 0;
					uploadNext();
				} else {
					Toast.makeText(PersonalFindEditActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 4: // 一张新图片上传完
				if (msg.arg1 != 200) {
					Toast.makeText(PersonalFindEditActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
				}
				// A failed upload still advances, so the edit finishes even if an image is lost.
				uploadIndex++;
				uploadNext();
				break;
			default:
				Toast.makeText(PersonalFindEditActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_find_edit);
		MyActivityManager.getInstance().addActivity(this);
		Bundle extras = getIntent().getExtras();
		// getExtras must not be null here, and fid has to be among the extras.
		fid = extras.getString("fid");
		etTitle = (EditText) findViewById(R.id.personal_find_edit_et_title);
		etTitle.setText(extras.getString("ftitle"));
		etContent = (EditText) findViewById(R.id.personal_find_edit_et_content);
		etContent.setText(extras.getString("fcontent"));
		llImages = (LinearLayout) findViewById(R.id.personal_find_edit_lladdimage);
		llUploadInfo = (LinearLayout) findViewById(R.id.pfa_ll_upload_info);
		tvLoadingMsg = (TextView) findViewById(R.id.pfa_tv_loadingmsg);
		findViewById(R.id.supplyedit_btn_back).setOnClickListener(this);
		findViewById(R.id.personal_find_edit_ll_btn_add).setOnClickListener(this);
		findViewById(R.id.editbutton_infosbmit).setOnClickListener(this);
		// The detail reply is expected under what 3, where its image list is turned into rows.
		new GetFindlistDetailInfoTask(handler.obtainMessage(), "appkey=YOUR_APP_KEY&t=info&nid=" + fid).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supplyedit_btn_back:
			finish();
			break;
		case R.id.personal_find_edit_ll_btn_add:
			iu = new InteractionUtil(this);
			iu.doPickPhotoAction();
			break;
		case R.id.editbutton_infosbmit:
			// nid names the post being changed; title and body are encoded with the platform
			// default charset.
			String sendContent = "appkey=YOUR_APP_KEY&t=editnews&nid=" + fid
					+ "&title=" + URLEncoder.encode(etTitle.getText().toString())
					+ "&content=" + URLEncoder.encode(etContent.getText().toString());
			new PersonalFindEditTextSubmitTask(handler.obtainMessage(), sendContent).execute();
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
		// A null path leaves the image row unchanged.
		if (path == null) {
			return;
		}
		PersonalFindImageRec rec = new PersonalFindImageRec();
		rec.url = path;
		addImage(rec);
	}

	/**
	 * 在图片栏中加一张图片。已有图片(imgId不为空)点删除标记时在服务器上删除, 新图片只从栏中去掉
	 */
	private void addImage(final PersonalFindImageRec rec) {
		imageList.add(rec);
		final View item = LayoutInflater.from(this).inflate(R.layout.model_personal_item_find, llImages, false);
		ImageView img = (ImageView) item.findViewById(R.id.model_personal_item_find_img);
		// A null imgId marks a file picked on the device, decoded straight from disk; existing
		// images are fetched by URL through the cached ImageLoader.
		if (rec.imgId == null) {
			img.setImageBitmap(BitmapFactory.decodeFile(rec.url));
		} else {
			ImageLoader.getInstance().displayImage(rec.url, img, ImageCacheUtil.OPTIONS.default_options);
		}
		item.findViewById(R.id.model_personal_item_find_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// New images are not on the server yet, so removing one is purely local.
				if (rec.imgId == null) {
					imageList.remove(rec);
					llImages.removeView(item);
				} else {
					// Removing the row waits for the server reply, so a failed delete leaves the
					// image visible.
					delRec = rec;
					delItem = item;
					new PersonalDelFindImageTask(handler.obtainMessage(), "appkey=YOUR_APP_KEY&t=delnewsimg&imgid=" + rec.imgId,
							PERSONAL_FIND_DEL_IMAGE).execute();
				}
			}
		});
		llImages.addView(item);
	}

	/** 逐张上传新加的图片, 传完关闭页面 */
	private void uploadNext() {
		// Example: for [old, old, new, new] starting at 0, the loop stops at 2 and uploads the
		// third entry; the reply moves to 3, uploads it, and the next reply reaches 4 and
		// finishes.
		while (uploadIndex < imageList.size() && imageList.get(uploadIndex).imgId != null) {
			uploadIndex++;
		}
		if (uploadIndex < imageList.size()) {
			// The label counts positions in the list, existing images included, so it may start
			// above 1.
			tvLoadingMsg.setText("正在上传第" + (uploadIndex + 1) + "张图片...");
			new PersonalImageUploadTask(handler.obtainMessage(), "appkey=YOUR_APP_KEY&t=upnewsimg&nid=" + fid,
					imageList.get(uploadIndex).url, 4).execute();
		} else {
			// Reached straight after the text save when no new images were added.
			Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
