/*
 * Uploads one image file to the image endpoint in the background, with sendContent sent alongside
 * it, and reports back on the caller's Message. The caller picks the what code through operType,
 * so one activity can run several kinds of task on the same Handler and tell their replies apart.
 */
package com.belrania.haomesh.personalFragm.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;

/**
 * 上传供求信息(t=upnewsimg)或商品(t=upgoodsimg)的一张图片, 结果以what operType送回
 */
public class PersonalImageUploadTask extends AsyncTask<Void, Void, Void> {
	private Message msg;
	private String sendContent;
	private String filePath;
	private int type;

	public PersonalImageUploadTask(Message msg, String sendContent, String filePath, int operType) {
		this.msg = msg;
		this.sendContent = sendContent;
		this.filePath = filePath;
		this.type = operType;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.what = type;
		msg.sendToTarget();
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		conn.postFileFromSelf("http://203.0.113.10:8018/WebServer/postimage.ashx", sendContent, filePath, new OnEntityLoadCompleteListener<BaseInfo>() {

			@Override
			public void onError() {
				msg.arg1 = 999;
				msg.obj = "网络错误";
			}

			@Override
			public void onError(BaseInfo entity) {
				msg.arg1 = Integer.valueOf(entity.code);
				msg.obj = entity.message;
			}

			@Override
			public void onEntityLoadComplete(BaseInfo entity) {
				// A non-200 reply becomes 0, and the message text goes into obj whether or not the
				// upload succeeded.
				msg.arg1 = entity.code.equals("200") ? 200 : 0;
				msg.obj = entity.message;
			}
		});
		return null;
	}
}
