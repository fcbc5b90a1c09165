/*
 * Static helpers used across the app: one shared Gson instance, logging that only happens in debug
 * builds, dp-to-pixel conversion and loading a bitmap from a file path.
 */
package com.belrania.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.belrania.haomesh.BuildConfig;
import com.google.gson.Gson;

import java.io.File;

/**
 * 公共工具方法
 */
public class CommonUtil {

	public static Gson gson = new Gson();

	public static void dispDebugInfo(String info) {
		if (BuildConfig.DEBUG) {
			Log.d("haomesh", info);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 7dp gives 10.5
		// + 0.5 = 11.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 读取本地图片, 文件不存在时返回null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		// decodeFile can still return null for a file it cannot decode.
		return BitmapFactory.decodeFile(path);
	}
}
