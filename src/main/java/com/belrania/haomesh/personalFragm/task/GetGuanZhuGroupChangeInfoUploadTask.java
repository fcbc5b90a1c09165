/*
 * Sends sendContent to the user endpoint via ContentUploadTask, reporting back to the Handler
 * under what 4.
 */
package com.belrania.haomesh.personalFragm.task;

import android.os.Message;

/**
 * 修改关注分组名(t=attgroupname)
 */
public class GetGuanZhuGroupChangeInfoUploadTask extends ContentUploadTask {

	public GetGuanZhuGroupChangeInfoUploadTask(Message msg, String sendContent) {
		super(msg, "http://203.0.113.10:8018/WebServer/postuser.ashx", sendContent, 4);
	}
}
