/*
 * Stand-in for the Zeemote game-pad SDK, which no registry serves: only the members that
 * quake3droid, Launcher, Game and QuakeView use. No Bluetooth: the pad's input enters through
 * Controller's own calls.
 */
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class ControllerEvent {
	private final Controller controller;

	public ControllerEvent(Controller controller) {
		this.controller = controller;
	}

	public Controller getController() {
		return controller;
	}
}
