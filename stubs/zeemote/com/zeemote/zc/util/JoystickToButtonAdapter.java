/*
 * Stand-in for the Zeemote game-pad SDK, which no registry serves: only the members that
 * quake3droid, Launcher, Game and QuakeView use. No Bluetooth: the pad's input enters through
 * Controller's own calls.
 */
package com.zeemote.zc.util;

import com.zeemote.zc.event.ButtonEvent;
import com.zeemote.zc.event.IButtonListener;
import com.zeemote.zc.event.IJoystickListener;
import com.zeemote.zc.event.JoystickEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns stick moves into presses and releases of four direction buttons: up, down, left and right
 * have the game actions 1 to 4 and the button ids 4 to 7, above the pad's own buttons 0 to 3.
 */
public class JoystickToButtonAdapter implements IJoystickListener {
	private static final int THRESHOLD = 50;
	private static final int FIRST_BUTTON_ID = 4;
	private final boolean[] pressed = new boolean[4];
	private final List<IButtonListener> buttonListeners = new CopyOnWriteArrayList<IButtonListener>();

	public void addButtonListener(IButtonListener listener) {
		buttonListeners.add(listener);
	}

	public void joystickMoved(JoystickEvent event) {
		boolean[] held = { event.getY() < -THRESHOLD, event.getY() > THRESHOLD,
				event.getX() < -THRESHOLD, event.getX() > THRESHOLD };
		for (int i = 0; i < held.length; i++) {
			if (held[i] == pressed[i]) {
				continue;
			}
			pressed[i] = held[i];
			ButtonEvent button = new ButtonEvent(event.getController(), FIRST_BUTTON_ID + i, i + 1);
			for (IButtonListener listener : buttonListeners) {
				if (held[i]) {
					listener.buttonPressed(button);
				} else {
					listener.buttonReleased(button);
				}
			}
		}
	}
}
