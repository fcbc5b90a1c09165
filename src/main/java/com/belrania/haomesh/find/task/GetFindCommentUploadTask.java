/*
 * Posts a comment body to the server on a background thread and reports the outcome through a
 * caller-supplied Message. The listener records the outcome in arg1 and obj; onPostExecute then
 * sets what to FindCommentActivity.FC_GET_INFO_SUBMIT and sends the message, so its Handler sees
 * the result on the main thread.
 */
package com.belrania.haomesh.find.task;

import android.os.AsyncTask;
import android.os.Message;

import com.belrania.haomesh.entity.BaseInfo;
import com.belrania.haomesh.find.FindCommentActivity;
import com.belrania.net.HttpUrlConnectionLoader;
import com.belrania.net.OnEntityLoadCompleteListener;

/**
 * 发表评论(t=comments), 结果以what 4(FindCommentActivity.FC_GET_INFO_SUBMIT)送回
 */
public class GetFindCommentUploadTask extends AsyncTask<Void, Void, Void> {
	private Message msg;
	private String sendContent;

	public GetFindCommentUploadTask(Message msg, String sendContent) {
		this.msg = msg;
		this.sendContent = sendContent;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		msg.what = FindCommentActivity.FC_GET_INFO_SUBMIT;
		msg.sendToTarget();
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpUrlConnectionLoader conn = new HttpUrlConnectionLoader();
		conn.postDataFromSelf("http://203.0.113.10:8018/WebServer/postuser.ashx?", sendContent, new OnEntityLoadCompleteListener<BaseInfo>() {

			@Override
			public void onError() {
				// 999 marks a failure to reach the server, kept apart from the codes the server
				// sends.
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
				// Any reply code other than "200" becomes 0; the server message goes into obj
				// either way.
				msg.arg1 = entity.code.equals("200") ? 200 : 0;
				msg.obj = entity.message;
			}
		});
		return null;
	}
}
