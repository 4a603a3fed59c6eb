/*
 * Wraps a SoundPool of up to seven simultaneous streams on the music stream. initSounds must run
 * before addSound and playSound. Each sound is looked up by a caller-chosen index mapped to the
 * pool's sample id.
 */
package kr.co.dravitia.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/** UI 효과음 (SoundPool) */
public class SoundManager {
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private Context mContext;

	@SuppressWarnings("deprecation")
	public void initSounds(Context c) {
		mContext = c;
		mSoundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
	}

	public void addSound(int index, int soundId) {
		mSoundPoolMap.put(index, mSoundPool.load(mContext, soundId, 1));
	}

	public void playSound(int index) {
		// An index never passed to addSound gives a null lookup, and unboxing it throws
		// NullPointerException. Sounds play at full volume with no loop and at normal rate.
		mSoundPool.play(mSoundPoolMap.get(index), 1f, 1f, 1, 0, 1f);
	}
}
