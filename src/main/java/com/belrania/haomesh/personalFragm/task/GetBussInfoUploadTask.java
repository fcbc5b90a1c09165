/*
 * Posts the caller's sendContent to the user endpoint through ContentUploadTask; the result
 * reaches the Handler under what 2.
 */
package com.belrania.haomesh.personalFragm.task;

import android.os.Message;

/**
 * 修改企业信息(t=companyedit)
 */
public class GetBussInfoUploadTask extends ContentUploadTask {

	public GetBussInfoUploadTask(Message msg, String sendContent) {
		super(msg, "http://203.0.113.10:8018/WebServer/postuser.ashx", sendContent, 2);
	}
}
