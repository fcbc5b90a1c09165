/*
 * Holds the shared file path of the personal-centre background image, built once from the external
 * storage directory when the class loads.
 */
package com.belrania.util;

import android.os.Environment;

public class AppConst {

	/** 个人中心背景图片, ChangeBackActivity保存在此 */
	public static String PERSONAL_BG_PATH = Environment.getExternalStorageDirectory()
			+ "/haomesh/back.jpg";
}
