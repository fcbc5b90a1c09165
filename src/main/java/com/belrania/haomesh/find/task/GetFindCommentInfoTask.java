/*
 * Posts a request body to the server in the background and reports the outcome through a
 * caller-supplied Message. The response listener fills arg1 and obj. On success they get 200 and
 * the parsed comment list. For another code in a normal response they get 0 and the server
 * message. On an error response arg1 holds the entity's numeric code, and on a network failure it
 * holds 999 with an error text. onPostExecute then stamps what with the request type and sends the
 * message to its handler on the UI thread.
 */
package com.belrania.haomesh.find.task;

import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.find.entity.FindCommentInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetFindCommentInfoTask extends AsyncTask<Void,Void,Void>{
	private Message msg;
	private String sendContent;//发送给服务器的数据
	private int type;//请求类型
	/**
	 * Holds the last parsed list, which is also handed out as msg.obj.
	 */
	private ArrayList<FindCommentInfo> findCommentInfo=new ArrayList<FindCommentInfo>();
	
	
	public GetFindCommentInfoTask(Message msg, String sendContent,int operType) {
		this.msg = msg;
		this.sendContent=sendContent;
		this.type=operType;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.what = type;
		msg.sendToTarget();
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader conn=new HttpUrlConnectionLoader();
		conn.postDataFromSelf("http://203.0.113.10:8018/WebServer/postuser.ashx?", sendContent, new OnEntityLoadCompleteListener<BaseInfo>() {

			@Override
			public void onError() {
				msg.arg1 = 999;
				msg.obj = "网络错误";
				CommonUtil.dispDebugInfo("网络错误！");
			}

			@Override
			public void onError(BaseInfo entity) {
				// entity.code must be a decimal integer string; otherwise Integer.valueOf throws
				// NumberFormatException.
				msg.arg1 = Integer.valueOf(entity.code);
				msg.obj = entity.message;
			}

			@Override
			public void onEntityLoadComplete(BaseInfo entity) {
				if(entity.code.equals("200")){
					msg.arg1 = 200;
					Type findCommentInfoListType=new TypeToken<ArrayList<FindCommentInfo>>(){}.getType();
					// Parses entity.info as a JSON array of comment objects. The TypeToken keeps
					// the generic element type that a plain class literal would lose.
					findCommentInfo=CommonUtil.gson.fromJson(entity.info, findCommentInfoListType);
					msg.obj = findCommentInfo;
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
