/*
 * Posts a request body to the server on a background thread and reports a product's details
 * through a caller-supplied Message. The listener sets arg1 to 999 on network failure, to the
 * server code on an error entity, to 0 with the server text when the code is not "200", and to 200
 * with a parsed WareDetailInfo in obj on success. onPostExecute then sends msg to its target on
 * the UI thread.
 */
package com.belrania.haomesh.shop.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.shop.WareDetailActivity;
import com.belrania.haomesh.shop.entity.WareDetailInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

/**
 * 产品的详细信息线程处理
 */
public class GetWareDetailInfoTask extends AsyncTask<Void, Void, Void> {
	private Message msg;
	private WareDetailInfo wareDetailInfo;
	private String sendContent;
	public GetWareDetailInfoTask(Message msg, String sendContent) {
		this.msg = msg;
		this.sendContent = sendContent;
	}
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.sendToTarget();
	};
	
	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		conn.postDataFromSelf("http://203.0.113.10:8018/WebServer/postuser.ashx", sendContent,
				new OnEntityLoadCompleteListener<BaseInfo>() {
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
						if(entity.code.equals("200")){
							msg.arg1 = 200;
							// what is set only here, so on failure it keeps the caller's value.
							msg.what=WareDetailActivity.WARE_GET_DETAIL_INFO;
							wareDetailInfo = CommonUtil.gson.fromJson(entity.info,
									WareDetailInfo.class);
							msg.obj = wareDetailInfo;
						}else{
							msg.arg1 = 0;
							msg.obj = entity.message;
						}
					}
				});
		return null;
	}

}
