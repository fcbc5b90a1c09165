/*
 * Fetches a list of demand records off the UI thread and delivers it through a caller-supplied
 * Message. doInBackground posts sendContent to a fixed URL. The listener sets arg1 to 200, 0, 999
 * or the server's numeric code, and puts either the decoded list or an error String in obj.
 * onPostExecute then sets msg.what from the caller's type and sends msg to its target Handler.
 */
package com.belrania.haomesh.personalFragm.task;

import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.entity.FindInfo;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;
import com.belrania.util.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 获取需求单列表操作
 */
public class PersonalGetFindListTask extends AsyncTask<Void, Void, Void> {

	private Message msg;
	private String sendContent;
	private int type;	//为了方便各种类型判别

	/**
	 * Starts empty but is replaced by Gson's result on success, so msg.obj never holds this
	 * initial instance.
	 */
	private ArrayList<FindInfo> findInfoList = new ArrayList<FindInfo>();
	
	public PersonalGetFindListTask(Message msg, String sendContent, int operType) {
		this.msg = msg;
		this.sendContent = sendContent;
		this.type = operType;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.what = type; //方便分类
		msg.sendToTarget();
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader httpUrlConnectionLoader = new HttpUrlConnectionLoader();
		String urlPath = "http://203.0.113.10:8018/WebServer/postoffers.ashx";
		httpUrlConnectionLoader.postDataFromSelf(urlPath, sendContent, 
				new OnEntityLoadCompleteListener<BaseInfo>() {
					@Override
					public void onEntityLoadComplete(BaseInfo entity) {
						if (entity.code.equals("200")) { //成功
							msg.arg1 = 200; //方便显示
							// A TypeToken is needed because ArrayList<FindInfo> has no class
							// literal; with a raw ArrayList, Gson would fill the list with maps
							// instead of FindInfo objects.
							Type findInfoListType = new TypeToken<ArrayList<FindInfo>>(){}.getType();
							findInfoList = CommonUtil.gson.fromJson(entity.info, findInfoListType);
							msg.obj = findInfoList;
						}
						else { //失败
							msg.arg1 = 0; //方便显示
							msg.obj = entity.message; //传输错误信息
							CommonUtil.dispDebugInfo("状态码错误！");
						}
					}
					
					@Override
					public void onError() {
						msg.arg1 = 999; //方便显示
						msg.obj = "网络错误"; //传输错误信息
						CommonUtil.dispDebugInfo("网络错误！");
					}
					
					@Override
					public void onError(BaseInfo entity) {
						msg.arg1 = Integer.valueOf(entity.code);
						msg.obj = entity.message;
					}
				});
		return null;
	}

}
