/*
 * Tests Game and its QuakeView with every pak present. The tests drive the view's touch, key and
 * trackball handlers, the game pad, the renderer and the menu directly, then read the key and
 * motion calls that the engine receives through ShadowQuakeJNI. Those calls are awaited because
 * they can arrive off the test thread.
 */
package org.pritetra.quake3droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.zeemote.zc.Controller;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

public class GameTest extends AppTest {
	private Game game;
	private QuakeView view;

	@Before
	public void placeAllPaks() throws Exception {
		// All nine paks at their expected lengths, so Game skips the download question and builds
		// its view with id 1.
		placePaks(PAK_SIZES);
	}

	private void open() {
		game = startGame();
		view = (QuakeView) game.findViewById(1);
	}

	private void tap(int control) {
		BitmapObject bitmap = game.bitmapObject[control];
		float x = bitmap.x + bitmap.width / 2f, y = bitmap.y + bitmap.height / 2f;
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
	}

	private static List<String> keys(String... calls) {
		for (int i = 0; i < calls.length; i++) {
			// Rewrites the array in place into full recorded call strings, so keys("13 1") matches
			// "queueKeyEvent 13 1".
			calls[i] = "queueKeyEvent " + calls[i];
		}
		return Arrays.asList(calls);
	}

	@Test
	public void opensWithLaunchersSettingsAndPlacesControls() {
		game = startGame(R.id.chkEnableSound, R.id.chkShowFramerate);
		List<String> calls = ShadowQuakeJNI.calls();
		assertTrue(calls.get(0).matches("setLibraryDirectory /.*/lib"));
		// The set-up order right after setLibraryDirectory is the audio object, then the three
		// settings. Lightmaps is false because its box was left unchecked.
		assertEquals(Arrays.asList("setAudio QuakeAudio", "enableAudio true", "enableLightmaps false", "showFramerate true"), calls.subList(1, 5));
		assertTrue(game.findViewById(1) instanceof QuakeView);
		assertEquals(13, game.numberOfBitmaps);
		Rect screen = new Rect(0, 0, (int) game.screenWidth, (int) game.screenHeight);
		for (int i = 0; i < 13; i++) {
			assertTrue(Rect.intersects(screen, game.bitmapObject[i].posRect));
		}
	}

	@Test
	public void buttonsSendTheirKeys() throws Exception {
		open();
		// Crouch and scores are tapped twice each. The assertion shows that the first tap sends
		// only a press and the second tap the release, while each other button sends a press and a
		// release on every tap.
		int[] buttons = {game.shootButton, game.tauntButton, game.jumpButton, game.weaponNextButton, game.weaponPreviousButton, game.consoleButton, game.crouchButton, game.scoresButton, game.crouchButton, game.scoresButton};
		for (int button : buttons) {
			tap(button);
		}
		assertEquals(keys("13 1", "13 0", "102 1", "102 0", "32 1", "32 0", "47 1", "47 0", "91 1", "91 0", "340 1", "340 0", "99 1", "9 1", "99 0", "9 0"),
				awaitCalls("queueKeyEvent", 16));
	}

	@Test
	public void analogPadHoldsDirectionsAndMovesHub() throws Exception {
		open();
		BitmapObject back = game.bitmapObject[game.analogBack], hub = game.bitmapObject[game.analogHub];
		Rect rest = new Rect(hub.posRect);
		float x = back.x + back.width / 2f, y = back.y + back.height / 2f;
		// A finger a quarter width right of the pad's centre presses key 135, raises the hub
		// paint's alpha to 60 and moves the hub off its rest place.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x + back.width / 4f, y));
		assertEquals(60, game.analogHubPaint.getAlpha());
		assertNotEquals(rest, hub.posRect);
		// The later moves and the lift release 135, press 132 for the upward position and then
		// release it. Lifting also puts the alpha back to 30 and the hub back at rest.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - back.height / 4f));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, x, y - back.height / 4f));
		assertEquals(keys("135 1", "135 0", "132 1", "132 0"), awaitCalls("queueKeyEvent", 4));
		assertEquals(30, game.analogHubPaint.getAlpha());
		assertEquals(rest, hub.posRect);
	}

