/*
 * Publishes a new product record off the UI thread and reports the reply through a caller-supplied
 * Message. doInBackground posts sendContent to a fixed URL. The listener sets what to 1 on a
 * normal reply or 2 on a server error, arg1 to the status, and obj to a parsed
 * PersonalProductTextInfo or an error String. onPostExecute sends msg to its target Handler
 * unchanged.
 */
package com.belrania.haomesh.personalFragm.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.personalFragm.entity.PersonalProductTextInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

/**
 * 启动发布新商品操作
 */
public class PersonalProductTextSubmitTask extends AsyncTask<Void, Void, Void> {

	private Message msg;
	private String sendContent;
	
	private PersonalProductTextInfo productTextInfo;

	public PersonalProductTextSubmitTask(Message msg, String sendContent) {
		this.msg = msg;
		this.sendContent = sendContent;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.sendToTarget();
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader httpUrlConnectionLoader = new HttpUrlConnectionLoader();
		String urlPath = "http://203.0.113.10:8018/WebServer/postuser.ashx";
		httpUrlConnectionLoader.postDataFromSelf(urlPath, sendContent, 
				new OnEntityLoadCompleteListener<BaseInfo>() {
					@Override
					public void onEntityLoadComplete(BaseInfo entity) {
						msg.what = 1; //表示操作已完成
						if (entity.code.equals("200")) { //成功
							msg.arg1 = 200; //方便显示
							productTextInfo = CommonUtil.gson.fromJson(entity.info,
									PersonalProductTextInfo.class);
							msg.obj = productTextInfo;
						}
						else { //失败
							// Any code other than "200" ends here with arg1 0, and what stays 1,
							// so what alone does not mark a failure.
							msg.arg1 = 0; //方便显示
							msg.obj = entity.message; //传输错误信息
						}
					}
					
					@Override
					public void onError() {
						msg.arg1 = 999; //方便显示
						msg.obj = "网络错误"; //传输错误信息
					}
					
					@Override
					public void onError(BaseInfo entity) {
						msg.arg1 = Integer.valueOf(entity.code);
						msg.obj = entity.message;
						msg.what = 2;
					}
				});
		return null;
	}

}
