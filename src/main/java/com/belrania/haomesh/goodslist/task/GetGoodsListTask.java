/*
 * Posts a goods-list query in the background and reports the outcome through a Message supplied by
 * the caller. The loader's listener callbacks put a status in msg.arg1: 200 on success, otherwise
 * 0, 999 or the server's own code. They put the parsed list or an error text in msg.obj.
 * onPostExecute then sets msg.what to the operation type given at construction and sends the
 * message to its target handler.
 */
package com.belrania.haomesh.goodslist.task;

import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.goodslist.entity.GoodsListInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetGoodsListTask extends AsyncTask<Void, Void, Void> {

	private int type;
	private Message msg;
	private String sendContent;
	ArrayList<GoodsListInfo> goodsListInfo = new ArrayList<GoodsListInfo>();

	public GetGoodsListTask(Message msg, String sendContent, int operType) {
		this.msg = msg;
		this.sendContent = sendContent;
		this.type = operType;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// The what field carries the operation type, so one handler can tell initial-load, refresh
		// and next-page replies apart.
		msg.what = this.type;
		msg.sendToTarget();
	}

	@Override
	protected Void doInBackground(Void... params) {

		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		conn.postDataFromSelf("http://203.0.113.10:8018/WebServer/postuser.ashx?", sendContent, new OnEntityLoadCompleteListener<BaseInfo>() {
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

			@Override
			public void onEntityLoadComplete(BaseInfo entity) {
				if (entity.code.equals("200")) {
					msg.arg1 = 200;
					// A TypeToken is needed because the list's element type is erased at runtime;
					// entity.info must hold a JSON array of goods objects.
					Type goodsListInfoType = new TypeToken<ArrayList<GoodsListInfo>>() {
					}.getType();
					goodsListInfo = CommonUtil.gson.fromJson(entity.info, goodsListInfoType);
					msg.obj = goodsListInfo;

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
