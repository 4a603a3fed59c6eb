/*
 * Keeps one row per book in the bookinfo table of a caller-supplied SQLiteDatabase, holding a
 * purchase flag and a download flag that default to 'N'. The table must exist before any other
 * method runs, since every query names bookinfo. The insert methods add rows and updateData
 * changes one column. selectData and selectDatas read rows back; selectDatas gives nulls when no
 * row exists, and flagDataCheck uses that to insert defaults. Column names from callers pass
 * through columnName before being spliced into SQL, while values travel as bound arguments.
 */
package kr.co.dravitia.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SqliteMgr {
	MySQLiteHelper helper;
	Context mContext;
	
	SQLiteDatabase db;
	
	/** (Book) Database Manager */
	public SqliteMgr(SQLiteDatabase db) {
		this.db = db;
	}
	
	public SqliteMgr(Context c, SQLiteDatabase db) {
		mContext = c;
		this.db = db;
	}
	
	/** DB Table 생성용 */
	public void createTable() {
		// There is no "if not exists", so a second run makes execSQL throw. Because bookname is
		// the primary key, a second insert for the same book also throws.
		String query = "create table bookinfo (bookname text primary key"
				+ ", bookpurchaseinfo text not null default 'N'"
				+ ", bookdowninfo text not null default 'N');";
		Log.d("createTable Query", query);
		db.execSQL(query);
	}
	
	/** 테이블 제거 */
	public void removeTable() {
		String query = "drop table bookinfo";
		Log.d("removeTable Query", query);
		db.execSQL(query);
	}
	
	/** (Book) DB data Insert 구매, 다운로드 둘 다 */
	public void insertData(String bookName, String bookPurchaseInfo, String bookDownInfo) {
		String query = "insert into bookinfo values(?, ?, ?);";
		Log.d("insertData Query", query);
		// String.valueOf turns a null argument into the text "null" rather than binding SQL NULL.
		db.execSQL(query, new Object[] {String.valueOf(bookName), String.valueOf(bookPurchaseInfo),
				String.valueOf(bookDownInfo)});
	}
	
	/** (Book) DB data Insert 구매여부 */
	public void insertData_bookPurchaseInfo(String bookName, String infoValue) {
		// The column left out takes its default 'N' from the table definition.
		String query = "insert into bookinfo (bookname, bookpurchaseinfo) values(?, ?);";
		Log.d("insertData Query", query);
		db.execSQL(query, new Object[] {String.valueOf(bookName), String.valueOf(infoValue)});
	}
	
	/** (Book) DB data Insert 다운로드여부 */
	public void insertData_bookDownInfo(String bookName, String infoValue) {
		String query = "insert into bookinfo (bookname, bookdowninfo) values(?, ?);";
		Log.d("insertData Query", query);
		db.execSQL(query, new Object[] {String.valueOf(bookName), String.valueOf(infoValue)});
	}
	
	/** (Book) DB data Insert 기본값 ('N', 'N') */
	public void insertDataDefault(String bookName) {
		String query = "insert into bookinfo values(?, 'N', 'N');";
		Log.d("insertData Query", query);
		db.execSQL(query, new Object[] {String.valueOf(bookName)});
	}
	
	/** (Book) DB 데이터 업데이트 */
	public void updateData(String bookName, String updateDataColumn, String updateData) {
		// Only the column name is concatenated, and columnName rejects any other name with
		// IllegalArgumentException; the new value and the book name are bound.
		String query = "update bookinfo set " + columnName(updateDataColumn)
				+ " = ? where bookname = ?;";
		Log.d("updateData Query", query);
		db.execSQL(query, new Object[] {String.valueOf(updateData), String.valueOf(bookName)});
	}
	
	/** (BOOK) DB X Column 데이터 select */
	public String selectData(String bookName, String selectedColumn) {
		// With no matching row the empty string is returned, so startDownload's equals("Y") check
		// treats an unknown book as not purchased.
		String flagData = "";
		
		String query = "select " + columnName(selectedColumn) + " from bookinfo where bookname = ?;";
		Log.d("selectData Query", query);
		Cursor result = db.rawQuery(query, new String[] {String.valueOf(bookName)});
		if(result.moveToFirst()) {
			flagData = result.getString( 0 );
			Log.d("Database get flagData", flagData);
		}
		result.close();
		Log.d("selectData Result", flagData);
		
		return flagData;
	}
	
	/** (Book) db 데이터 셀렉트 모든 데이터 */
	public String[] selectDatas(String bookName) {
		// Both slots stay null when no row matches. Indexes 1 and 2 follow the column order from
		// createTable, so flagData[0] is the purchase flag and flagData[1] is the download flag.
		String[] flagData = new String[2];
		
		String query = "select * from bookinfo where bookname = ?;";
		Log.d("selectData Query", query);
		Cursor result = db.rawQuery(query, new String[] {String.valueOf(bookName)});
		if(result.moveToFirst()) {
			flagData[0] = result.getString( 1 );
			flagData[1] = result.getString( 2 );
			Log.d("Database get flagData", flagData[0] + ", " + flagData[1]);
		}
		result.close();
		
		return flagData;
	}
	
	/** bookinfo 테이블의 컬럼명인지 확인 */
	private static String columnName(String column) {
		if ("bookname".equals(column) || "bookpurchaseinfo".equals(column)
				|| "bookdowninfo".equals(column)) {
			return column;
		}
		throw new IllegalArgumentException("unknown column: " + column);
	}

}
