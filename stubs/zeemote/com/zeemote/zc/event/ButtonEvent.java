/*
 * Stand-in for the Zeemote game-pad SDK, which no registry serves: only the members that
 * quake3droid, Launcher, Game and QuakeView use. No Bluetooth: the pad's input enters through
 * Controller's own calls.
 */
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class ButtonEvent extends ControllerEvent {
	private final int buttonId;
	private final int gameAction;

	public ButtonEvent(Controller controller, int buttonId, int gameAction) {
		super(controller);
		this.buttonId = buttonId;
		this.gameAction = gameAction;
	}

	public int getButtonID() {
		return buttonId;
	}

	public int getButtonGameAction() {
		return gameAction;
	}
}
