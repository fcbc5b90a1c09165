/*
 * Edits an existing product whose id, title, description and shelf flag arrive as intent extras,
 * and shows its current photos, fetched from the server when the screen opens. Thumbnails in
 * llImages mirror imageList: an entry with a server image id is an existing photo, and an entry
 * without one is a local file picked through InteractionUtil. Deleting an existing photo asks the
 * server first and removes the row only on a 200 reply, while a local photo is dropped at once.
 * Saving posts the text fields; on success the handler uploads only the local photos, one by one,
 * and then closes the screen.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.personalFragm.entity.PersonalProductImageRec;
import com.belrania.haomesh.personalFragm.task.GetProductDetailInfoTask;
import com.belrania.haomesh.personalFragm.task.PersonalDelProductImageTask;
import com.belrania.haomesh.personalFragm.task.PersonalProductEditTextSubmitTask;
import com.belrania.haomesh.personalFragm.task.PersonalImageUploadTask;
import com.belrania.haomesh.personalFragm.util.InteractionUtil;
import com.belrania.haomesh.shop.entity.WareDetailInfo;
import com.belrania.haomesh.shop.entity.WareInfo4Goods;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 编辑商品: 名称、介绍、上下架和图片(已有图片可删除, 新图片在保存后上传)
 */
public class PersonalProductEditActivity extends Activity implements View.OnClickListener {
	/**
	 * Passed to the delete task as its message code and matched again by the handler case that
	 * receives the delete reply.
	 */
	public static final int PRODUCT_DELETE_IMAGE = 4;
	private EditText etTitle;
	private EditText etContent;
	private CheckBox chkShelf;
	private LinearLayout llImages;
	InteractionUtil iu;
	ArrayList<PersonalProductImageRec> imageList = new ArrayList<PersonalProductImageRec>();
	private String gid;
	private PersonalProductImageRec delRec; // 等待服务器删除的图片
	/**
	 * delRec and delItem hold the photo whose deletion is awaiting the server, so the handler
	 * knows which entry and which row to remove when the reply arrives.
	 */
	private View delItem;
	private int uploadIndex;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PersonalProductEditTextSubmitTask.PERSONAL_PRODUCT_EDIT_TEXT:
				// After a 200 reply the upload chain starts from index 0; uploadNext skips photos
				// that already exist on the server.
				if (msg.arg1 == 200) {
					uploadIndex = 0;
					uploadNext();
				} else {
					Toast.makeText(PersonalProductEditActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3: // 已有图片
				// Each image in the detail reply is added with its server id and remote path, so
				// ImageLoader draws it and deleting it goes through the server.
				for (WareInfo4Goods image : ((WareDetailInfo) msg.obj).imagelist) {
					addImage(image.ImageId, image.ImagePath);
				}
				break;
			case PRODUCT_DELETE_IMAGE:
				if (msg.arg1 == 200) {
					imageList.remove(delRec);
					llImages.removeView(delItem);
				} else {
					Toast.makeText(PersonalProductEditActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5: // 一张新图片上传完
				// A failed upload only shows a toast; the index still advances, so the later local
				// photos are still tried.
				if (msg.arg1 != 200) {
					Toast.makeText(PersonalProductEditActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
				}
				uploadIndex++;
				uploadNext();
				break;
			default:
				Toast.makeText(PersonalProductEditActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_product_edit);
		MyActivityManager.getInstance().addActivity(this);
		Bundle extras = getIntent().getExtras();
		gid = extras.getString("gid");
		etTitle = (EditText) findViewById(R.id.edtpersonal_product_edit_title);
		etTitle.setText(extras.getString("gtitle"));
		etContent = (EditText) findViewById(R.id.personal_product_edit_et_content);
		etContent.setText(extras.getString("gcontent"));
		chkShelf = (CheckBox) findViewById(R.id.personal_product_edit_shelf);
		// The shelf flag arrives as a string; only "1" checks the box, and any other value or a
		// missing extra leaves it unchecked.
		chkShelf.setChecked("1".equals(extras.getString("gshelf")));
		llImages = (LinearLayout) findViewById(R.id.personal_product_edit_lladdimage);
		findViewById(R.id.personal_product_edit_btn_back).setOnClickListener(this);
		findViewById(R.id.personal_product_edit_ll_btn_edit).setOnClickListener(this);
		findViewById(R.id.personal_product_editbtn_infosbmit).setOnClickListener(this);
		// Requests the product details; the reply arrives as message 3 and fills the photo strip.
		new GetProductDetailInfoTask(handler.obtainMessage(), "appkey=YOUR_APP_KEY&t=goodsinfo&gid=" + gid).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_product_edit_btn_back:
			finish();
			break;
		case R.id.personal_product_edit_ll_btn_edit:
			iu = new InteractionUtil(this);
			iu.doPickPhotoAction();
			break;
		case R.id.personal_product_editbtn_infosbmit:
			// The checkbox goes back as 1 or 0, the same encoding read from the gshelf extra.
			String sendContent = "appkey=YOUR_APP_KEY&t=goodsedit&gid=" + gid
					+ "&name=" + URLEncoder.encode(etTitle.getText().toString())
					+ "&text=" + URLEncoder.encode(etContent.getText().toString())
					+ "&shelf=" + (chkShelf.isChecked() ? "1" : "0");
			new PersonalProductEditTextSubmitTask(handler.obtainMessage(), sendContent).execute();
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
		if (path != null) {
			// A null id marks the photo as local, so it is decoded from the file and uploaded
			// after saving.
			addImage(null, path);
		}
	}

	/**
	 * 在图片栏中加一张图片: imgId为空的是待上传的本地图片, 点删除标记即去掉; 已有的图片由服务器删除
	 */
	private void addImage(String imgId, String url) {
		final PersonalProductImageRec rec = new PersonalProductImageRec();
		rec.imgId = imgId;
		rec.url = url;
		imageList.add(rec);
		final View item = LayoutInflater.from(this).inflate(R.layout.model_personal_item_find, llImages, false);
		ImageView img = (ImageView) item.findViewById(R.id.model_personal_item_find_img);
		if (imgId == null) {
			img.setImageBitmap(BitmapFactory.decodeFile(url));
		} else {
			ImageLoader.getInstance().displayImage(url, img, ImageCacheUtil.OPTIONS.default_options);
		}
		item.findViewById(R.id.model_personal_item_find_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Local photos are not on the server yet, so they go immediately; server photos
				// wait for the delete reply.
				if (rec.imgId == null) {
					imageList.remove(rec);
					llImages.removeView(item);
				} else {
					delRec = rec;
					delItem = item;
					new PersonalDelProductImageTask(handler.obtainMessage(),
							"appkey=YOUR_APP_KEY&t=delgoodsimg&id=" + rec.imgId, PRODUCT_DELETE_IMAGE).execute();
				}
			}
		});
		llImages.addView(item);
	}

	/** 逐张上传新加的图片, 传完后关闭 */
	private void uploadNext() {
		// Skips entries that already have a server id, so only local photos are uploaded. For a
		// list of server, local, server, local, the first call uploads index 1. Its reply moves to
		// 2, which is skipped, and index 3 is uploaded. The next reply gives 4, past the end, so
		// the screen closes.
		while (uploadIndex < imageList.size() && imageList.get(uploadIndex).imgId != null) {
			uploadIndex++;
		}
		if (uploadIndex < imageList.size()) {
			new PersonalImageUploadTask(handler.obtainMessage(), "appkey=YOUR_APP_KEY&t=upgoodsimg&gid=" + gid,
					imageList.get(uploadIndex).url, 5).execute();
		} else {
			Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
