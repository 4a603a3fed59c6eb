/*
 * Plays an intro video on a SurfaceView, keeping the screen on while it runs. onCreate picks a
 * "movie" folder under the app's private files directory and creates it. Once the drawing surface
 * exists, surfaceCreated either plays the local file or starts a download of it. Playback ends by
 * closing the activity. Pausing or destroying the activity releases the player.
 */
package kr.co.dravitia.GleeBook;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import kr.co.dravitia.util.DownloadFileAsync;

public class MediaActivity extends Activity implements SurfaceHolder.Callback{
	MediaPlayer mPlayer;
	SurfaceHolder mHolder;
	SurfaceView mVideo;
	
	File movieFile;
	String filePath = "", url = "";
	
	boolean hasActiveHolder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media);
		super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mVideo = (SurfaceView)findViewById(R.id.surface);
		mHolder = mVideo.getHolder();
		mHolder.addCallback(this);
		// Resolves to the app's internal files directory, for example <filesDir>/movie, so no
		// storage permission is involved.
		filePath = getFilesDir().getAbsolutePath()+File.separator+"movie";
		url = "http://media.example/movie/prolog.mp4";
		movieFile = new File(filePath);
		if(!movieFile.exists()){
			movieFile.mkdirs();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new player is built every time a surface is created, because onPause releases and
		// nulls the previous one.
		mPlayer = new MediaPlayer();
		movieFile = new File(filePath+File.separator+"prolog.mp4");
		Log.d("media", filePath+File.separator+"prolog.mp4"+" file_exists :"+movieFile.exists());
		if(!movieFile.exists()){
			// The file is missing, so the URL is handed to DownloadFileAsync with the file name
			// and "movie"; nothing in this method starts playback on that path.
			new DownloadFileAsync(this, "prolog.mp4","movie").execute(url,"1","1");
		}else{
			playStart();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	/**
	 * prepare() is synchronous and must follow setDataSource and setDisplay before start(). Any
	 * failure, including a null player, is caught and shown as a long toast.
	 */
	public void playStart(){
		try{
			mPlayer.setDataSource(filePath+File.separator+"prolog.mp4");
			mPlayer.setDisplay(mHolder);
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setOnCompletionListener(mComplete);
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), "error : "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * After stop() the player has to be prepared again before it can restart, so prepare() is
	 * called here.
	 */
	public void playStop(){
		if(mPlayer!=null){
			mPlayer.stop();
			try{
				mPlayer.prepare();
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * When the video ends, the activity closes.
	 */
	MediaPlayer.OnCompletionListener mComplete = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			surfaceDestroyed(mHolder);
			finish();
		}
	};

	/**
	 * The player is released as soon as the activity leaves the foreground, not only when it is
	 * destroyed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(mPlayer!=null){
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mPlayer!=null){
			mPlayer.release();
			mPlayer = null;
		}
	}
}
