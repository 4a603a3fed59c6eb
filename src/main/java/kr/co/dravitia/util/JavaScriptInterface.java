package kr.co.dravitia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;
import java.util.concurrent.ExecutionException;

import kr.co.dravitia.GleeBook.MainActivity;
import kr.co.dravitia.GleeBook.MediaActivity;
import kr.co.dravitia.GleeBook.R;
import kr.co.dravitia.GleeBook.ViewActivity;

/**
 * Bridge whose annotated methods are called from page JavaScript. It casts mContext to Activity,
 * MainActivity or ViewActivity, so each method works only when the hosting context is that
 * activity type.
 */
public class JavaScriptInterface {
	private Context mContext;
	SQLiteDatabase db;
	
	/** JavaScriptInterface 클래스 Constructor */
	public JavaScriptInterface(Context context) {
		mContext = context;
	}
	
	/** JavaScriptInterface 클래스 Constructor */
	public JavaScriptInterface(Context context, SQLiteDatabase db) {
		mContext = context;
		this.db = db;
	}
	
	/** 책의 플래그 값을 확인하여 UI 메뉴 설정 함수를 호출하는 메소드 */
	@JavascriptInterface
	public void callScript(String bName) {
		flagDataCheck(bName);
	}
	
	/** 특정 UI Menu를 호출하기 위한 메소드<br>
	*	파라미터 값으로 UI 디렉토리 명을 넘김. */
	@JavascriptInterface
	public void moveMenu(final String selectedUIDir, final String selectUI) {
		final WebView w = (WebView)((Activity)mContext).findViewById(R.id.webview);
		final String uiDir = mContext.getFilesDir().getAbsolutePath() + File.separator + "ui";
		// Bridge methods run on a background thread, but a WebView must be driven from the UI
		// thread, so the load is posted to the view.
		w.post(new Runnable() {
			public void run() {
				w.loadUrl("file://" + uiDir + File.separator + selectedUIDir + File.separator + selectUI);
			}
		});
	}
	
	/** 책의 파일명을 읽어 읽기 가능하게 해주는 메소드 */
	@JavascriptInterface
	public void readBook(final String bookName) {
		final WebView w = (WebView)((Activity)mContext).findViewById(R.id.webview);
		final String bookDir = mContext.getFilesDir().getAbsolutePath() + File.separator + "books";
		w.post(new Runnable() {
			public void run() {
				w.loadUrl("file://" + bookDir + File.separator + bookName
						+ File.separator + bookName + ".html");
			}
		});
	}
	
	/** <br>서버와 관계없이 DB Flag값 체크 후 페이지 값을 넘길 경우 사용하는 메소드.<br>
	 * [결제 정보, 다운로드 정보] 플래그 값을 SQLite에서 검색하여 javascript로 함수 호출. 호출 시 플래그 값을 인자로 넘김.
	 * 데이터가 없으면 기본값('N', 'N')으로 추가함.
	 * @param bookName 책 이름 */
	@JavascriptInterface
	public void flagDataCheck(String bookName) {
		final WebView w = (WebView)((Activity)mContext).findViewById(R.id.webview);
		SqliteMgr sqlMgr = new SqliteMgr(db);
		String[] flagData = sqlMgr.selectDatas(bookName);
		Log.d("DB Flag Data Info", "flagData.length : " + flagData.length
				+ " flagData[0] : " + flagData[0] + " flagData[1] : " + flagData[1]);
		// selectDatas leaves both elements null when the book has no row. A default 'N','N' row is
		// inserted and then re-read, so the script always receives flag values.
		if(flagData[0] == null) {
			sqlMgr.insertDataDefault(bookName);
			flagData = sqlMgr.selectDatas(bookName);
		}
		// Both flags are handed to menuSettingCall as single-quoted string arguments, purchase
		// flag first and download flag second.
		final String calledFunction = "javascript:menuSettingCall('" + flagData[0] + "', '" + flagData[1] + "')";
		w.post(new Runnable() {
			public void run() {
				w.loadUrl(calledFunction);
			}
		});
	}
	
	/** FlagData 테스트하기 위한 메소드 */
	@JavascriptInterface
	public void flagDataCheckTest(String bookName, String updateColumnName) {
		SqliteMgr sqlMgr = new SqliteMgr(db);
		sqlMgr.updateData(bookName, updateColumnName, "Y");
		flagDataCheck(bookName);
	}
	
	/** 샘플 책 보기 */
	@JavascriptInterface
	public void sampleBookRead(String bName) {
		// For example, bName "intro" opens files/books/sample/intro.html.
		String sampleBookUrl = "file://" + 
						mContext.getFilesDir().getAbsolutePath() + File.separator +
						"books" + File.separator + "sample" + 
						File.separator + bName + ".html";
		bookViewCall(sampleBookUrl);
	}
	
