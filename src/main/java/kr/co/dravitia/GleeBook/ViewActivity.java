/*
 * Shows one book page in a WebView that is allowed to run JavaScript. The page URL comes from the
 * launching intent. Two Java objects are exposed to the page's scripts, VoiceManager and
 * JavaScriptManager. A single VoiceInterface is shared between the page and the activity
 * lifecycle. Its background music, voice and scene effect sounds pause with the activity, restart
 * on resume and stop on destroy. WebView state is saved and restored along with the activity.
 */
package kr.co.dravitia.GleeBook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.dravitia.util.JavaScriptInterface;
import kr.co.dravitia.util.VoiceInterface;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class ViewActivity extends Activity {
	WebView webView;
	VoiceInterface voiceInterface;
	
	String bookUrl = "";
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);
		super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}else{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		Intent intent = getIntent();
		// The launching intent must carry extras that include "bookUrl". If there are no extras at
		// all, getExtras() returns null and this line throws.
		bookUrl = intent.getExtras().getString("bookUrl");
		Log.d("<ViewActivity>","bookUrl : "+bookUrl);
		webView = (WebView)findViewById(R.id.webview_view);
		WebSettings setting = webView.getSettings();
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setLoadsImagesAutomatically(true);
		// File access lets the page load the book's local files. Universal access is turned off
		// below, so file pages can't read content from other origins.
		setting.setAllowFileAccess(true);
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		
		setting.setAllowFileAccess(true);
		setting.setAllowUniversalAccessFromFileURLs(false);
		setting.setSupportMultipleWindows(true);
		
		voiceInterface = new VoiceInterface(ViewActivity.this);
		webView.loadUrl(bookUrl);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		// Scripts in the page call this object by the name VoiceManager. It is the same instance
		// that the lifecycle methods below pause and stop.
		webView.addJavascriptInterface(voiceInterface, "VoiceManager");
		webView.addJavascriptInterface( new JavaScriptInterface(this),  "JavaScriptManager");
	}
	
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}

	// The WebView's history is stored in the activity bundle so that onRestoreInstanceState can
	// restore it after recreation.
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		webView.saveState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		webView.restoreState(savedInstanceState);
	}

	// All three sound channels are paused together so that no audio keeps playing behind a hidden
	// page.
	@Override
	protected void onPause() {
		super.onPause();
		voiceInterface.pauseBGM();
		voiceInterface.pauseVoice();
		voiceInterface.pauseSceneEffectSound();
	}

	@Override
	protected void onResume() {
		super.onResume();
		voiceInterface.restartBGM();
		voiceInterface.restartVoice();
		voiceInterface.restartSceneEffectSound();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		voiceInterface.stopBGM();
		voiceInterface.stopVoice();
		voiceInterface.stopSceneEffectSound();
		voiceInterface = null;
		// Loading a blank page stops any scripts or media still running in the book after its
		// sounds are stopped.
		webView.loadUrl("about:blank");
	}
}
