/*
 * Tests how Launcher manages /sdcard/quake3. It plants the shipped configs, keeps the player name
 * in baseq3/execname.cfg and splices it into q3config.cfg, and restores configs on request. It
 * also checks the resolution file and intent that Start Game writes, device-dependent defaults,
 * the game pad menu and the keyboard menu item.
 */
package org.pritetra.quake3droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class LauncherTest extends AppTest {
	/** The shipped config, as Launcher reads it, with Bob's name spliced in. */
	private static String namedBob() throws IOException {
		// Trimmed, because the spliced file Launcher writes equals the asset without its
		// surrounding whitespace.
		return asset("q3config.cfg").trim().replace("seta name \"Player\"", "seta name \"Bob\"");
	}

	@Test
	public void firstLaunchPlantsConfigsAndAsksForName() throws Exception {
		Launcher launcher = launch();
		assertTrue(launcher.findViewById(R.id.btnStartGame).isShown());
		// The first launch writes a marker file and copies the shipped config to baseq3 only. It
		// puts the autoexec for the default screen into both folders.
		assertEquals("3.1washere", read("baseq3/donotdelete"));
		assertEquals(asset("q3config.cfg"), read("baseq3/q3config.cfg"));
		assertFalse(exists("NoGhost/q3config.cfg"));
		assertEquals("Updated CFG...", ShadowToast.getTextOfLatestToast());
		assertEquals(asset("autoexec-hvga.cfg"), read("baseq3/autoexec.cfg"));
		assertEquals(asset("autoexec-hvga.cfg"), read("NoGhost/autoexec.cfg"));
		assertEquals("Set your in-game name:", shadowOf(dialog()).getMessage());
	}

	@Test
	public void laterLaunchKeepsChangedConfigAndReplacesMissingOne() throws Exception {
		launch();
		// A config that is already present is left as it is; only a missing one is copied again.
		write("baseq3/q3config.cfg", "bind x \"+attack\"\nseta name \"Zed\"");
		launch();
		assertEquals("bind x \"+attack\"\nseta name \"Zed\"", read("baseq3/q3config.cfg"));
		new File("/sdcard/quake3/baseq3/q3config.cfg").delete();
		launch();
		assertEquals(asset("q3config.cfg"), read("baseq3/q3config.cfg"));
	}

	@Test
	public void autoexecFollowsScreenSize() throws Exception {
		// Screen size picks the autoexec: 400 by 240 dp gives the wqvga file, 800 by 480 dp the
		// plain one, and the default screen the hvga one.
		RuntimeEnvironment.setQualifiers("w400dp-h240dp");
		launch();
		assertEquals(asset("autoexec-wqvga.cfg"), read("baseq3/autoexec.cfg"));
		assertEquals(asset("autoexec-wqvga.cfg"), read("NoGhost/autoexec.cfg"));
		RuntimeEnvironment.setQualifiers("w800dp-h480dp");
		launch();
		assertEquals(asset("autoexec.cfg"), read("baseq3/autoexec.cfg"));
		assertEquals(asset("autoexec.cfg"), read("NoGhost/autoexec.cfg"));
	}

	@Test
	public void nameIsSavedAndSplicedIntoConfig() throws Exception {
		launch();
		// A valid answer is stored as a name line in execname.cfg and replaces the name line of
		// the config.
		answer("Bob");
		assertEquals("name \"Bob\"", read("baseq3/execname.cfg"));
		assertEquals(namedBob(), read("baseq3/q3config.cfg"));
		assertEquals("Your name has been set as Bob.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blankOrQuotedNameIsRefused() throws Exception {
		launch();
		// Neither an empty name nor one with a quote writes execname.cfg or changes the config.
		answer("");
		assertEquals("Name left blank, not set.", ShadowToast.getTextOfLatestToast());
		launch();
		answer("B\"ob");
		assertEquals("Name cannot contain quotes, not set.", ShadowToast.getTextOfLatestToast());
		assertFalse(exists("baseq3/execname.cfg"));
		assertEquals(asset("q3config.cfg"), read("baseq3/q3config.cfg"));
	}

	@Test
	public void laterLaunchSplicesSavedNameOrAsksAgainWhenItIsBroken() throws Exception {
		launch();
		AlertDialog firstQuestion = dialog();
		write("baseq3/execname.cfg", "name \"Bob\"");
		launch();
		// With a valid saved name, the second launch asks nothing, so the latest dialog is still
		// the first one, and the saved name is spliced in.
		assertSame(firstQuestion, dialog());
		assertEquals(namedBob(), read("baseq3/q3config.cfg"));
		write("baseq3/execname.cfg", "name \"B\"ob\"");
		// A saved name with an inner quote makes Launcher delete the file and ask for the name
		// again.
		launch();
		assertNotSame(firstQuestion, dialog());
		assertFalse(exists("baseq3/execname.cfg"));
	}

	@Test
	public void savedNameIsSplicedIntoMovedNoGhostConfigAndIntoConfigWithoutName() throws Exception {
		launch();
		write("baseq3/execname.cfg", "name \"Bob\"");
		write("NoGhost/q3config.cfg", "bind x \"+attack\"\nseta name \"Zed\"");
		// A config found in NoGhost is moved to baseq3 with its name line replaced.
		launch();
		assertEquals("bind x \"+attack\"\nseta name \"Bob\"", read("baseq3/q3config.cfg"));
		assertFalse(exists("NoGhost/q3config.cfg"));
		write("baseq3/q3config.cfg", "bind x \"+attack\"");
		// A config without a name line gets one appended after a newline.
		launch();
		assertEquals("bind x \"+attack\"\nseta name \"Bob\"", read("baseq3/q3config.cfg"));
	}

	@Test
	public void changeNameShowsCurrentNameAndSetsNewOne() throws Exception {
		launch();
		write("baseq3/execname.cfg", "name \"Ann\"");
		Launcher launcher = launch();
		// The dialog's field starts with the saved name.
		launcher.findViewById(R.id.btnChangeName).performClick();
		assertEquals("Ann", ((EditText) shadowOf(dialog()).getView()).getText().toString());
		answer("Bob");
		assertEquals("name \"Bob\"", read("baseq3/execname.cfg"));
		assertEquals(namedBob(), read("baseq3/q3config.cfg"));
	}

	@Test
	public void restoreConfigOnYesOnly() throws Exception {
		Launcher launcher = launch();
		write("baseq3/q3config.cfg", "changed");
		write("NoGhost/q3config.cfg", "changed");
		launcher.findViewById(R.id.btnRestoreCfg).performClick();
		// No leaves the changed files. Yes copies the shipped config into both folders and
		// confirms with a dialog.
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("changed", read("baseq3/q3config.cfg"));
		launcher.findViewById(R.id.btnRestoreCfg).performClick();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(asset("q3config.cfg"), read("baseq3/q3config.cfg"));
		assertEquals(asset("q3config.cfg"), read("NoGhost/q3config.cfg"));
		assertEquals("Done!", shadowOf(dialog()).getMessage());
	}

	@Test
	public void startGameWritesResolutionAndStartsGameWithSettings() throws Exception {
		RuntimeEnvironment.setQualifiers("w800dp-h480dp");
		Launcher launcher = launch();
		((CheckBox) launcher.findViewById(R.id.chkEnableSound)).setChecked(true);
		((CheckBox) launcher.findViewById(R.id.chkShowFramerate)).setChecked(true);
		launcher.findViewById(R.id.btnStartGame).performClick();
		// For this 800 by 480 dp screen the height written is 400. The fps display follows the
		// framerate box, the frame cap is 125, and both folders get the same text.
		String resolution = "r_customwidth \"800\"\nr_customheight \"400\"\ncg_drawfps \"1\"\ncom_maxfps \"125\"";
		assertEquals(resolution, read("baseq3/customresolution.cfg"));
		assertEquals(resolution, read("NoGhost/customresolution.cfg"));
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Game.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("sound", false));
		assertTrue(intent.getBooleanExtra("showfps", false));
		assertFalse(intent.getBooleanExtra("lightmaps", true));
		// Launcher closes itself after starting Game.
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void namedDevicesGetLightmapsOrFastSky() throws Exception {
		assertFalse(((CheckBox) launch().findViewById(R.id.chkEnableLightmaps)).isChecked());
		// The device name decides some defaults: one named device starts with lightmaps checked,
		// and another gets a 30 fps cap plus r_fastsky in the resolution file.
		ShadowBuild.setDevice("crespo");
		assertTrue(((CheckBox) launch().findViewById(R.id.chkEnableLightmaps)).isChecked());
		ShadowBuild.setDevice("passion");
		launch().findViewById(R.id.btnStartGame).performClick();
		assertTrue(read("baseq3/customresolution.cfg").endsWith("cg_drawfps \"0\"\ncom_maxfps \"30\"\nr_fastsky \"1\""));
	}

	@Test
	public void controllerMenuConnectsAndHoldsWakeLockUntilDisconnect() {
		Launcher launcher = launch();
		launcher.findViewById(R.id.btnController).performClick();
		// Confirming the controller dialog connects the pad and takes a wake lock. A battery
		// report is logged, reopening the dialog offers Disconnect, and confirming that releases
		// the lock.
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		((quake3droid) launcher.getApplication()).getController().reportBattery(42);
		assertTrue(ShadowLog.getLogsForTag("quake3droid").stream().anyMatch(l -> l.msg.equals("Battery Level: 42")));
		launcher.findViewById(R.id.btnController).performClick();
		assertEquals("Disconnect", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void toggleKeyboardMenuItem() {
		Launcher launcher = launch();
		InputMethodManager imm = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Item 0 toggles the soft keyboard: the first click shows it and the second hides it.
		shadowOf(launcher).clickMenuItem(0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		shadowOf(launcher).clickMenuItem(0);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
