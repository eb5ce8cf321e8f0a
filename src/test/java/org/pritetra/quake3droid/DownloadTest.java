/*
 * Checks what Game does when pak files are missing or short: it asks to download them instead of
 * opening its view. Yes fetches every file through a local PakServer and then returns to Launcher;
 * no returns at once and writes nothing.
 */
package org.pritetra.quake3droid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import pakserver.PakServer;

public class DownloadTest extends AppTest {
	private static final String QUESTION = "You are missing PAKs. Would you like to download them now?";

	private static String launcherStartedBy(Game game) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		// Class name of the activity the game started, or null when it started none.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void yesDownloadsEveryPakFromServerAndReturnsToLauncher() throws Exception {
		File served = Files.createTempDirectory("paks").toFile();
		for (int i = 0; i < 9; i++) {
			// Each file gets its own length and letter, from 1000 bytes of 'a' for pak0 to 6600
			// bytes of 'i' for pak8, so a swapped or cut-off copy fails the byte comparison.
			byte[] bytes = new byte[1000 + i * 700];
			Arrays.fill(bytes, (byte) ('a' + i));
			Files.write(new File(served, "pak" + i + ".pk3").toPath(), bytes);
		}
		PakServer server = new PakServer(served, 0);
		// Routes the app's HTTP connections through the local server whatever host the download
		// URL names; PakServer answers full-URL request targets for this reason.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
		try {
			Game game = startGame();
			assertEquals(QUESTION, shadowOf(dialog()).getMessage());
			click(dialog(), AlertDialog.BUTTON_POSITIVE);
			// The download runs while the test thread polls, for up to 20 s, until the game
			// finishes. No .part file may remain afterwards.
			for (long end = System.currentTimeMillis() + 20000; !game.isFinishing() && System.currentTimeMillis() < end; ) {
				Thread.sleep(20);
			}
			for (int i = 0; i < 9; i++) {
				assertArrayEquals(Files.readAllBytes(new File(served, "pak" + i + ".pk3").toPath()), Files.readAllBytes(new File("/sdcard/quake3/baseq3/pak" + i + ".pk3").toPath()));
				assertFalse(exists("baseq3/pak" + i + ".part.pk3"));
			}
			assertEquals(Launcher.class.getName(), launcherStartedBy(game));
		} finally {
			server.stop();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void noReturnsToLauncherWithoutDownloading() {
		Game game = startGame();
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Launcher.class.getName(), launcherStartedBy(game));
		assertFalse(exists("baseq3/pak8.pk3"));
		assertFalse(exists("baseq3/pak8.part.pk3"));
	}

	@Test
	public void shortPakIsAskedForAgain() throws Exception {
		long[] sizes = PAK_SIZES.clone();
		// One byte under the expected length.
		sizes[3]--;
		placePaks(sizes);
		Game game = startGame();
		assertEquals(QUESTION, shadowOf(dialog()).getMessage());
		assertNull(game.findViewById(1));
	}
}
