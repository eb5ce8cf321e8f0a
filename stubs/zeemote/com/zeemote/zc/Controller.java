/*
 * Stand-in for the Zeemote game-pad SDK, which no registry serves: only the members that
 * quake3droid, Launcher, Game and QuakeView use. No Bluetooth: the pad's input enters through
 * Controller's own calls.
 */
package com.zeemote.zc;

import com.zeemote.zc.event.BatteryEvent;
import com.zeemote.zc.event.ButtonEvent;
import com.zeemote.zc.event.ControllerEvent;
import com.zeemote.zc.event.DisconnectEvent;
import com.zeemote.zc.event.IButtonListener;
import com.zeemote.zc.event.IJoystickListener;
import com.zeemote.zc.event.IStatusListener;
import com.zeemote.zc.event.JoystickEvent;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Controller {
	private final int number;
	private boolean connected = false;
	private final List<IStatusListener> statusListeners = new CopyOnWriteArrayList<IStatusListener>();
	private final List<IButtonListener> buttonListeners = new CopyOnWriteArrayList<IButtonListener>();
	private final List<IJoystickListener> joystickListeners = new CopyOnWriteArrayList<IJoystickListener>();

	public Controller(int number) {
		this.number = number;
	}

	public void addStatusListener(IStatusListener listener) {
		statusListeners.add(listener);
	}

	public void addButtonListener(IButtonListener listener) {
		buttonListeners.add(listener);
	}

	public void addJoystickListener(IJoystickListener listener) {
		joystickListeners.add(listener);
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		connected = true;
		for (IStatusListener listener : statusListeners) {
			listener.connected(new ControllerEvent(this));
		}
	}

	public void disconnect() throws IOException {
		if (!connected) {
			return;
		}
		connected = false;
		for (IStatusListener listener : statusListeners) {
			listener.disconnected(new DisconnectEvent(this));
		}
	}

	// The pad's input, which the real SDK reads over Bluetooth.
	public void pressButton(int buttonId) {
		for (IButtonListener listener : buttonListeners) {
			listener.buttonPressed(new ButtonEvent(this, buttonId, 0));
		}
	}

	public void releaseButton(int buttonId) {
		for (IButtonListener listener : buttonListeners) {
			listener.buttonReleased(new ButtonEvent(this, buttonId, 0));
		}
	}

	/** Moves the stick to x, y, each from -100 to 100; negative y is up. */
	public void moveJoystick(int x, int y) {
		for (IJoystickListener listener : joystickListeners) {
			listener.joystickMoved(new JoystickEvent(this, x, y));
		}
	}

	/** Reports the pad's battery level. */
	public void reportBattery(int level) {
		for (IStatusListener listener : statusListeners) {
			listener.batteryUpdate(new BatteryEvent(this, level));
		}
	}
}
