package com.belrania.haomesh.personalFragm.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.personalFragm.view.SiXinActivity;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

/**
 * 删除私信(t=delletter)
 */
public class GetDeletSiXinInfoUploadTask extends AsyncTask<Void, Void, Void> {

	private Message msg;
	private String sendContent;

	public GetDeletSiXinInfoUploadTask(Message msg, String sendContent) {
		this.msg = msg;
		this.sendContent = sendContent;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.what = SiXinActivity.SIXIN_DELET_INFO;
		msg.sendToTarget();
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		conn.postDataFromSelf("http://203.0.113.10:8018/WebServer/postoffers.ashx", sendContent,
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
