/*
 * Renders through a `GLSurfaceView` by starting the native game once with landscape dimensions and
 * drawing one native frame per callback. It also asks the `Game`'s analog hub view to repaint part
 * of the screen, forced every 62 frames and throttled by a frame counter.
 */
package org.pritetra.quake3droid;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class QuakeRenderer implements GLSurfaceView.Renderer {
	private boolean mInit = false;
	private int counter = 0;
	private int counterTop = 0;
	private int hubRefreshCounter = 0;
	private Game thisGame;
			
	public QuakeRenderer(Game inGame) {
		thisGame = inGame;
	}
	
	public void onDrawFrame(GL10 gl) {
		quakeJNI.drawFrame();
		// hubRefreshCounter runs from 0 to 61 before resetting, forcing an analog hub redraw every 62
		// frames.
		if(hubRefreshCounter > 60) { hubRefreshCounter = 0; thisGame.redrawAnalog = 1; } else { hubRefreshCounter++; }
		// Once set, `counterTop` stays 2. With 0, a requested hub redraw happens on the second
		// frame; with 2, it happens on the fourth.
		if(thisGame.screenWidth < 800) { counterTop = 2; } // Redraw the analog hub less often on smaller screens
		if(thisGame.redrawAnalog == 1) {
			if(counter > counterTop) {
				// On an 800x480 screen the flag selects the top-left rectangle (0,0)-(320,288);
				// otherwise it selects the lower-left rectangle (0,144)-(320,480).
				if(thisGame.fuckedMultitouch) {
					thisGame.analogHubView.postInvalidate(0,0,(int)(0.4f * thisGame.screenWidth), (int)(0.6f * thisGame.screenHeight));
				} else {
					thisGame.analogHubView.postInvalidate(0,(int)(0.3f * thisGame.screenHeight),(int)(0.4f * thisGame.screenWidth), (int)thisGame.screenHeight);
				}
				counter = 0; thisGame.redrawAnalog = 0;
			} else { counter++; }
		}
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// `mInit` makes `initGame` run only once, even when the surface changes again later; the
		// larger dimension is always passed first as the width.
		if(!mInit) {
			if(width > height) {
				quakeJNI.initGame(width,height);
			} else { // Portrait or square surface: pass dimensions swapped
				quakeJNI.initGame(height,width);
			}
			Log.d("Quake_JAVA", "onSurfaceChanged");
			mInit = true;
		}
	}
}
