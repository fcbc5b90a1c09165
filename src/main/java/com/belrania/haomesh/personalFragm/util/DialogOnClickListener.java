/*
 * Single-method callback through which a dialog reports a click, passing itself as the
 * DialogInterface.
 */
package com.belrania.haomesh.personalFragm.util;

import android.content.DialogInterface;

public interface DialogOnClickListener {
	
	//对话框按钮点击事件
	public void negativeButton(DialogInterface dialog);
}
