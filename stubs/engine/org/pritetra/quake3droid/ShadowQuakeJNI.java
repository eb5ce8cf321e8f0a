/*
 * Stand-in for the native game engine (libquake3), which is not rebuilt: a Robolectric shadow of
 * quakeJNI that loads no library and keeps, in order, each call the engine gets with its
 * arguments, for the tests and the start to read, and logs it.
 */
package org.pritetra.quake3droid;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(quakeJNI.class)
public class ShadowQuakeJNI {
	/** Each call as its name and arguments, such as "queueKeyEvent 13 1". */
	private static final List<String> calls = new ArrayList<String>();
	public static QuakeAudio audio;

	private static synchronized void record(String call) {
		Log.d("quakeJNI", call);
		calls.add(call);
	}

	/** A copy of the calls so far, safe to read while the GL thread adds more. */
	public static synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	public static synchronized void clear() {
		calls.clear();
		audio = null;
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void setLibraryDirectory(String libraryDirectory) {
		record("setLibraryDirectory " + libraryDirectory);
	}

	@Implementation
	protected static void setAudio(QuakeAudio quakeAudio) {
		audio = quakeAudio;
		record("setAudio " + quakeAudio.getClass().getSimpleName());
	}

	@Implementation
	protected static void enableAudio(boolean enable) {
		record("enableAudio " + enable);
	}

	@Implementation
	protected static void enableLightmaps(boolean enable) {
		record("enableLightmaps " + enable);
	}

	@Implementation
	protected static void showFramerate(boolean show) {
		record("showFramerate " + show);
	}

	@Implementation
	protected static void initGame(int width, int height) {
		record("initGame " + width + " " + height);
	}

	@Implementation
	protected static void drawFrame() {
		record("drawFrame");
	}

	@Implementation
	protected static void queueKeyEvent(int key, int state) {
		record("queueKeyEvent " + key + " " + state);
	}

	@Implementation
	protected static void queueMotionEvent(int action, float x, float y, float pressure) {
		record("queueMotionEvent " + action + " " + x + " " + y + " " + pressure);
	}

	@Implementation
	protected static void queueTrackballEvent(int action, float x, float y) {
		record("queueTrackballEvent " + action + " " + x + " " + y);
	}
}
