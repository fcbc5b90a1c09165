/*
 * Uploads an image file in the background, with sendContent sent alongside it, and reports the
 * result on a caller-supplied Message that onPostExecute sends with what 1. On a 200 reply the
 * entity's info JSON is parsed with the shared Gson into a JHeadChangeInfo and placed in obj.
 * Otherwise obj holds the server message or a network-error string, and arg1 carries 0, the error
 * code or 999.
 */
package com.belrania.haomesh.personalFragm.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.entity.JHeadChangeInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

/**
 * 上传图片(封面t=ubg, 头像t=uhead): sendContent随地址发送, 文件作为请求体; 成功时obj为JHeadChangeInfo
 */
public class PersonChangeBackUploadTask extends AsyncTask<Void, Void, Void> {

	private Message msg;
	private String sendContent;
	private String filePath;

	public PersonChangeBackUploadTask(Message msg, String sendContent, String filePath) {
		this.msg = msg;
		this.sendContent = sendContent;
		this.filePath = filePath;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// what is fixed at 1, so two of these tasks running against one Handler cannot be told
		// apart.
		msg.what = 1;
		msg.sendToTarget();
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		conn.postFileFromSelf("http://203.0.113.10:8018/WebServer/postuser.ashx", sendContent, filePath,
				new OnEntityLoadCompleteListener<BaseInfo>() {
					@Override
					public void onEntityLoadComplete(BaseInfo entity) {
						if (entity.code.equals("200")) {
							msg.arg1 = 200;
							// obj's type depends on arg1, so a receiver such as ChangeHeadActivity
							// casts it to JHeadChangeInfo only when arg1 is 200.
							msg.obj = CommonUtil.gson.fromJson(entity.info, JHeadChangeInfo.class);
						} else {
							msg.arg1 = 0;
							msg.obj = entity.message;
							CommonUtil.dispDebugInfo("状态码错误！");
						}
					}

					@Override
					public void onError() {
						msg.arg1 = 999;
						msg.obj = "网络错误";
						CommonUtil.dispDebugInfo("网络错误！");
					}

					@Override
					public void onError(BaseInfo entity) {
						msg.arg1 = Integer.valueOf(entity.code);
						msg.obj = entity.message;
					}
				});
		return null;
	}
}
