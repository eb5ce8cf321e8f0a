/*
 * Stand-in for the Zeemote game-pad SDK, which no registry serves: only the members that
 * quake3droid, Launcher, Game and QuakeView use. No Bluetooth: the pad's input enters through
 * Controller's own calls.
 */
package com.zeemote.zc;

import android.content.Context;

public class AndroidApplicationContext {
	private static Context context;

	public static void init(Context applicationContext) {
		context = applicationContext;
	}
}
