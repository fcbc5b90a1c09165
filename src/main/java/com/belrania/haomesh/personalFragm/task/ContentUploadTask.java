package com.belrania.haomesh.personalFragm.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

/**
 * Posts sendContent to url and sends msg with the given what: arg1 is 200 on success, 999 on a
 * network error, the server code on a server error and 0 with the server message otherwise.
 */
public abstract class ContentUploadTask extends AsyncTask<Void, Void, Void> {

	private Message msg;
	private String url;
	private String sendContent;
	private int what;

	protected ContentUploadTask(Message msg, String url, String sendContent, int what) {
		this.msg = msg;
		this.url = url;
		this.sendContent = sendContent;
		this.what = what;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.what = what;
		msg.sendToTarget();
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		conn.postDataFromSelf(url, sendContent,
				new OnEntityLoadCompleteListener<BaseInfo>() {
					@Override
					public void onEntityLoadComplete(BaseInfo entity) {
						if (entity.code.equals("200")) {
							msg.arg1 = 200;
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
