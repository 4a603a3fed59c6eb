/*
 * Drives the book flows end to end through the app's JavaScript bridges. It covers buying,
 * downloading and installing a book from the local BookServer, and failed and truncated downloads.
 * It also covers opening books in ViewActivity with their sounds, and downloading then replaying
 * the prologue movie in MediaActivity. Background work is awaited with waitFor. Started activities
 * are taken from the main activity's intent queue, so the splash intent from onCreate is popped
 * first wherever a later intent is checked.
 */
package kr.co.dravitia.GleeBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.BillingStandIn;
import kr.co.dravitia.util.DownloadInterface;
import kr.co.dravitia.util.JavaScriptInterface;
import kr.co.dravitia.util.VoiceInterface;

public class BookTest extends AppTest {
	/**
	 * Billing answers paid only between the two setPaidForTest calls. paid is static, so the
	 * finally block keeps later calls unpaid even if InAppBilling throws.
	 */
	void buy(String book) {
		js().callScript(book);
		BillingStandIn.setPaidForTest(true);
		try {
			js().InAppBilling(book);
		} finally {
			BillingStandIn.setPaidForTest(false);
		}
	}

	/**
	 * Takes the next intent the menu started and checks that it targets ViewActivity with the
	 * expected bookUrl extra. It then builds that activity from the same intent.
	 */
	ActivityController<ViewActivity> openStartedBook(String bookUrl) {
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(bookUrl, started.getStringExtra("bookUrl"));
		return Robolectric.buildActivity(ViewActivity.class, started).setup();
	}

	@Test
	public void boughtBookDownloadsInstallsAndThenOpens() throws Exception {
		serveBook("book1");
		buy("book1");
		js().startDownload("book1.zip", "book1");
		// Waits until the menu shows both the purchase and the download flag as Y.
		waitFor(() -> "javascript:menuSettingCall('Y', 'Y')".equals(lastUrl()));
		// The zip entry book1/audio/voice/v1.mp3 lands under files/books, and the downloaded zip
		// itself is gone afterwards.
		assertTrue(new File(files("books/book1/audio/voice/v1.mp3")).isFile());
		assertFalse(new File(files("books/book1.zip")).exists());
		shadowOf(main).getNextStartedActivity(); // the splash
		// With the book installed, the same call opens it instead of downloading it again.
		js().startDownload("book1.zip", "book1");
		openStartedBook("file://" + files("books/book1/book1.html"));
	}

