/*
 * Posts sendContent to the offers endpoint in the background and decodes a 200 reply's info into a
 * list of LogisticsInfo. It reports through the caller's Message. The listener callbacks set arg1
 * to 200, 0, 999 or the server's code, and set obj to the list or an error text. onPostExecute
 * then sets what to the operType from the constructor and sends the message to its handler.
 */
package com.belrania.haomesh.logistics.task;

import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.logistics.entity.LogisticsInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetLogisticsTask extends AsyncTask<Void, Void, Void> {
	private Message msg;
	private String sendContent;
	/**
	 * Starts empty, but a 200 reply replaces it with the list Gson returns, which is then sent as
	 * msg.obj.
	 */
	private ArrayList<LogisticsInfo> logisticsInfo = new ArrayList<LogisticsInfo>();
	private int type;

	public GetLogisticsTask(Message msg, String sendContent, int operType) {
		super();
		this.msg = msg;
		this.sendContent = sendContent;
		type = operType;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// what is the operType passed to the constructor, not a fixed constant.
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

						if (entity.code.equals("200")) {
							msg.arg1 = 200;
							// the info is a JSON array of logistics entries
							Type type = new TypeToken<ArrayList<LogisticsInfo>>() {
							}.getType();

							// The TypeToken keeps the element type that ArrayList.class alone
							// would lose to erasure, so Gson builds LogisticsInfo objects rather
							// than maps. This local type shadows the task's type field only in
							// this block, and onPostExecute still reads the field.
							logisticsInfo = CommonUtil.gson.fromJson(
									entity.info, type);
							msg.obj = logisticsInfo;
							System.out.println("getLogisticsInfoTask----ok");
						} else {
							msg.arg1 = 0;
							msg.obj = entity.message;
							CommonUtil.dispDebugInfo("状态码错误！");
						}
					}

				});
		return null;
	}
}
