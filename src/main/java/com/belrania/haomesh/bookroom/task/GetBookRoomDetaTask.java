/*
 * Posts a detail request in the background and reports back through a Message taken from the
 * caller's Handler. The loader's listener writes the outcome into msg. On status 200, arg1 is 200
 * and obj holds the parsed BookRoomDetaInfo. Any other status gives 0 with the server message, an
 * entity error gives the server's code and message, and a network error gives 999 with an error
 * string. onPostExecute then sets what to 1 and sends whatever the listener has set by then to the
 * detail activity's handler on the UI thread.
 */
package com.belrania.haomesh.bookroom.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.bookroom.entity.BookRoomDetaInfo;
import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

public class GetBookRoomDetaTask extends AsyncTask<Void, Void, Void> {

	private Message msg;
	private String sendContent;
	private BookRoomDetaInfo brdInfo;
	public GetBookRoomDetaTask(Message msg,String sendContent){
		this.msg = msg;
		this.sendContent = sendContent;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.what = 1;
		msg.sendToTarget();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		String url = "http://203.0.113.10:8018/WebServer/postoffers.ashx?";
		conn.postDataFromSelf(url, sendContent, new OnEntityLoadCompleteListener<BaseInfo>() {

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
					System.out.println("走到了");
					brdInfo = CommonUtil.gson.fromJson(entity.info, BookRoomDetaInfo.class);
					msg.obj = brdInfo;
				}
				else{
					msg.arg1 = 0;
					msg.obj = entity.message;
					CommonUtil.dispDebugInfo("状态码错误！");
				}
			}
			
		});
		return null;
	}
}
