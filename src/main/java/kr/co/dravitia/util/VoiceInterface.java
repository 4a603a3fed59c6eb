/*
 * Plays book audio for pages shown in a WebView; every method except the constructor is annotated
 * @JavascriptInterface and drives one of nine MediaPlayer fields. Files are found under the app's
 * files directory at books/<bookName>/audio/ plus a voice, bgm or effect folder. One player serves
 * narration, one a looping background track, one a looping scene sound, and six are effect slots
 * chosen by key, so up to nine sounds can overlap. Each play method reuses its player after reset,
 * and each stop method releases it and sets the field to null. The next play call then creates a
 * new player, while pause and restart act only while the field is non-null.
 */
package kr.co.dravitia.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.File;

public class VoiceInterface {
	Context mContext;
	MediaPlayer bgmMp;
	MediaPlayer sceneEffectMp;
	MediaPlayer voiceMp;
	MediaPlayer EffectMp1;
	MediaPlayer EffectMp2;
	MediaPlayer EffectMp3;
	MediaPlayer EffectMp4;
	MediaPlayer EffectMp5;
	MediaPlayer EffectMp6;

	/** Sound 객체 생성자 */
	public VoiceInterface(Context c) {
		mContext = c;
		// All nine players start in MediaPlayer's idle state, so the first play call can go
		// straight to reset and setDataSource.
		bgmMp = new MediaPlayer();
		sceneEffectMp = new MediaPlayer();
		voiceMp = new MediaPlayer();
		EffectMp1 = new MediaPlayer();
		EffectMp2 = new MediaPlayer();
		EffectMp3 = new MediaPlayer();
		EffectMp4 = new MediaPlayer();
		EffectMp5 = new MediaPlayer();
		EffectMp6 = new MediaPlayer();
	}

