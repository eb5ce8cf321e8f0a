package org.pritetra.quake3droid;

/**
 * JNI binding of the native game engine, libquake3. All input and drawing reach the engine
 * through these calls.
 */
public class quakeJNI {
	static {
		System.loadLibrary("quake3");
	}

	public static native void setLibraryDirectory(String libraryDirectory);
	public static native void setAudio(QuakeAudio audio);
	public static native void enableAudio(boolean enable);
	public static native void enableLightmaps(boolean enable);
	public static native void showFramerate(boolean show);
	public static native void initGame(int width, int height);
	public static native void drawFrame();
	public static native void queueKeyEvent(int key, int state);
	public static native void queueMotionEvent(int action, float x, float y, float pressure);
	public static native void queueTrackballEvent(int action, float x, float y);
}
