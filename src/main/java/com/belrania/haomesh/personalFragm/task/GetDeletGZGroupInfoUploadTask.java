/*
 * Posts sendContent to the user endpoint through ContentUploadTask and reports the outcome with
 * what 3.
 */
package com.belrania.haomesh.personalFragm.task;

import android.os.Message;

/**
 * 删除关注分组(t=attgroupdel)
 */
public class GetDeletGZGroupInfoUploadTask extends ContentUploadTask {

	public GetDeletGZGroupInfoUploadTask(Message msg, String sendContent) {
		super(msg, "http://203.0.113.10:8018/WebServer/postuser.ashx", sendContent, 3);
	}
}
