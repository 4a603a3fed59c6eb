/*
 * Hosts the app's menu in a WebView. On creation it starts the splash screen, opens the database
 * and copies the bundled ui and books asset trees into the app's files directory. It then wires
 * three JavaScript bridges into the page, loads the home menu and starts background music. The
 * database handle and the JavaScriptInterface are shared with the bridges and with the purchase
 * path, which records a paid book in the database and asks the bridge to refresh the menu flags.
 * onDestroy stops the music and closes that shared database.
 */
package kr.co.dravitia.GleeBook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import billing.BillingStandIn;
import kr.co.dravitia.util.AudioInterface;
import kr.co.dravitia.util.DownloadInterface;
import kr.co.dravitia.util.JavaScriptInterface;
import kr.co.dravitia.util.MySQLiteHelper;
import kr.co.dravitia.util.SqliteMgr;
import kr.co.dravitia.util.ZipUtils;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity {
	WebView webView;
	SQLiteDatabase db;
	AudioInterface audioInterface;
	JavaScriptInterface jsInterface;
	BillingStandIn billing = new BillingStandIn();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The splash starts before any setup below, so it is the first intent waiting in the
		// started-activity queue.
		startActivity(new Intent(this, GleeSplashActivity.class));

		db = new MySQLiteHelper(this).getWritableDatabase();
		// A failed copy is only logged, and startup goes on to load whatever files are already in
		// place.
		try {
			// 메뉴(ui)와 샘플 책(books/sample)을 files 디렉토리에 설치
			copyAssets("ui");
			copyAssets("books");
		} catch(IOException e) {
			Log.e("<MainActivity>", "assets copy failed", e);
		}

		webView = (WebView)findViewById(R.id.webview);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setAllowUniversalAccessFromFileURLs(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());

		audioInterface = new AudioInterface(this);
		jsInterface = new JavaScriptInterface(this, db);
		// The same jsInterface instance is kept in a field so that InAppBuyItem_U can refresh the
		// menu flags through it.
		webView.addJavascriptInterface(jsInterface, "JavaScriptManager");
		webView.addJavascriptInterface(audioInterface, "AudioManager");
		webView.addJavascriptInterface(new DownloadInterface(this, db), "DownloadManager");
		jsInterface.goToHomeMenu();
		audioInterface.playBGM();
	}

	/** assets/path 아래의 파일을 files/path 아래로 복사 */
	private void copyAssets(String path) throws IOException {
		AssetManager assets = getAssets();
		// assets.list gives child names for a directory and an empty array for a file, so only
		// entries with children recurse. For example, ui/GleeBookUI recurses and
		// ui/GleeBookUI/GleeBookUI.html is copied.
		for(String name : assets.list(path)) {
			String child = path + File.separator + name;
			if(assets.list(child).length > 0) {
				copyAssets(child);
				continue;
			}
			File target = new File(getFilesDir(), child);
			// Creates the parent folders under files as needed. Existing files are overwritten on
			// every launch.
			target.getParentFile().mkdirs();
			InputStream in = assets.open(child);
			FileOutputStream out = new FileOutputStream(target);
			try {
				ZipUtils.copy(in, out);
			} finally {
				out.close();
				in.close();
			}
		}
	}

	/** 책 구매. 결제되면 구매 플래그를 'Y'로 바꾸고 메뉴를 갱신 */
	public void InAppBuyItem_U(String item) {
		// The purchase answers paid or unpaid synchronously. Only a paid answer sets the item's
		// bookpurchaseinfo column to Y and re-notifies the menu.
		if(billing.purchase(item)) {
			new SqliteMgr(db).updateData(item, "bookpurchaseinfo", "Y");
			jsInterface.flagDataCheck(item);
		} else {
			Toast.makeText(this, "구매가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	/** 기기의 구글 계정 이름 (없으면 "") */
	public String getGoogleAccount(Context c) {
		Account[] accounts = AccountManager.get(c).getAccountsByType("com.google");
		// Only the first Google account is used. With none registered, the empty string is
		// returned.
		return accounts.length > 0 ? accounts[0].name : "";
	}

	public void bgmStop() {
		audioInterface.stopBGM();
	}

	public void bgmStart() {
		audioInterface.playBGM();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Music stops before the shared database is closed.
		audioInterface.stopBGM();
		db.close();
	}
}
