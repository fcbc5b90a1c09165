/*
 * Posts sendContent to the offers endpoint through ContentUploadTask, tagging the reply with
 * SiXinActivity.SIXIN_DELET_INFO so that activity's handler can tell it apart.
 */
package com.belrania.haomesh.personalFragm.task;

import android.os.Message;

import com.belrania.haomesh.personalFragm.view.SiXinActivity;

/**
 * 删除私信(t=delletter)
 */
public class GetDeletSiXinInfoUploadTask extends ContentUploadTask {

	public GetDeletSiXinInfoUploadTask(Message msg, String sendContent) {
		super(msg, "http://203.0.113.10:8018/WebServer/postoffers.ashx", sendContent, SiXinActivity.SIXIN_DELET_INFO);
	}
}
