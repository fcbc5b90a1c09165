/*
 * Posts sendContent off the main thread to fetch a FindDetailInfo and hands the outcome to the
 * caller's Message. The listener fills arg1 and obj, and onPostExecute sends the message without
 * touching what. As a result, what becomes 3 only on a 200 response, and on every other outcome it
 * keeps whatever value the caller set before starting the task.
 */
package com.belrania.haomesh.personalFragm.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.find.entity.FindDetailInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

public class GetFindlistDetailInfoTask extends AsyncTask<Void, Void, Void>{

	private Message msg;
	private String sendContent;
	private FindDetailInfo findDetailInfo ;
	public GetFindlistDetailInfoTask(Message msg,String sendContent){
		this.msg = msg;
		this.sendContent = sendContent;
	}
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.sendToTarget();
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		conn.postDataFromSelf("http://203.0.113.10:8018/WebServer/postoffers.ashx?", sendContent, new OnEntityLoadCompleteListener<BaseInfo>() {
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
				// Only the exact string "200" counts as success here; any other code delivered to
				// this callback yields arg1 0, with the server's message in obj.
				if(entity.code.equals("200")){
					msg.arg1 = 200;
					msg.what = 3;
					findDetailInfo = CommonUtil.gson.fromJson(entity.info, FindDetailInfo.class);
					msg.obj = findDetailInfo;
					
				}else{
					msg.arg1 = 0;
					msg.obj = entity.message;
				}	
			}
			
		});
		
		return null;
	}

}
