/*
 * Stand-in for the Zeemote game-pad SDK, which no registry serves: only the members that
 * quake3droid, Launcher, Game and QuakeView use. No Bluetooth: the pad's input enters through
 * Controller's own calls.
 */
package com.zeemote.zc.ui.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.zeemote.zc.Controller;

import java.io.IOException;

public class ControllerAndroidUi {
	private final Context context;
	private final Controller controller;

	public ControllerAndroidUi(Context context, Controller controller) {
		this.context = context;
		this.controller = controller;
	}

	/** Shows a dialog that connects the controller, or disconnects it when it is connected. */
	public void showControllerMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Controller");
		if (controller.isConnected()) {
			builder.setMessage("A controller is connected.");
			builder.setPositiveButton("Disconnect", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						controller.disconnect();
					} catch (IOException e) {
						Log.d("ControllerAndroidUi", e.getMessage());
					}
				}
			});
		} else {
			builder.setMessage("No controller is connected.");
			builder.setPositiveButton("Connect", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					controller.connect();
				}
			});
		}
		builder.setNegativeButton("Cancel", null);
		builder.create().show();
	}
}
