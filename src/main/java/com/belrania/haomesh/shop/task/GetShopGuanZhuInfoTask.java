/*
 * Posts a request body on a background thread and returns the user's attention groups through a
 * caller-supplied Message. The listener fills msg: arg1 is 999 on network failure, the server code
 * on an error entity, 0 with the server text when the code is not "200", and 200 with a
 * Gson-parsed list of GuanZhuStoreInfo in obj on success. onPostExecute sets what to
 * GUANZHU_GEOUP_NAME before every send, so the receiver tells outcomes apart by arg1.
 */
package com.belrania.haomesh.shop.task;

import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.shop.entity.GuanZhuStoreInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetShopGuanZhuInfoTask extends AsyncTask<Void, Void, Void> {
	private Message msg;
	ArrayList<GuanZhuStoreInfo> gzstoreInfo = new ArrayList<GuanZhuStoreInfo>();
	private String sendContent;

	public GetShopGuanZhuInfoTask(Message msg, String sendContext) {
		this.msg = msg;
		this.sendContent = sendContext;
	}

	public static final int GUANZHU_GEOUP_NAME = 2;

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.what = GUANZHU_GEOUP_NAME;
		msg.sendToTarget();
	};

	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		conn.postDataFromSelf("http://203.0.113.10:8018/WebServer/postuser.ashx?", sendContent,
				new OnEntityLoadCompleteListener<BaseInfo>() {
					@Override
					public void onError() {
						System.out.println("点击关注，网络错误");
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
							System.out.println("点击关注，返回了200");
							// A TypeToken is needed because Gson cannot see the element type of a
							// generic ArrayList at runtime.
							Type gzstoreInfoType = new TypeToken<ArrayList<GuanZhuStoreInfo>>() {	}.getType();
							gzstoreInfo = CommonUtil.gson.fromJson(entity.info,	gzstoreInfoType);
							msg.obj = gzstoreInfo;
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
