/*
 * Checks the app version off the UI thread and reports the outcome through one caller-supplied
 * Message. The loader's callbacks set arg1 to a status and obj to a payload, and onPostExecute
 * then marks the message and sends it.
 */
package com.belrania.version;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

public class VersionTask extends AsyncTask<Void, Void, Void>{
	private Message msg;
	
	
	
	/**
	 * The Message must carry a target Handler, because onPostExecute sends it with sendToTarget.
	 */
	public VersionTask(Message msg) {
		super();
		this.msg = msg;
	}



	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// what is always 1, so the receiver tells outcomes apart by arg1: 200 with a VersionInfo,
		// 999 with an error text, otherwise a server code with its message.
		msg.what=1;
		msg.sendToTarget();
	}



	// Fills msg.arg1/msg.obj from the loader callbacks; the message itself is sent in onPostExecute.
	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader con = new HttpUrlConnectionLoader();
		
		String sendContent = "t=ver";
		con.postDataFromSelf("http://203.0.113.47:8018/WebServer/postattention.ashx?appkey=YOUR_APP_KEY", sendContent , new OnEntityLoadCompleteListener<BaseInfo>() {

			@Override
			public void onError() {
				msg.arg1= 999;
				msg.obj= "网络错误";
			}
			
			@Override
			public void onEntityLoadComplete(BaseInfo entity) {
				System.out.println(entity.code+"----entity.code");
				// Only the exact string "200" counts as success, and info is then parsed as
				// VersionInfo JSON.
				if(entity.code.equals("200")) {
					msg.arg1=200;
					System.out.println("VersionTask/msg.arg=200");
					System.out.println(entity.info+"-------entity.info");
					msg.obj= CommonUtil.gson.fromJson(entity.info,VersionInfo.class);
					
					System.out.println("msg.obj的值--"+msg.obj);
					
				}else {
					System.out.println("1111111111");
					msg.arg1=0;
					msg.obj=entity.message;
					System.out.println("1111111112");
				}
				
			}

			@Override
			public void onError(BaseInfo entity) {
				// Integer.valueOf throws NumberFormatException if the server code is not numeric.
				msg.arg1=Integer.valueOf(entity.code);
				msg.obj=entity.message;
			}
		});
		
		return null;
	}
	
}
