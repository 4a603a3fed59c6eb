/*
 * Lets a page's script open a book, downloading it first when needed. If the book's extracted
 * folder already exists under <filesDir>/books, the main WebView loads the book's HTML from there.
 * Otherwise DownloadFileAsync fetches the file.
 */
package kr.co.dravitia.util;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;

import kr.co.dravitia.GleeBook.R;

public class DownloadInterface {
	Context mContext;
	SQLiteDatabase db;
	public DownloadInterface(Context c, SQLiteDatabase dataBase) {
		mContext = c;
		db = dataBase;
	}

	@JavascriptInterface
	public void startDownload(String url, final String fName, String bName) {
		// The folder name is derived the same way BookUnZip derives it, the file name up to its
		// first dot, so the existence check matches where installed books live.
		String selectedBookPath = mContext.getFilesDir().getAbsolutePath()+File.separator+"books"+File.separator+fName.substring(0, fName.indexOf("."));
		final String bookUrl = "file://"+selectedBookPath+File.separator+"appbooktest copy.html";
		// mContext must be an Activity whose layout contains R.id.webview. Otherwise the cast or
		// the later call fails.
		final WebView w = (WebView)((Activity)mContext).findViewById(R.id.webview);
		File selectedBook = new File(selectedBookPath);
		if(selectedBook.exists()) {
			Log.d("<book exists>", "ok!!");
			// Calls from JavaScript arrive on a WebView background thread, so the load is posted
			// to the view's UI thread.
			w.post(new Runnable() {
				@Override
				public void run() {
					w.loadUrl(bookUrl);
				}
			});
		} else {
			new DownloadFileAsync(mContext, fName, bName, db).execute(url,"1","1");
			Log.d("<upzip_dir_exists>", selectedBook.exists()+"");
		}
	}
}
