/*
 * Posts sendContent in the background and delivers a list of GuanZhuGroupDetaInfo, or an error
 * text, through the caller's Message. The anonymous listener writes arg1 and obj. onPostExecute
 * then sets what to 1 and sends, so what is always 1 and only arg1 separates the outcomes: 999 for
 * a network error, 200 with the list in obj, and otherwise 0 or the server's code.
 */
package com.belrania.haomesh.personalFragm.task;

import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.personalFragm.entity.GuanZhuGroupDetaInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetGuanZhuGroupDetaTask extends AsyncTask<Void, Void, Void>{
	private Message msg;
	private String sendContent;
	/**
	 * Starts as an empty list, but on success it is replaced by the Gson result before being put
	 * in obj, so obj never carries this initial instance.
	 */
	ArrayList<GuanZhuGroupDetaInfo> gzGroupdetaInfo = new ArrayList<GuanZhuGroupDetaInfo>();
	public GetGuanZhuGroupDetaTask(Message msg,String sendContent){
		this.msg = msg;
		this.sendContent = sendContent;
	}
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.what=1;
		msg.sendToTarget();
	}
	@Override
	protected Void doInBackground(Void... arg0) {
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
				if(entity.code.equals("200")){
					msg.arg1 = 200;
					// The anonymous TypeToken subclass keeps the generic element type at runtime,
					// which Gson needs in order to build GuanZhuGroupDetaInfo items rather than
					// generic maps.
					Type gzGroupDetaInfoType = new TypeToken<ArrayList<GuanZhuGroupDetaInfo>>() {}.getType();
					gzGroupdetaInfo = CommonUtil.gson.fromJson(entity.info, gzGroupDetaInfoType);
					msg.obj = gzGroupdetaInfo;	
					System.out.println( "getLogisticsInfoTask----ok");
				}else{
					msg.arg1 = 0;
					msg.obj = entity.message;
					CommonUtil.dispDebugInfo("状态码错误！");
				}	
			}
			
		});
		
		return null;
	}
}
