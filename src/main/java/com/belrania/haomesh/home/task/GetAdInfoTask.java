/*
 * Posts sendContent to the ad endpoint on a background thread and reports the outcome through the
 * Message given to the constructor. The loader's listener callbacks set arg1 to a status and obj
 * to either a decoded HomeAdTotal or an error text. onPostExecute then sets what to
 * AdDispFragment.HOME_GET_AD_TASK and sends the message to its target handler. The String result
 * is always null.
 */
package com.belrania.haomesh.home.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.home.AdDispFragment;
import com.belrania.haomesh.home.entity.HomeAdTotal;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

public class GetAdInfoTask extends AsyncTask<Void, Void, String> {

	private Message msg;
	private String sendContent;
	private HomeAdTotal adTotalInfo;
	
	String url="";

	public GetAdInfoTask(Message msg, String sendContent) {
		super();
		this.msg = msg;
		this.sendContent = sendContent;
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		msg.what = AdDispFragment.HOME_GET_AD_TASK;
		msg.sendToTarget();
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpUrlConnectionLoader con = new HttpUrlConnectionLoader();
		con.postDataFromSelf("http://203.0.113.10:8018/WebServer/postad.ashx", sendContent,
				new OnEntityLoadCompleteListener<BaseInfo>() {

					@Override
					public void onError() {
						// 999 marks a failure with no server entity to read.
						msg.arg1 = 999;
						msg.obj = "网络错误";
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
						// Only the code "200" decodes info; any other code here sets arg1 to 0 and
						// passes the server message in obj.
						if (entity.code.equals("200")) {
							msg.arg1 = 200;
							adTotalInfo = CommonUtil.gson.fromJson(entity.info,
									HomeAdTotal.class);
							msg.obj = adTotalInfo;
						} else {
							msg.arg1 = 0;
							msg.obj = entity.message;
						}
					}
				});
		return null;
	}

}
