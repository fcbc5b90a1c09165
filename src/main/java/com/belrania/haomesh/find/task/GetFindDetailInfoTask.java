/*
 * Posts a request body in the background and parses the reply into one detail object, reporting
 * through a caller-supplied Message. arg1 carries 200 on success, 0 for another server code, the
 * error entity's code, or 999 on network failure. onPostExecute only sends the Message. what is
 * set to the detail activity's constant on the success path only, and otherwise keeps the value
 * the caller's Message already had.
 */
package com.belrania.haomesh.find.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.find.FindDetailActivity;
import com.belrania.haomesh.find.entity.FindDetailInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

public class GetFindDetailInfoTask extends AsyncTask<Void,Void,Void>{
	private Message msg;
	private String sendContent;
	private FindDetailInfo findDetailInfo;
	
	public GetFindDetailInfoTask(Message msg, String sendContent) {
		this.msg = msg;
		this.sendContent=sendContent;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.sendToTarget();
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader conn=new HttpUrlConnectionLoader();
		conn.postDataFromSelf("http://203.0.113.10:8018/WebServer/postoffers.ashx", sendContent, new OnEntityLoadCompleteListener<BaseInfo>() {

			@Override
			public void onError() {
				msg.arg1 = 999;
				msg.obj = "网络错误";
			}

			@Override
			public void onError(BaseInfo entity) {
				// A non-numeric entity.code makes Integer.valueOf throw NumberFormatException.
				msg.arg1 = Integer.valueOf(entity.code);
				msg.obj = entity.message;
			}

			@Override
			public void onEntityLoadComplete(BaseInfo entity) {
				if(entity.code.equals("200")){
					msg.arg1 = 200;
					msg.what=FindDetailActivity.FIND_GET_DETAIL_INFO;
					// entity.info is parsed as a single JSON object, not a list.
					findDetailInfo=CommonUtil.gson.fromJson(entity.info, FindDetailInfo.class);
					msg.obj = findDetailInfo;
					System.out.println("msg.obj的值--"+msg.obj);
				}else{
					msg.arg1 = 0;
					msg.obj = entity.message;
				}
			}
		});
		return null;
	}

}
