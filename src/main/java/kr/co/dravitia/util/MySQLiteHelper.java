/*
 * Opens gleebook.db at schema version 1. On first open it creates the table through SqliteMgr. On
 * a version change it drops and recreates the table, so stored rows are not kept across upgrades.
 */
package kr.co.dravitia.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** GleeBook DB (bookinfo 테이블) 생성/업그레이드 */
public class MySQLiteHelper extends SQLiteOpenHelper {
	public MySQLiteHelper(Context context) {
		super(context, "gleebook.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		new SqliteMgr(db).createTable();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SqliteMgr sqlMgr = new SqliteMgr(db);
		sqlMgr.removeTable();
		sqlMgr.createTable();
	}
}