	@Test
	public void failedDownloadInstallsNothingAndSetsNoFlag() throws Exception {
		buy("book9");
		js().startDownload("book9.zip", "book9");
		// No zip is served yet, so the server answers 404 and the download shows a toast. No file,
		// no folder and no download flag result.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(new File(files("books/book9.zip")).exists());
		assertFalse(new File(files("books/book9")).exists());
		assertEquals("javascript:menuSettingCall('Y', 'N')", lastUrl());
		// an archive cut short is not installed or flagged either, so the next try fetches it again
		serveBook("book9");
		File zip = new File(serverFolder.getRoot(), "bookfiles/book9.zip");
		// Keeps only the first half of the archive, so the download itself succeeds but the
		// unpacking cannot. For example, 300 bytes become 150.
		Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), (int) zip.length() / 2));
		js().startDownload("book9.zip", "book9");
		// Ends once the downloaded zip has been removed and the latest dialog is closed.
		waitFor(() -> !new File(files("books/book9.zip")).exists() && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(new File(files("books/book9")).exists());
		assertEquals("javascript:menuSettingCall('Y', 'N')", lastUrl());
	}

	@Test
	public void downloadManagerDownloadsFromTheGivenUrlAndLoadsTheBookInTheMenu() throws Exception {
		serveBook("book2");
		js().callScript("book2");
		DownloadInterface downloads = (DownloadInterface) shadowOf(menu()).getJavascriptInterface("DownloadManager");
		// bookserver.example is reached through the proxy settings from AppTest, so
		// /bookfiles/book2.zip is served from the temporary folder.
		downloads.startDownload("http://bookserver.example/bookfiles/book2.zip", "book2.zip", "book2");
		waitFor(() -> "javascript:menuSettingCall('N', 'Y')".equals(lastUrl()));
		// A second call for an installed book loads its page into the menu WebView itself rather
		// than starting an activity.
		downloads.startDownload("http://bookserver.example/bookfiles/book2.zip", "book2.zip", "book2");
		assertEquals("file://" + files("books/book2/appbooktest copy.html"), lastUrl());
		assertFalse(menu().getSettings().getAllowUniversalAccessFromFileURLs());
	}

	@Test
	public void readingOpensTheBookPausesItsSoundsAndReturnsToTheMenu() {
		shadowOf(main).getNextStartedActivity(); // the splash
		js().sampleBookRead("book1");
		ActivityController<ViewActivity> book = openStartedBook("file://" + files("books/sample/book1.html"));
		WebView page = (WebView) book.get().findViewById(R.id.webview_view);
		assertEquals("file://" + files("books/sample/book1.html"), shadowOf(page).getLastLoadedUrl());
		assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs()); // a book page reads no other file or site
		// This file need not exist, because AppTest's media info provider makes every source a 1 s
		// clip.
		String bgm = files("books/book1/audio/bgm/b.mp3");
		((VoiceInterface) shadowOf(page).getJavascriptInterface("VoiceManager")).playBGM("b.mp3", "book1");
		// Pausing the book activity must stop its music, and resuming must start it again.
		book.pause();
		assertTrue(playing(bgm).isEmpty());
		book.resume();
		assertFalse(playing(bgm).isEmpty());
		((JavaScriptInterface) shadowOf(page).getJavascriptInterface("JavaScriptManager")).returnMenu();
		assertTrue(book.get().isFinishing());
		book.destroy();
		assertTrue(playing(bgm).isEmpty());
	}

	@Test
	public void bookSoundsPlayFromTheBooksAudioFolders() {
		shadowOf(main).getNextStartedActivity(); // the splash
		js().bookViewCall("file://" + files("books/book1/book1.html"));
		ActivityController<ViewActivity> book = openStartedBook("file://" + files("books/book1/book1.html"));
		VoiceInterface voice = (VoiceInterface) shadowOf((WebView) book.get().findViewById(R.id.webview_view))
				.getJavascriptInterface("VoiceManager");
		String audio = files("books/book1/audio/");
		voice.playVoice("v1.mp3", "book1");
		voice.playSceneEffectSound("s.mp3", "book1");
		// Two channels given the same file give two separate players.
		voice.playEffectSound("e", "book1", "effect1");
		voice.playEffectSound("e", "book1", "effect6");
		assertFalse(playing(audio + "voice/v1.mp3").isEmpty());
		// The scene effect sound plays from the bgm folder and loops.
		assertTrue(playing(audio + "bgm/s.mp3").get(0).isLooping());
		assertEquals(2, playing(audio + "effect/e.mp3").size());
		voice.stopVoice();
		voice.stopSceneEffectSound();
		// all stops every effect channel at once.
		voice.stopEffectSound("all");
		assertTrue(playing(audio + "voice/v1.mp3").isEmpty());
		assertTrue(playing(audio + "bgm/s.mp3").isEmpty());
		assertTrue(playing(audio + "effect/e.mp3").isEmpty());
	}

	@Test
	public void movieDownloadsOncePlaysAndClosesWhenDone() throws Exception {
		File movie = new File(serverFolder.getRoot(), "movie/prolog.mp4");
		movie.getParentFile().mkdirs();
		Files.write(movie.toPath(), new byte[] {0, 1, 2});
		shadowOf(main).getNextStartedActivity(); // the splash
		js().moviePlayerCall();
		assertEquals(MediaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		String path = files("movie/prolog.mp4");
		// The first run downloads the movie before playing it. The second run must play the saved
		// copy.
		for (int run = 0; run < 2; run++) {
			MediaActivity media = Robolectric.buildActivity(MediaActivity.class).setup().get();
			SurfaceView surface = (SurfaceView) media.findViewById(R.id.surface);
			// The test fires surfaceCreated on each registered callback itself.
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(surface.getHolder());
			}
			if (run == 0) {
				waitFor(() -> !playing(path).isEmpty());
				movie.delete(); // the second run plays the saved file without the server's copy
			}
			assertFalse(playing(path).isEmpty());
			// Two seconds outrun the 1 s clip, so completion has fired and the activity finishes.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
			assertTrue(media.isFinishing());
		}
	}
}
