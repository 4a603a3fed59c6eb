/*
 * Downloads one URL into a subfolder of the app's files directory on a background thread, while a
 * non-cancelable spinner dialog covers the UI. The background step returns null on success or an
 * error text on failure. onPostExecute picks the next step from that result and from bName. A book
 * download, which has a book name, goes to BookUnZip with the database. Any other download calls
 * playStart on the context, which must then be a MediaActivity.
 */
package kr.co.dravitia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.dravitia.GleeBook.MediaActivity;

/** 파일 다운로드. 책이면 다운로드 후 BookUnZip으로 설치하고, 동영상이면 MediaActivity에서 재생. */
public class DownloadFileAsync extends AsyncTask<String, String, String>{
	private Context mContext;
	private ProgressDialog mDlg;
	private String fName, bName, dirName;
	SQLiteDatabase db;

	/** 책 파일 다운로드 (files/books/fileName) */
	public DownloadFileAsync(Context c, String fileName, String bookName, SQLiteDatabase dataBase) {
		// Chains to the general constructor with dirName books, so the zip lands at
		// files/books/fileName.
		this(c, fileName, "books");
		bName = bookName;
		db = dataBase;
	}

	/** 파일 다운로드 (files/dirName/fileName) */
	public DownloadFileAsync(Context c, String fileName, String dirName) {
		mContext = c;
		fName = fileName;
		this.dirName = dirName;
	}

	@Override
	protected void onPreExecute() {
		mDlg = new ProgressDialog(mContext);
		mDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDlg.setTitle("파일을 다운로드합니다.");
		mDlg.setMessage("다운로드 진행중...");
		mDlg.setCancelable(false);
		mDlg.show();
		super.onPreExecute();
	}

	/** params[0] : 다운로드 URL. 실패하면 오류 메시지를 돌려줌. */
	@Override
	protected String doInBackground(String... params) {
		File dir = new File(mContext.getFilesDir().getAbsolutePath()+File.separator+dirName);
		// The folder is made on every run. outFile is the same path each time, so a repeated
		// download overwrites it.
		dir.mkdirs();
		File outFile = new File(dir, fName);
		try {
			HttpURLConnection conn = (HttpURLConnection)new URL(params[0]).openConnection();
			// A non-200 answer returns before any file is opened. For example, a missing book
			// yields "HTTP 404" and no file.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "HTTP " + conn.getResponseCode();
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(outFile);
			try {
				ZipUtils.copy(is, fos);
			} finally {
				fos.close();
				is.close();
			}
		} catch(Exception e) {
			// A partial file from a broken transfer is removed so it is not taken for a finished
			// download.
			outFile.delete();
			return e.toString();
		}
		Log.d("<download>", outFile.getAbsolutePath()+" : "+outFile.length());
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		mDlg.dismiss();
		super.onPostExecute(result);
		if(result != null) {
			Log.e("<download>", fName+" download failed : "+result);
			Toast.makeText(mContext, "다운로드 실패 : "+result, Toast.LENGTH_LONG).show();
		} else if(bName != null) {
			// bName is set only by the book constructor, so its presence selects installation over
			// playback.
			new BookUnZip(mContext, fName, bName, db).execute();
		} else {
			((MediaActivity)mContext).playStart();
		}
	}
}
