/*
 * Gives a page's JavaScript control of looping UI background music and short effect sounds. The
 * constructor loads seven clips into a SoundManager under indices 0 to 6. The music player is
 * created lazily and reused until it is stopped.
 */
package kr.co.dravitia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.webkit.JavascriptInterface;

import kr.co.dravitia.GleeBook.R;

@SuppressLint("SdCardPath")
public class AudioInterface {
	Context mContext;
	MediaPlayer bgmMp;
	private SoundManager soundMgr;
	
	public AudioInterface(Context c) {
		mContext = c;
		soundMgr = new SoundManager();
		soundMgr.initSounds(mContext);
		// These indices are the soundIdx values that scripts pass to playEffectSound.
		soundMgr.addSound(0, R.raw.bird);
		soundMgr.addSound(1, R.raw.book);
		soundMgr.addSound(2, R.raw.walk);
		soundMgr.addSound(3, R.raw.wind);
		soundMgr.addSound(4, R.raw.button);
		soundMgr.addSound(5, R.raw.water);
		soundMgr.addSound(6, R.raw.soosoo);
	}
	
	@JavascriptInterface
	public void playBGM(){
		try{
			// The player is created only once, so pausing and starting again resumes the same
			// track.
			if(bgmMp == null){
				bgmMp = MediaPlayer.create(mContext, R.raw.ui_bgm);
			}
			bgmMp.setLooping(true);
			bgmMp.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void stopBGM(){
		// After release, the player is set to null so that the next playBGM builds a new one.
		if(bgmMp != null){
			bgmMp.stop();
			bgmMp.release();
			bgmMp = null;
		}
	}

	@JavascriptInterface
	public void pauseBGM(){
		if(bgmMp != null){
			bgmMp.pause();
		}
	}

	@JavascriptInterface
	public void restartBGM(){
		// Resumes a paused player. If the player was stopped or never created, it starts from the
		// beginning.
		if(bgmMp != null){
			bgmMp.start();
		}else{
			playBGM();
		}
	}
	@JavascriptInterface
	public void playEffectSound(int soundIdx){
		soundMgr.playSound(soundIdx);
		Log.d("<uiEffectSound>", "called");
	}
}
