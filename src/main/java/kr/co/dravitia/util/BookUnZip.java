/*
 * Installs a downloaded book zip in the background while a spinner dialog that can't be cancelled
 * is shown. It looks for the zip under <filesDir>/books and extracts it there. On success it
 * deletes the zip, sets the book's bookdowninfo column to "Y" through SqliteMgr, and runs
 * flagDataCheck for the book. If the zip is missing, nothing is installed. Only the logs show the
 * outcome.
 */
package kr.co.dravitia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

public class BookUnZip extends AsyncTask<String, String, String>{
	private Context mContext;
	private ProgressDialog mDlg;
	private String fName, bName;
	SQLiteDatabase db;
	
	public BookUnZip(Context c, String fileName, String bookName, SQLiteDatabase dataBase) {
		mContext = c;
		fName = fileName;
		bName = bookName;
		db = dataBase;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is created in onPreExecute because that runs on the UI thread before
		// doInBackground starts.
		mDlg = new ProgressDialog(mContext);
		mDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDlg.setTitle("책을 설치합니다.");
		mDlg.setMessage("설치 진행중...");
		mDlg.setCancelable(false);
		mDlg.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		File bookZipFile = new File(mContext.getFilesDir().getAbsolutePath()+File.separator+"books"+File.separator+fName);
		String bookDir = mContext.getFilesDir().getAbsolutePath()+File.separator+"books";
		// The folder name is fName up to its first dot, so "book1.zip" gives books/book1. A name
		// with no dot makes indexOf return -1, and substring then throws.
		String selectedBookPath = mContext.getFilesDir().getAbsolutePath()+File.separator+"books"+File.separator+fName.substring(0, fName.indexOf("."));
		File upzipfileDir = new File(selectedBookPath);
		
		Log.d("<file_exists>", bookZipFile.getAbsolutePath()+" : "+bookZipFile.exists());
		if(bookZipFile.exists()) {
			try {
				// The archive is extracted into the books directory itself, not into
				// selectedBookPath. That path is used only for the cleanup and the logs.
				ZipUtils.unzip(bookZipFile.getAbsolutePath(), bookDir, false);
			} catch (Exception e) {
				e.printStackTrace();
				// 설치 실패: 풀다 만 책을 지우고 다운로드 표시를 하지 않아서 다음에 다시 받게 함
				deleteDir(upzipfileDir);
				bookZipFile.delete();
				return null;
			}
			// The zip is deleted, and the book marked as downloaded, only after extraction
			// succeeds.
			bookZipFile.delete();
			SqliteMgr sqlMgr = new SqliteMgr(db);
			sqlMgr.updateData(bName, "bookdowninfo", "Y");
			
			JavaScriptInterface jsInterface = new JavaScriptInterface(mContext, db);
			jsInterface.flagDataCheck(bName);
		}
			
		Log.d("<file_exists>", bookZipFile.getAbsolutePath()+" : "+bookZipFile.exists());
		Log.d("<unzip_dir_path>", upzipfileDir.getAbsolutePath());
		Log.d("<unzip_dir_exists>", upzipfileDir.exists()+"");
		return null;
	}

	/**
	 * Children are deleted first, depth first, because File.delete cannot remove a directory that
	 * still has contents.
	 */
	private static void deleteDir(File f) {
		File[] children = f.listFiles();
		if(children != null) {
			for(File child : children) {
				deleteDir(child);
			}
		}
		f.delete();
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is dismissed on the UI thread whether installation succeeded, failed or was
		// skipped.
		mDlg.dismiss();
		super.onPostExecute(result);
	}
}
