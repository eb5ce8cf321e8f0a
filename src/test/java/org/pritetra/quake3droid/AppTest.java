/*
 * Base for the Robolectric tests of the app. Each test starts and ends with no /sdcard/quake3 and
 * an empty engine call record, so every file and call a test sees comes from that test. Games are
 * started from the intent Launcher's Start Game button builds, and engine calls are polled because
 * some arrive off the test thread.
 */
package org.pritetra.quake3droid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared set-up: a clean /sdcard/quake3 and engine record for each test, and helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Nine lengths that placePaks gives to pak0.pk3 to pak8.pk3 in order. GameTest shows that
	 * files of exactly these lengths let Game open its view, and DownloadTest shows that one file
	 * a byte short brings the download question back.
	 */
	static final long[] PAK_SIZES = {46853694, 374405, 7511182, 276305, 9600350, 191872, 7346884, 320873, 454478};

	@Before
	@After
	public void clearSdcard() throws IOException {
		if (new File("/sdcard/quake3").exists()) {
			// Files.walk lists a folder before its contents, so the reversed order deletes files
			// before their folders; File.delete fails on a folder that still holds files.
			Files.walk(Paths.get("/sdcard/quake3")).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
		ShadowQuakeJNI.clear();
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get("/sdcard/quake3/" + path)));
	}

	static void write(String path, String text) throws IOException {
		Files.write(Paths.get("/sdcard/quake3/" + path), text.getBytes());
	}

	static boolean exists(String path) {
		return new File("/sdcard/quake3/" + path).exists();
	}

	static String asset(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get("src/main/assets/" + name)));
	}

	/**
	 * The folder is made again because clearSdcard removed it. Only each file's length is set and
	 * nothing is written into the files.
	 */
	static void placePaks(long... sizes) throws IOException {
		new File("/sdcard/quake3/baseq3").mkdirs();
		for (int i = 0; i < sizes.length; i++) {
			try (RandomAccessFile pak = new RandomAccessFile("/sdcard/quake3/baseq3/pak" + i + ".pk3", "rw")) {
				pak.setLength(sizes[i]);
			}
		}
	}

	static Launcher launch() {
		return Robolectric.buildActivity(Launcher.class).setup().get();
	}

	/** The intent that Launcher's Start Game builds with the given check boxes checked. */
	static Intent startGameIntent(int... checkBoxIds) {
		Launcher launcher = launch();
		for (int id : checkBoxIds) {
			((CheckBox) launcher.findViewById(id)).setChecked(true);
		}
		launcher.findViewById(R.id.btnStartGame).performClick();
		// Drops the calls recorded while the launcher ran, so a Game built from the returned
		// intent records its calls from index 0, as GameTest's get(0) and subList(5, 10) assume.
		ShadowQuakeJNI.clear();
		return shadowOf(launcher).getNextStartedActivity();
	}

	static Game startGame(int... checkBoxIds) {
		return Robolectric.buildActivity(Game.class, startGameIntent(checkBoxIds)).setup().get();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Runs the work the click posted to the main looper before the caller checks files, toasts
		// or dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types text into the latest dialog's field and presses its positive button. */
	static void answer(String text) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
	}

	/** The engine's calls that start with prefix, once count of them have arrived or 5 s passed. */
	static List<String> awaitCalls(String prefix, int count) throws InterruptedException {
		List<String> found = new ArrayList<String>();
		// The sleep sits in the update clause, so the first check is immediate, and each pass
		// rebuilds found from a fresh copy, so nothing is counted twice. On timeout a shorter list
		// comes back and the caller's assertion fails rather than hanging.
		for (long end = System.currentTimeMillis() + 5000; found.size() < count && System.currentTimeMillis() < end; Thread.sleep(10)) {
			found.clear();
			for (String call : ShadowQuakeJNI.calls()) {
				if (call.startsWith(prefix)) {
					found.add(call);
				}
			}
		}
		return found;
	}

	/** A touch event with one pointer for each x, y pair, pointer ids from 0. */
	static MotionEvent touch(int action, float... xy) {
		// An odd trailing value has no partner and is dropped by the integer division.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		// All times, flags, device and source are 0 and both precisions are 1; pointer i has id i,
		// so index and id agree.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
