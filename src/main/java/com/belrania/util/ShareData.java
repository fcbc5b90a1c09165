/*
 * Static wrapper over one private SharedPreferences file named haomesh. init must run before any
 * getter or setter, because every one of them uses the stored instance.
 */
package com.belrania.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置信息(SharedPreferences)
 */
public class ShareData {

	private static SharedPreferences share;

	public static void init(Context context) {
		share = context.getSharedPreferences("haomesh", Context.MODE_PRIVATE);
	}

	public static String getShareStringData(String key) {
		// Missing keys read as an empty string here, and as false in the boolean getter.
		return share.getString(key, "");
	}

	public static void setShareStringData(String key, String value) {
		// commit writes synchronously before returning.
		share.edit().putString(key, value).commit();
	}

	public static boolean getShareBooleanData(String key) {
		return share.getBoolean(key, false);
	}

	public static void setShareBooleanData(String key, boolean value) {
		share.edit().putBoolean(key, value).commit();
	}
}
