/*
 * Checks the menu side of MainActivity through its bridges. It covers startup order and installed
 * assets, the purchase and download flags reported to the page, menu navigation URLs, unpaid and
 * paid purchases, and menu sounds. menuMusic finds the started player for R.raw.ui_bgm among the
 * players AppTest records, and returns null when the music is off.
 */
package kr.co.dravitia.GleeBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import billing.BillingStandIn;
import kr.co.dravitia.util.AudioInterface;

public class MainActivityTest extends AppTest {
	MediaPlayer menuMusic() {
		for (MediaPlayer player : players) {
			ShadowMediaPlayer shadow = shadowOf(player);
			if (shadow.getSourceResId() == R.raw.ui_bgm && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
				return player;
			}
		}
		return null;
	}

	@Test
	public void startShowsSplashInstallsAndLoadsTheMenuAndPlaysMusic() {
		// The splash is the first started activity, and the sample book is copied from assets
		// before the home menu loads.
		assertEquals(GleeSplashActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new File(files("books/sample/book1.html")).isFile());
		assertEquals("file://" + files("ui/GleeBookUI/GleeBookUI.html"), lastUrl());
		assertNotNull(shadowOf(menu()).getJavascriptInterface("AudioManager"));
		assertNotNull(shadowOf(menu()).getJavascriptInterface("DownloadManager"));
		assertTrue(menuMusic().isLooping());
	}

	@Test
	public void menuFlagsStartAsNoAndAColumnIsSetToYes() {
		js().callScript("book1");
		assertEquals("javascript:menuSettingCall('N', 'N')", lastUrl());
		// Calling flagDataCheck again must not add a second row, so the column update below
		// changes the one row.
		js().flagDataCheck("book1"); // the row is inserted once only
		js().flagDataCheckTest("book1", "bookdowninfo");
		assertEquals("javascript:menuSettingCall('N', 'Y')", lastUrl());
		// A column name that is not a plain flag column is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> js().flagDataCheckTest("book1", "bookname = 'x', bookpurchaseinfo"));
	}

	@Test
	public void menuNavigationLoadsMenusAndBooks() {
		js().moveMenu("OtherUI", "other.html");
		assertEquals("file://" + files("ui/OtherUI/other.html"), lastUrl());
		js().readBook("book1");
		assertEquals("file://" + files("books/book1/book1.html"), lastUrl());
		js().goToHomeMenu();
		assertEquals("file://" + files("ui/GleeBookUI/GleeBookUI.html"), lastUrl());
	}

	@Test
	public void buyingUnpaidLeavesFlagsAndPaidMarksTheBookBought() {
		js().callScript("book1");
		js().InAppBilling("book1");
		// Neither an unpaid purchase nor a download of an unbought book changes the flags. The
		// unpaid purchase also shows a toast.
		js().startDownload("book1.zip", "book1");
		assertEquals("javascript:menuSettingCall('N', 'N')", lastUrl());
		assertNotNull(ShadowToast.getLatestToast());
		BillingStandIn.setPaidForTest(true);
		try {
			js().InAppBilling("book1");
		} finally {
			BillingStandIn.setPaidForTest(false);
		}
		assertEquals("javascript:menuSettingCall('Y', 'N')", lastUrl());
	}

	@Test
	public void menuSoundsPlayEffectsAndTurnTheMusicOffAndOn() throws Exception {
		AudioInterface audio = (AudioInterface) shadowOf(menu()).getJavascriptInterface("AudioManager");
		audio.playEffectSound(4);
		// Reads AudioInterface.soundMgr and its mSoundPool by reflection to see that effect 4
		// played R.raw.button.
		assertTrue(shadowOf((SoundPool) field(field(audio, "soundMgr"), "mSoundPool")).wasResourcePlayed(R.raw.button));
		js().uiBgmStop();
		assertNull(menuMusic());
		js().uiBgmStart();
		assertNotNull(menuMusic());
	}

	/**
	 * getDeclaredField looks only at the runtime class and not its superclasses, so each field
	 * must be declared there.
	 */
	static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