	/** BookFile Down Load하는 메소드<br>
	 *	@Parameter 1 : file name 호출하려는 책의 파일명
	 *	@Parameter 2 : book name 호출하려는 책의 제목. */
	@JavascriptInterface
	public void startDownload(String fName, String bName) {
		// The folder and page name is the text before the first dot. For example, "book1.zip"
		// gives books/book1/book1.html. A name with no dot makes indexOf return -1, and substring
		// throws.
		String bookFileName = fName.substring(0, fName.indexOf("."));
		String selectedBookPath = mContext.getFilesDir().getAbsolutePath() +
				File.separator + "books" + File.separator + bookFileName;
		String url = "http://bookserver.example/bookfiles/" + fName;
		final String bookUrl = "file://" + selectedBookPath + File.separator + bookFileName + ".html";
		File selectedBook = new File(selectedBookPath);
		Log.d("bookURL", bookUrl);
		// 책 구매 여부 확인
		SqliteMgr sqlMgr = new SqliteMgr(db);
		// selectData returns "" when no row exists, so an unknown book follows the not-purchased
		// branch.
		String purchaseInfo  = sqlMgr.selectData(bName, "bookpurchaseinfo");
		Log.d("<purchaseInfo>", "startDownload_purchaseInfo : " + purchaseInfo);
		
		// 책 구매 여부에 따른 동작
		if(purchaseInfo.equals("Y")) { // 책 구매 함.
			// 책이 이미 다운로드 되어 있는지 여부 확인
			if(selectedBook.exists()) {
				Log.d("<book exists>", "ok!!");
				bookViewCall(bookUrl);
			} else {
				DownloadFileAsync dfa = new DownloadFileAsync(mContext, fName, bName, db);
				dfa.execute(url, "1", "1");
				Log.d("<upzip_dir_exists>", selectedBook.exists()+"");
			}
		} else { // 책 구매 안 한 경우
			((MainActivity)mContext).InAppBuyItem_U(bName);
		}
	}
	
	/** 홈 메뉴로 가는 호출 함수 */
	@JavascriptInterface 
	public void goToHomeMenu() {
		// 파일 URL
		final String uiDirPath = mContext.getFilesDir().getAbsolutePath() +
				File.separator + "ui" + File.separator + "GleeBookUI" +
				File.separator + "GleeBookUI.html";
		
		// 메뉴 경로 호출.
		final WebView w = (WebView)((Activity)mContext).findViewById(R.id.webview);
		w.post(new Runnable() {
			public void run() {
				w.loadUrl("file://" + uiDirPath);
			}
		});
	}
	
	/** 동영상 플레이어 호출 함수. */
	@JavascriptInterface
	public void moviePlayerCall() {
		Intent i = new Intent(mContext, MediaActivity.class);
		mContext.startActivity(i);
	}
	
	/** mysql 연결 Test 하는 부분. 서버의 응답을 돌려줌. */
	@JavascriptInterface
	public String jspConnectionTest(String execute_code, String bookName) {
		RandomStringBuilder r = new RandomStringBuilder();
		String payload = r.putExcludedChar("0123456789").setLength(32).build();
		String testString = "";
		// get() blocks the calling bridge thread until the request finishes.
		try {
			if(execute_code.equals("payload_save"))
				testString = new mySqlConnection(mContext).execute("http://bookserver.example/jsp/andconn/jsontest.jsp",
						"payload_save", ((MainActivity)mContext).getGoogleAccount(mContext), payload, bookName).get();
			else if(execute_code.equals("verify"))
				testString = new mySqlConnection(mContext).execute("http://bookserver.example/jsp/andconn/jsontest.jsp",
						"verify", ((MainActivity)mContext).getGoogleAccount(mContext), bookName).get();
			Log.d("mySqlConnection_retrun_value", "mySqlConnection_retrun_value : " + testString);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// The result is "" for an unrecognised execute_code, or when the request was interrupted
		// or failed.
		return testString;
	}
	
	/** 구매 시스템 호출 */
	@JavascriptInterface
	public void InAppBilling(String item) {
		((MainActivity)mContext).InAppBuyItem_U(item);
	}
	
	/** 책 바로 보기 */
	@JavascriptInterface
	public void bookViewCall(String bookUrl) {
		// ViewActivity receives the page to show in the "bookUrl" extra.
		Intent i = new Intent(mContext, ViewActivity.class);
		i.putExtra("bookUrl", bookUrl);
		mContext.startActivity(i);
	}
	
	/** 메뉴로 복귀 */
	@JavascriptInterface
	public void returnMenu() {
		((ViewActivity)mContext).finish();
	}
	
	/** 백그라운드 뮤직 멈추기 */
	@JavascriptInterface 
	public void uiBgmStop() {
		((MainActivity)mContext).bgmStop();
	}
	
	/** 백그라운드 뮤직 시작하기 */
	@JavascriptInterface 
	public void uiBgmStart() {
		((MainActivity)mContext).bgmStart();
	}
}
