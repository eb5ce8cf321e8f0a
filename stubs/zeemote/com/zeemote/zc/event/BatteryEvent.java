/*
 * Stand-in for the Zeemote game-pad SDK, which no registry serves: only the members that
 * quake3droid, Launcher, Game and QuakeView use. No Bluetooth: the pad's input enters through
 * Controller's own calls.
 */
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class BatteryEvent extends ControllerEvent {
	private final int currentLevel;

	public BatteryEvent(Controller controller, int currentLevel) {
		super(controller);
		this.currentLevel = currentLevel;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}
}
