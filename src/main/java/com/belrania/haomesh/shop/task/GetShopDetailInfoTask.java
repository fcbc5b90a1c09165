/*
 * Posts a request body to the server on a background thread and reports the outcome by filling a
 * caller-supplied Message. The loader's listener writes into msg: arg1 is 999 on network failure,
 * the server code on an error entity, 0 with the server text when the code is not "200", and 200
 * with a parsed StoreDetailInfo in obj on success. onPostExecute then sends msg to its target on
 * the UI thread.
 */
package com.belrania.haomesh.shop.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.belrania.haomesh.shop.entity.StoreDetailInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

/**
 * 商铺的详细信息线程处理
 */
public class GetShopDetailInfoTask extends AsyncTask<Void, Void, Void> {
	private Message msg;
	private StoreDetailInfo storeDetailInfo;
	private String sendContent;
	public GetShopDetailInfoTask(Message msg, String sendContent) {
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
							// Only the success branch sets what; in every other case what keeps
							// the value the caller gave msg.
							msg.what=StoreDetailActivity.SHOP_GET_DETAIL_INFO;
							storeDetailInfo = CommonUtil.gson.fromJson(entity.info,
									StoreDetailInfo.class);
							msg.obj = storeDetailInfo;
						}else{
							msg.arg1 = 0;
							msg.obj = entity.message;
						}
					}
				});

		return null;
	}

}