	@Test
	public void volumeAndKeyboardButtons() {
		open();
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		tap(game.volumeUpButton);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tap(game.volumeDownButton);
		tap(game.volumeDownButton);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tap(game.keyboardButton);
		assertTrue(shadowOf((InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}

	@Test
	public void touchOffControlsAimsAndSecondFingerAimsWhileFirstHoldsPad() throws Exception {
		open();
		float x = game.screenWidth / 2, y = game.screenHeight / 2;
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		// A finger on no control reaches the engine as motion events at its own position.
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
		BitmapObject back = game.bitmapObject[game.analogBack];
		float padX = back.x + back.width * 0.75f, padY = back.y + back.height / 2f;
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, padX, padY));
		// The second finger, index 1, goes down while the first holds the pad. ACTION_POINTER_DOWN
		// is 5, and index 1 shifted by 8 adds 256, giving the 261 the engine receives.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, padX, padY, x, y));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, padX, padY, x + 10, y));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, padX, padY, x + 10, y));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, padX, padY));
		String at = " " + x + " " + y + " 1.0", moved = " " + (x + 10) + " " + y + " 1.0";
		// The pad finger sends no motion events, only key 135, and the second finger's lift
		// arrives as action 1 at its moved place.
		assertEquals(Arrays.asList("queueMotionEvent 0" + at, "queueMotionEvent 2" + at, "queueMotionEvent 1" + at,
				"queueMotionEvent 261" + at, "queueMotionEvent 2" + at, "queueMotionEvent 2" + moved, "queueMotionEvent 1" + moved),
				awaitCalls("queueMotionEvent", 7));
		assertEquals(keys("135 1", "135 0"), awaitCalls("queueKeyEvent", 2));
	}

	@Test
	public void keysAndTrackballReachEngine() throws Exception {
		open();
		view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		view.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// The menu key is not handled, so the view returns false, and it sends nothing to the
		// engine.
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		view.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		// Search sends the same 340 as the console button and leaves that control marked as
		// pressed.
		assertEquals(1, game.bitmapObject[game.consoleButton].isPressed);
		view.onTrackballEvent(touch(MotionEvent.ACTION_MOVE, 0.5f, -1f));
		assertEquals(keys("97 1", "97 0", "27 1", "134 1", "340 1"), awaitCalls("queueKeyEvent", 5));
		assertEquals(Arrays.asList("queueTrackballEvent 2 0.5 -1.0"), awaitCalls("queueTrackballEvent", 1));
	}

	@Test
	public void gamePadButtonsAndStickReachEngine() throws Exception {
		open();
		// The game pad held by the application. Buttons 0 to 3 give 99, 13, 32 and 47. The stick
		// moves up, down, right and left give 132 pressed and released, 133 pressed and released,
		// then 100 pressed, 97 pressed and 100 released.
		Controller pad = ((quake3droid) game.getApplication()).getController();
		for (int id = 0; id < 4; id++) {
			pad.pressButton(id);
			pad.releaseButton(id);
		}
		pad.moveJoystick(0, -100);
		pad.moveJoystick(0, 100);
		pad.moveJoystick(100, 0);
		pad.moveJoystick(-100, 0);
		assertEquals(keys("99 1", "99 0", "13 1", "13 0", "32 1", "32 0", "47 1", "47 0",
				"132 1", "132 0", "133 1", "133 0", "100 1", "97 1", "100 0"), awaitCalls("queueKeyEvent", 15));
	}

	@Test
	public void rendererStartsEngineOnceAndRedrawsHubAsCountersSay() {
		open();
		QuakeRenderer renderer = ReflectionHelpers.getField(view, "mQuakeRenderer");
		// A 320 by 470 surface starts the engine with width and height swapped, as initGame 470
		// 320. The 800 by 480 change that follows starts nothing more.
		renderer.onSurfaceChanged(null, 320, 470);
		renderer.onSurfaceChanged(null, 800, 480);
		// A redrawAnalog of 1 survives three frames and reads 0 after the fourth.
		game.redrawAnalog = 1;
		for (int frame = 0; frame < 3; frame++) {
			renderer.onDrawFrame(null);
		}
		assertEquals(1, game.redrawAnalog);
		renderer.onDrawFrame(null);
		assertEquals(0, game.redrawAnalog);
		// Index 5 follows the five set-up calls, and initGame comes once, before the four frames.
		assertEquals(Arrays.asList("initGame 470 320", "drawFrame", "drawFrame", "drawFrame", "drawFrame"), ShadowQuakeJNI.calls().subList(5, 10));
		// A fresh renderer on a square surface passes its size unswapped.
		new QuakeRenderer(game).onSurfaceChanged(null, 480, 480);
		assertTrue(ShadowQuakeJNI.calls().contains("initGame 480 480"));
	}

	@Test
	public void menuTypesCommandsAndTogglesKeyboard() throws Exception {
		open();
		// Menu item 1 types a command as key events: 32 events, then 13 and 340 pressed, the same
		// 32 again, then 13 pressed, 67 in all.
		shadowOf(game).clickMenuItem(1);
		List<String> join = awaitCalls("queueKeyEvent", 67);
		assertEquals(67, join.size());
		assertEquals(join.subList(0, 32), join.subList(34, 66));
		assertEquals(keys("13 1", "340 1"), join.subList(32, 34));
		assertEquals("queueKeyEvent 13 1", join.get(66));
		// doQuit follows the same pattern with a 5-event command, adding 13 events after the first
		// 67.
		view.doQuit();
		List<String> quit = awaitCalls("queueKeyEvent", 80).subList(67, 80);
		assertEquals(quit.subList(0, 5), quit.subList(7, 12));
		assertEquals(keys("13 1", "340 1"), quit.subList(5, 7));
		assertEquals("queueKeyEvent 13 1", quit.get(12));
		shadowOf(game).clickMenuItem(0);
		assertTrue(shadowOf((InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}

	@Test
	public void pauseAndResumeStopAndPlaySound() {
		// Built with an ActivityController so that pause and resume reach Game. The track belongs
		// to the QuakeAudio that Game passed to setAudio, which the shadow keeps.
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class, startGameIntent()).setup();
		AudioTrack track = ShadowQuakeJNI.audio.track;
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		controller.pause();
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track.getPlayState());
		controller.resume();
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
	}

	@Test
	public void namedDevicesGetAlternativeLayout() {
		// A device name for which Game uses another layout. The pad sits 6 px from the top left
		// corner, shoot sits 30 px from the right edge with jump 8 px under it, and scores is in
		// the taunt column below taunt.
		ShadowBuild.setDevice("passion");
		open();
		BitmapObject[] bitmaps = game.bitmapObject;
		BitmapObject back = bitmaps[game.analogBack], shoot = bitmaps[game.shootButton], jump = bitmaps[game.jumpButton];
		BitmapObject taunt = bitmaps[game.tauntButton], scores = bitmaps[game.scoresButton];
		assertEquals(new Rect(6, 6, 6 + back.width, 6 + back.height), back.posRect);
		assertEquals(jump.y, shoot.y + shoot.height + 8);
		assertEquals((int) game.screenWidth - shoot.width - 30, shoot.x);
		assertEquals(taunt.x, scores.x);
		assertTrue(scores.y >= taunt.y + taunt.height);
	}
}