	// ================================= Voice =================================
	@JavascriptInterface
	public void playVoice(String voiceFileName, String bookName) {
		StringBuffer voicePath = new StringBuffer();
		// For example, voiceFileName "p1.mp3" with bookName "story" gives
		// <filesDir>/books/story/audio/voice/p1.mp3; the name is used as given, with no extension
		// added.
		voicePath.append(mContext.getFilesDir().getAbsolutePath())
				.append(File.separator + "books")
				.append(File.separator + bookName)
				.append(File.separator + "audio")
				.append(File.separator + "voice")
				.append(File.separator + voiceFileName);
		Log.d("<VoiceInterface>", "voicePath : " + voicePath.toString());

		// stopVoice leaves the field null, so this recreates the player before use.
		if (voiceMp == null) {
			voiceMp = new MediaPlayer();
		}

		// Both branches end the same way, and the playing branch only stops first. reset must come
		// before setDataSource because MediaPlayer accepts a new source only in its idle state.
		if (voiceMp.isPlaying()) {
			voiceMp.stop();
			voiceMp.reset();
			try {
				voiceMp.setDataSource(voicePath.toString());
				voiceMp.prepare();
				voiceMp.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			voiceMp.reset();
			try {
				voiceMp.setDataSource(voicePath.toString());
				voiceMp.prepare();
				voiceMp.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 음성 멈추기
	@JavascriptInterface
	public void stopVoice() {
		// After release the field is null, so pauseVoice and restartVoice do nothing until
		// playVoice runs again.
		if (voiceMp != null) {
			voiceMp.pause();
			voiceMp.release();
			voiceMp = null;
		}
	}

	// 음성 일시정지
	@JavascriptInterface
	public void pauseVoice() {
		if (voiceMp != null) {
			voiceMp.pause();
		}
	}
	
	// 음성 재시작
	@JavascriptInterface
	public void restartVoice() {
		// start after pause resumes from the paused position.
		if (voiceMp != null) {
			voiceMp.start();
		}
	}

	// ================================= BGM =================================
	// 책의 BGM을 반복 재생
	@JavascriptInterface
	public void playBGM(String bgmFileName, String bookName) {
		StringBuffer bgmPath = new StringBuffer();
		bgmPath.append(mContext.getFilesDir().getAbsolutePath())
				.append(File.separator + "books")
				.append(File.separator + bookName)
				.append(File.separator + "audio")
				.append(File.separator + "bgm")
				.append(File.separator + bgmFileName);

		Log.d("<playBGM>", bgmPath.toString());
		try {
			if (bgmMp == null) {
				bgmMp = new MediaPlayer();
			}
			// Calling playBGM again replaces the current track at once, since reset stops whatever
			// was loaded.
			bgmMp.reset();
			bgmMp.setDataSource(bgmPath.toString());
			bgmMp.prepare();
			// Looping keeps the track running until stopBGM or pauseBGM is called.
			bgmMp.setLooping(true);
			bgmMp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void stopBGM() {
		if (bgmMp != null) {
			bgmMp.stop();
			bgmMp.release();
			bgmMp = null;
		}
	}
	
	@JavascriptInterface
	public void pauseBGM() {
		if (bgmMp != null) {
			bgmMp.pause();
		}
	}
	
	@JavascriptInterface
	public void restartBGM() {
		if (bgmMp != null) {
			bgmMp.start();
		}
	}

	// ================================= Sound =================================
	// 장면 내 사운드 호출을 위한 함수 (반복 재생)
	@JavascriptInterface
	public void playSceneEffectSound(String soundFileName, String bookName) {
		StringBuffer effectPath = new StringBuffer();
		// Scene sounds are read from the same audio/bgm folder as playBGM but use their own
		// player, so a scene loop and the background track can play together.
		effectPath.append(mContext.getFilesDir().getAbsolutePath())
				.append(File.separator + "books")
				.append(File.separator + bookName)
				.append(File.separator + "audio")
				.append(File.separator + "bgm")
				.append(File.separator + soundFileName);

		try {
			if (sceneEffectMp == null) {
				sceneEffectMp = new MediaPlayer();
			}
			if (sceneEffectMp.isPlaying()) {
				sceneEffectMp.stop();
				sceneEffectMp.reset();
				sceneEffectMp.setDataSource(effectPath.toString());
				sceneEffectMp.prepare();
				sceneEffectMp.setLooping(true);
				sceneEffectMp.start();
			} else {
				sceneEffectMp.reset();
				sceneEffectMp.setDataSource(effectPath.toString());
				sceneEffectMp.prepare();
				sceneEffectMp.setLooping(true);
				sceneEffectMp.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void stopSceneEffectSound() {
		if (sceneEffectMp != null) {
			sceneEffectMp.pause();
			sceneEffectMp.release();
			sceneEffectMp = null;
		}
	}
	
	@JavascriptInterface
	public void pauseSceneEffectSound() {
		if (sceneEffectMp != null) {
			sceneEffectMp.pause();
		}
	}
	
	@JavascriptInterface
	public void restartSceneEffectSound() {
		if (sceneEffectMp != null) {
			sceneEffectMp.start();
		}
	}

	// ================================= Effect =================================
	@JavascriptInterface
	public void playEffectSound(String soundFileName, String bookName,
			String key) {
		StringBuffer effectPath = new StringBuffer();
		// Unlike voice and bgm, ".mp3" is appended here: soundFileName "bell" with bookName
		// "story" gives .../books/story/audio/effect/bell.mp3.
		effectPath.append(mContext.getFilesDir().getAbsolutePath())
				.append(File.separator + "books")
				.append(File.separator + bookName)
				.append(File.separator + "audio")
				.append(File.separator + "effect")
				.append(File.separator + soundFileName + ".mp3");

		// Only the keys "effect1" to "effect6" select a player; any other key builds the path but
		// plays nothing, and a null key throws NullPointerException. Replaying the same key cuts
		// off that slot's current sound.
		if (key.equals("effect1")) {
			try {
				if (EffectMp1 == null) {
					EffectMp1 = new MediaPlayer();
				}
				if (EffectMp1.isPlaying()) {
					EffectMp1.stop();
					EffectMp1.reset();
					EffectMp1.setDataSource(effectPath.toString());
					EffectMp1.prepare();
					EffectMp1.start();
				} else {
					EffectMp1.reset();
					EffectMp1.setDataSource(effectPath.toString());
					EffectMp1.prepare();
					EffectMp1.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (key.equals("effect2")) {
			try {
				if (EffectMp2 == null) {
					EffectMp2 = new MediaPlayer();
				}
				if (EffectMp2.isPlaying()) {
					EffectMp2.stop();
					EffectMp2.reset();
					EffectMp2.setDataSource(effectPath.toString());
					EffectMp2.prepare();
					EffectMp2.start();
				} else {
					EffectMp2.reset();
					EffectMp2.setDataSource(effectPath.toString());
					EffectMp2.prepare();
					EffectMp2.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (key.equals("effect3")) {
			try {
				if (EffectMp3 == null) {
					EffectMp3 = new MediaPlayer();
				}
				if (EffectMp3.isPlaying()) {
					EffectMp3.stop();
					EffectMp3.reset();
					EffectMp3.setDataSource(effectPath.toString());
					EffectMp3.prepare();
					EffectMp3.start();
				} else {
					EffectMp3.reset();
					EffectMp3.setDataSource(effectPath.toString());
					EffectMp3.prepare();
					EffectMp3.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (key.equals("effect4")) {
			try {
				if (EffectMp4 == null) {
					EffectMp4 = new MediaPlayer();
				}
				if (EffectMp4.isPlaying()) {
					EffectMp4.stop();
					EffectMp4.reset();
					EffectMp4.setDataSource(effectPath.toString());
					EffectMp4.prepare();
					EffectMp4.start();
				} else {
					EffectMp4.reset();
					EffectMp4.setDataSource(effectPath.toString());
					EffectMp4.prepare();
					EffectMp4.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (key.equals("effect5")) {
			try {
				if (EffectMp5 == null) {
					EffectMp5 = new MediaPlayer();
				}
				if (EffectMp5.isPlaying()) {
					EffectMp5.stop();
					EffectMp5.reset();
					EffectMp5.setDataSource(effectPath.toString());
					EffectMp5.prepare();
					EffectMp5.start();
				} else {
					EffectMp5.reset();
					EffectMp5.setDataSource(effectPath.toString());
					EffectMp5.prepare();
					EffectMp5.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (key.equals("effect6")) {
			try {
				if (EffectMp6 == null) {
					EffectMp6 = new MediaPlayer();
				}
				if (EffectMp6.isPlaying()) {
					EffectMp6.stop();
					EffectMp6.reset();
					EffectMp6.setDataSource(effectPath.toString());
					EffectMp6.prepare();
					EffectMp6.start();
				} else {
					EffectMp6.reset();
					EffectMp6.setDataSource(effectPath.toString());
					EffectMp6.prepare();
					EffectMp6.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@JavascriptInterface
	public void stopEffectSound(String key) {
		// "all" releases every effect slot, and an unknown key does nothing. Each released slot is
		// recreated on its next playEffectSound call.
		if (key.equals("effect1")) {
			if (EffectMp1 != null) {
				EffectMp1.stop();
				EffectMp1.release();
				EffectMp1 = null;
			}
		} else if (key.equals("effect2")) {
			if (EffectMp2 != null) {
				EffectMp2.stop();
				EffectMp2.release();
				EffectMp2 = null;
			}
		} else if (key.equals("effect3")) {
			if (EffectMp3 != null) {
				EffectMp3.stop();
				EffectMp3.release();
				EffectMp3 = null;
			}
		} else if (key.equals("effect4")) {
			if (EffectMp4 != null) {
				EffectMp4.stop();
				EffectMp4.release();
				EffectMp4 = null;
			}
		} else if (key.equals("effect5")) {
			if (EffectMp5 != null) {
				EffectMp5.stop();
				EffectMp5.release();
				EffectMp5 = null;
			}
		} else if (key.equals("effect6")) {
			if (EffectMp6 != null) {
				EffectMp6.stop();
				EffectMp6.release();
				EffectMp6 = null;
			}
		} else if (key.equals("all")) {
			if (EffectMp1 != null) {
				EffectMp1.stop();
				EffectMp1.release();
				EffectMp1 = null;
			}
			if (EffectMp2 != null) {
				EffectMp2.stop();
				EffectMp2.release();
				EffectMp2 = null;
			}
			if (EffectMp3 != null) {
				EffectMp3.stop();
				EffectMp3.release();
				EffectMp3 = null;
			}
			if (EffectMp4 != null) {
				EffectMp4.stop();
				EffectMp4.release();
				EffectMp4 = null;
			}
			if (EffectMp5 != null) {
				EffectMp5.stop();
				EffectMp5.release();
				EffectMp5 = null;
			}
			if (EffectMp6 != null) {
				EffectMp6.stop();
				EffectMp6.release();
				EffectMp6 = null;
			}
		}
	}
}
