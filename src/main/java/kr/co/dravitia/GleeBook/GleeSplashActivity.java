/*
 * Shows the splash layout, then posts a task on a Handler that closes this activity itself three
 * seconds later.
 */
package kr.co.dravitia.GleeBook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class GleeSplashActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glee_splash);
		Handler handler = new Handler();
		// The delay is in milliseconds, so 3000 keeps the splash up for three seconds.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}
}
