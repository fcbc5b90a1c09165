/*
 * Sends sendContent to the user endpoint via ContentUploadTask; the Handler receives the outcome
 * under what 2.
 */
package com.belrania.haomesh.personalFragm.task;

import android.os.Message;

/**
 * 新建关注分组(t=attgroupedit)
 */
public class GetGuanZhuGroupAddInfoUploadTask extends ContentUploadTask {

	public GetGuanZhuGroupAddInfoUploadTask(Message msg, String sendContent) {
		super(msg, "http://203.0.113.10:8018/WebServer/postuser.ashx", sendContent, 2);
	}
}
