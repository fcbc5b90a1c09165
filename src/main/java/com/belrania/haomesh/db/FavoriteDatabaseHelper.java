/*
 * Creates the favorite table the first time SQLiteOpenHelper opens a database that lacks it; the
 * file name, cursor factory and schema version all come from the caller.
 */
package com.belrania.haomesh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏信息表 favorite(_id 信息编号, favoTitle 标题, favoDate 日期)
 */
public class FavoriteDatabaseHelper extends SQLiteOpenHelper {

	public FavoriteDatabaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is a TEXT primary key, so inserting a second row with the same id fails.
		db.execSQL("CREATE TABLE favorite (_id TEXT PRIMARY KEY, favoTitle TEXT, favoDate TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
