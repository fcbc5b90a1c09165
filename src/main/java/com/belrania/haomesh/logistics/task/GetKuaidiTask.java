/*
 * Posts sendContent to the offers endpoint in the background and reports the outcome through the
 * caller's Message. The listener callbacks set arg1 to 200, 0, 999 or the server's code. They set
 * obj to a decoded LogisticsKuaidiInfo or to an error text. onPostExecute then sets what to the
 * operType passed to the constructor and sends the message. Because of this, one task class can
 * answer different handler cases, depending on the type the caller chooses.
 */
package com.belrania.haomesh.logistics.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.logistics.entity.LogisticsKuaidiInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

public class GetKuaidiTask extends AsyncTask<Void, Void, Void> {
	private Message msg;
	private String sendContent;
	LogisticsKuaidiInfo logisticsKuaidiInfo;
	private int type;

	public GetKuaidiTask(Message msg, String sendContent, int operType) {
		super();
		this.msg = msg;
		this.sendContent = sendContent;
		type = operType;
	}

	@Override
	protected void onPostExecute(Void result) {

		super.onPostExecute(result);
		// The handler has to switch on the same operType value the caller passed in.
		msg.what = type;
		msg.sendToTarget();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		conn.postDataFromSelf("http://203.0.113.10:8018/WebServer/postoffers.ashx?", sendContent,
				new OnEntityLoadCompleteListener<BaseInfo>() {

					@Override
					public void onError() {
						msg.arg1 = 999;
						msg.obj = "网络错误";
						CommonUtil.dispDebugInfo("网络错误！"); // 请查看网络
					}

					@Override
					public void onError(BaseInfo entity) {
						// Integer.valueOf throws NumberFormatException if the server code is not
						// numeric text.
						msg.arg1 = Integer.valueOf(entity.code);
						msg.obj = entity.message;
					}

					@Override
					public void onEntityLoadComplete(BaseInfo entity) {

						// Only "200" decodes info; any other code sets arg1 to 0 and obj to the
						// server message.
						if (entity.code.equals("200")) {
							msg.arg1 = 200;
							logisticsKuaidiInfo = CommonUtil.gson.fromJson(
									entity.info, LogisticsKuaidiInfo.class);
							msg.obj = logisticsKuaidiInfo;
						} else {
							msg.arg1 = 0;
							msg.obj = entity.message;
							CommonUtil.dispDebugInfo("获取省/快递公司名称失败！");
						}
					}

				});
		return null;
	}
}
