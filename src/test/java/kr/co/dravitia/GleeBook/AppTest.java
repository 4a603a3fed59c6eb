package kr.co.dravitia.GleeBook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import bookserver.BookServer;
import kr.co.dravitia.util.JavaScriptInterface;

/** The app as the host starts it (MainActivity built by Robolectric), with the book server stand-in behind the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Rule
	public TemporaryFolder serverFolder = new TemporaryFolder();
	BookServer server;
	ActivityController<MainActivity> controller;
	MainActivity main;
	final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void startApp() throws IOException {
		// Port 0 lets the system pick a free port, which is read back by port().
		server = new BookServer(serverFolder.getRoot(), 0);
		// HttpURLConnection sends plain http through this proxy, so any http URL the app asks for
		// reaches the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// the host's part: every sound is a 1 s clip, and a call in a wrong state is an error event as on a device
		// (but inside Robolectric's own MediaPlayer.create(), which walks through the states itself); each player is kept
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			if (!StackWalker.getInstance().walk(frames -> frames.anyMatch(f -> f.getClassName().equals("android.media.MediaPlayer")
					&& f.getMethodName().equals("create")))) {
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			}
			// Every player is kept, so playing() can look through them even after they stop.
			players.add(player);
		});
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	WebView menu() {
		return (WebView) main.findViewById(R.id.webview);
	}

	JavaScriptInterface js() {
		return (JavaScriptInterface) shadowOf(menu()).getJavascriptInterface("JavaScriptManager");
	}

	String lastUrl() {
		// Idling first lets loads posted to the main looper take effect before the URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(menu()).getLastLoadedUrl();
	}

	String files(String path) {
		return main.getFilesDir().getAbsolutePath() + File.separator + path;
	}

	/** The players that play the given file now. */
	List<MediaPlayer> playing(String path) {
		List<MediaPlayer> playing = new ArrayList<>();
		for (MediaPlayer player : players) {
			ShadowMediaPlayer shadow = shadowOf(player);
			if (DataSource.toDataSource(path).equals(shadow.getDataSource())
					&& shadow.getState() == ShadowMediaPlayer.State.STARTED) {
				playing.add(player);
			}
		}
		return playing;
	}

	/** Runs the main looper until the background work gives the condition (10 s at most). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms make the 10 s. Idling each round runs the AsyncTask results posted
		// to the main looper.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** A book zip as the server holds it: name/name.html and name/audio/voice/v1.mp3. */
	void serveBook(String name) throws IOException {
		// The server serves this folder by path, so the zip is fetched as /bookfiles/<name>.zip.
		File zip = new File(serverFolder.getRoot(), "bookfiles/" + name + ".zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.putNextEntry(new ZipEntry(name + "/" + name + ".html"));
			out.write("<html><body>page 1</body></html>".getBytes("UTF-8"));
			out.putNextEntry(new ZipEntry(name + "/audio/voice/v1.mp3"));
			out.write(new byte[] {1, 2, 3});
		}
	}
}
