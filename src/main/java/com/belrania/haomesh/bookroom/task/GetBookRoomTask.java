/*
 * Fetches one page of list entries in the background and returns the result through a Message
 * obtained from the list activity's Handler. The loader's listener fills arg1 and obj. Success
 * gives 200 with an ArrayList<BookRoomInfo>, another status code gives 0 with the server message,
 * and an entity error gives the server's numeric code. A network error gives 999 with an error
 * string. onPostExecute stamps what with the operation type passed in, so one handler can tell an
 * initial load, a refresh and a next-page load apart.
 */
package com.belrania.haomesh.bookroom.task;

import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.belrania.haomesh.bookroom.entity.BookRoomInfo;
import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetBookRoomTask extends AsyncTask<Void, Void, Void> {

	private Message msg;
	private String sendContent;
	private ArrayList<BookRoomInfo> bookRoomInfo = new ArrayList<BookRoomInfo>();
	private int type = 0;
	public GetBookRoomTask(Message msg,String sendContent,int operType){
		this.msg = msg;
		this.sendContent = sendContent;
		this.type = operType;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.what = type;
		msg.sendToTarget();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		String url = "http://203.0.113.10:8018/WebServer/postoffers.ashx?";
		conn.postDataFromSelf(url, sendContent, new OnEntityLoadCompleteListener<BaseInfo>() {

			@Override
			public void onError() {
				System.out.println("eeee");
				msg.arg1 = 999;
				msg.obj = "网络错误";
				CommonUtil.dispDebugInfo("网络错误！");
			}

			@Override
			public void onError(BaseInfo entity) {
				System.out.println("aaa");
				msg.arg1 = Integer.valueOf(entity.code);
				msg.obj = entity.message;
			}

			@Override
			public void onEntityLoadComplete(BaseInfo entity) {
				if(entity.code.equals("200")){
					msg.arg1 = 200;
					// The TypeToken keeps the generic element type, so Gson builds BookRoomInfo
					// objects instead of plain maps.
					Type bookRoomInfoType = new TypeToken<ArrayList<BookRoomInfo>>() {}.getType();
					System.out.println("走到了");
					bookRoomInfo = CommonUtil.gson.fromJson(entity.info, bookRoomInfoType);
					msg.obj = bookRoomInfo;
					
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
