/*
 * Hosts the OpenGL surface the game renders into, and turns Android input into engine events.
 * Touch, key, trackball and external joystick button events become engine key codes or motion
 * events. Each is wrapped in a Runnable handed to queueEvent, so the quakeJNI calls run on the GL
 * rendering thread in the order they were queued. Multi-touch is split between two roles, an
 * analog pad pointer and an aim pointer, whose pointer indices persist in analogPointer and
 * aimPointer between events. On-screen buttons are the Game activity's bitmap objects, re-read
 * from it on every touch. doQuit, joinServer and autoExec type fixed character sequences into the
 * engine by queuing key presses.
 */
package org.pritetra.quake3droid;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zeemote.zc.event.ButtonEvent;
import com.zeemote.zc.event.IButtonListener;

import java.io.IOException;

class QuakeView extends GLSurfaceView implements IButtonListener{
	
	/**
	 * Created once in the constructor and set as this surface's renderer.
	 */
	private QuakeRenderer mQuakeRenderer;
	/**
	 * Set to 0 on a first-finger press and to 1 when the last finger lifts, so it records whether
	 * a touch is currently in progress.
	 */
	public int actionUp = 0;
	public int actionDown = 0;
	/**
	 * Counts last-finger releases and cycles through 1 to 7: a value above 6 is reset to 0 before
	 * the increment, so 7 is followed by 1.
	 */
	public int addedAutoexec = 0;
	public Game thisGame;
	/**
	 * Pointer index of the finger holding the analog pad, or -1 when no finger holds it.
	 */
	public int analogPointer = -1;
	/**
	 * Pointer index of the finger that aims and presses non-analog buttons, or -1 when none does;
	 * its moves are forwarded to the engine.
	 */
	public int aimPointer = -1;
	public int numberOfBitmaps;
	public BitmapObject [] bitmapObject;
	
	public QuakeView(Context context) {
		super(context);
		// The context must be the Game activity, or the cast throws ClassCastException; its button
		// bitmaps and indices are used throughout.
		thisGame = (Game)context; 
		String lib_dir = "/data/data/org.pritetra.quake3droid/lib"; //Fail back if the cache dir cannot be found
		try {
			// Derives the library path from the canonical cache path, for example
			// "/data/data/pkg/cache" becomes "/data/data/pkg/lib"; if this throws, the hard-coded
			// default above is kept.
			lib_dir = context.getCacheDir().getCanonicalPath().replace("cache", "lib");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The library directory is passed to the native side before the renderer is created and
		// attached.
		quakeJNI.setLibraryDirectory(lib_dir); //Feed the library path to jni
		mQuakeRenderer = new QuakeRenderer(thisGame);
		this.setRenderer(mQuakeRenderer);
		// Both focus flags are needed for the view to receive onKeyDown and onKeyUp.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The mapping runs before the menu check, so a SEARCH key still toggles the console
        // button's state even though its code is queued afterwards.
        final int qKeyCode = androidKeyCodeToQuake(keyCode, event);
        // Returning false leaves the menu key unhandled, so the system can still act on it; the
        // engine never sees it.
        if (keyCode == android.view.KeyEvent.KEYCODE_MENU)
        	return false;
        else
        	return queueKeyEvent(qKeyCode, 1);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown, but with state 0 for a release.
        final int qKeyCode = androidKeyCodeToQuake(keyCode, event);
        if (keyCode == android.view.KeyEvent.KEYCODE_MENU)
        	return false;
        else
        	return queueKeyEvent(qKeyCode, 0);
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returned = false;
		int action = event.getAction();
		
		// The first touch after a resume clears the activity's drawn and resumed flags.
		if(thisGame.resumed == 1) {
			thisGame.drawn = 0;
			thisGame.resumed = 0;
		}
			
		// Re-read on every event so the hit tests use whatever button set the activity currently
		// holds.
		bitmapObject = thisGame.bitmapObject; 
		numberOfBitmaps = thisGame.numberOfBitmaps;
		
		/*we register the first one to have the event */
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_DOWN:
				
				Log.d("test","ACTION_DOWN");
				
				float x = event.getX();
				float y = event.getY();
				
				// Buttons are tested in array order, and the loop stops at the first one whose
				// onTouch returns true; the bounds are exclusive, so a touch exactly on an edge
				// misses.
				for(int i = 0; i < numberOfBitmaps && !returned; i++ ) {
					//Hit test against the bounds of bitmap i
					if (x > bitmapObject[i].x && x < (bitmapObject[i].x + bitmapObject[i].width) && y > bitmapObject[i].y && y < (bitmapObject[i].y + bitmapObject[i].height)) {
						returned = bitmapObject[i].onTouch(action, x, y);
					}
					
				}
				
				//If we are not touching analog set aim variable to 0.
				if(analogPointer == -1) {
					aimPointer = 0;
			        queueMotionEvent(event.getAction(), event.getX(), event.getY(), event.getPressure());
			        // The engine also gets a move at the point of the press.
			        queueMotionEvent(MotionEvent.ACTION_MOVE, event.getX(), event.getY(), event.getPressure());
				}
				
				actionUp = 0;
				returned = true;
				break;
				
		case MotionEvent.ACTION_UP: {
			Log.d("test","ACTION_UP");
			
			if(addedAutoexec > 6)
				addedAutoexec = 0;
			
			addedAutoexec++;
			
			x = event.getX();
			y = event.getY();
			
			// On the last finger's release, every button still marked pressed gets the release,
			// whichever finger pressed it.
			for(int i = 0; i < numberOfBitmaps; i++) {
				//Only perform action if button is currently in a pressed state
				if(bitmapObject[i].isPressed == 1)
					bitmapObject[i].onTouch(action, x, y);
			}
			
			//Release the analog pointer
			if(analogPointer != -1) 
				analogPointer = -1;
			
			//Release the aim pointer and forward the release to the engine
			if(aimPointer != -1) {
				aimPointer = -1;
				queueMotionEvent(event.getAction(), event.getX(), event.getY(), event.getPressure());
			}
			
			actionUp = 1;
			returned = true;
			break;
		}
		  case MotionEvent.ACTION_MOVE:
			  	
			  	// Both roles are read by pointer index: the analog finger drives the analog
			  	// background bitmap, and the aim finger's position and pressure go to the engine.
			  	if(analogPointer != -1) {
			  		x = event.getX(analogPointer);
			  		y = event.getY(analogPointer);
			  		thisGame.bitmapObject[thisGame.analogBack].onTouch(action, x, y);
			  	}
			  	//Forward the aim pointer's movement to the engine
			  	if(aimPointer != -1) {
			  		x = event.getX(aimPointer);
			  		y = event.getY(aimPointer);
			  		queueMotionEvent(event.getAction(), x, y, event.getPressure(aimPointer));
			  	}
			  	returned = true;
			  	break;
		  case MotionEvent.ACTION_CANCEL:
			  break;
						
		case MotionEvent.ACTION_POINTER_DOWN:
			// Extracts the pointer index from the action's high bits. For example, action 0x0105
			// gives (0x0105 & 0xff00) >> 8 = 1.
			int i = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			Log.d("test", "pointer that went down is " + i);
			
			//We NUKE pointers with index as 2 and higher
			if (i < 2) {
				Log.d("test", "ACTION_POINTER_DOWN");
			
				x = event.getX(i);
				y = event.getY(i);

				// A new finger that lands at index 0 pushes the earlier finger to index 1.
				// Whichever role held index 0 is moved to 1 so it keeps following its own finger.
				if( i == 0 ) {
					if(i == analogPointer) {
						Log.d("test", "analogPointer = 0 = pointerIndex");
						analogPointer++;
					}
					else if(i == aimPointer) {
						aimPointer++;
					}
				}
				
				for(int z = 0; z < numberOfBitmaps && !returned; z++ ) {
					//Hit test against the bounds of bitmap z
					if (x > bitmapObject[z].x && x < (bitmapObject[z].x + bitmapObject[z].width) && y > bitmapObject[z].y && y < (bitmapObject[z].y + bitmapObject[z].height)) {
						
						// With no aim finger yet, only non-analog buttons can claim this finger as
						// the aim pointer. With an aim finger already present, only the analog
						// background or hub can claim it as the analog pointer. The first claiming
						// button ends the loop once its onTouch returns true.
						if(aimPointer == -1){
							//If we are touching aim or shoot, we are not touching analog pad
							if(z != thisGame.analogBack && z != thisGame.analogHub) {
								returned = bitmapObject[z].onTouch(MotionEvent.ACTION_DOWN, x, y);
								aimPointer = i;
							}
						}
						else if(analogPointer == -1) {
							if(z == thisGame.analogBack || z == thisGame.analogHub) {
								returned = bitmapObject[z].onTouch(MotionEvent.ACTION_DOWN, x, y);
								analogPointer = i;
							}
						}
					}
				}
				// Any finger that did not become the analog pointer is made the aim pointer, even
				// one that hit no button, and the engine gets a press and a move at its position.
				if(analogPointer != i) {
					aimPointer = i;
	        		queueMotionEvent(event.getAction(), x, y, event.getPressure());
	        		queueMotionEvent(MotionEvent.ACTION_MOVE, x, y, event.getPressure());
	        	}
			}
			returned = true;
		break;
		case MotionEvent.ACTION_POINTER_UP:
			// Same index extraction as for a pointer going down.
			i = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			Log.d("test", "ACTION_POINTER_UP");
			x = event.getX(i);
			y = event.getY(i);
			
			// Only buttons belonging to the lifted finger's role are released: non-analog buttons
			// for the aim finger, the analog background and hub for the analog finger.
			for(int z = 0; z < numberOfBitmaps; z++) {
				//Only perform action if button is currently in a pressed state
				if(bitmapObject[z].isPressed == 1) {
					//Release non-analog buttons held by the aim pointer
					if(i == aimPointer && z != thisGame.analogBack && z != thisGame.analogHub)
						bitmapObject[z].onTouch(MotionEvent.ACTION_UP, x, y);
					//Release the analog pad held by the analog pointer
					if(i == analogPointer && (z == thisGame.analogBack || z == thisGame.analogHub))
						bitmapObject[z].onTouch(MotionEvent.ACTION_UP, x, y);
				}
			}
			// Only the aim finger's release reaches the engine; lifting the analog finger just
			// clears its role.
			if(aimPointer == i){
				queueMotionEvent(MotionEvent.ACTION_UP, x, y, event.getPressure());
				aimPointer = -1;
			}
			//Release the analog pointer
			if(analogPointer == i)
				analogPointer = -1;
			// When index 0 lifts, the remaining finger's index drops from 1 to 0, so the role
			// still held is shifted down. Only one role is decremented, and the aim role is
			// checked first.
			if( i == 0 ) { 
				if(aimPointer != -1) {
					aimPointer--;
				}
				else if(analogPointer != -1) {
					analogPointer--;
				}
			}
			returned = true;
			break;
		}
		return returned;
	}
	
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Trackball input goes straight to the engine without key mapping.
        return queueTrackballEvent(event.getAction(), event.getX(), event.getY());
    }

    /**
     * A key code of 0 means the key has no mapping, and nothing is queued. True is returned either
     * way, so the key counts as handled.
     */
    public boolean queueKeyEvent(final int qKeyCode, final int state) {
        if (qKeyCode != 0) {
            // The code and state are captured as finals so the Runnable can pass them on later, on
            // the rendering thread.
            queueEvent(new Runnable() {
                    @Override
                    public void run() {
						quakeJNI.queueKeyEvent(qKeyCode, state);
                    }
                });
        }

        return true;
    }

    /**
     * Always reports the event as handled; the coordinates are the raw view-relative values.
     */
    private boolean queueMotionEvent(final int action, final float x, final float y, final float pressure) {
        queueEvent(new Runnable() {
                @Override
                public void run() {
                	quakeJNI.queueMotionEvent(action, x, y, pressure);
                }
            });
        return true;
    }

    private boolean queueTrackballEvent(final int action, final float x, final float y) {
        queueEvent(new Runnable() {
                @Override
                public void run() {
                    quakeJNI.queueTrackballEvent(action, x, y);
                }
            });
        return true;
    }
    
    //Functions for menu
    public void doQuit(){
		// Each Android key code goes through androidKeyCodeToQuake with a KeyEvent whose action is
		// 0, a key press, so the default branch can read its character. Only presses are queued,
		// never releases.
		queueKeyEvent(androidKeyCodeToQuake(76, new KeyEvent(0, 76)), 1);
		queueKeyEvent(androidKeyCodeToQuake(45, new KeyEvent(0, 45)), 1);
		queueKeyEvent(androidKeyCodeToQuake(49, new KeyEvent(0, 49)), 1);
		queueKeyEvent(androidKeyCodeToQuake(37, new KeyEvent(0, 37)), 1);
		queueKeyEvent(androidKeyCodeToQuake(48, new KeyEvent(0, 48)), 1);
		// The first character sequence is submitted with ENTER, the console key is pressed, and
		// then the same sequence is typed and submitted again.
		queueKeyEvent(QK_ENTER, 1);
		queueKeyEvent(QK_CONSOLE, 1);
		queueKeyEvent(androidKeyCodeToQuake(76, new KeyEvent(0, 76)), 1);
		queueKeyEvent(androidKeyCodeToQuake(45, new KeyEvent(0, 45)), 1);
		queueKeyEvent(androidKeyCodeToQuake(49, new KeyEvent(0, 49)), 1);
		queueKeyEvent(androidKeyCodeToQuake(37, new KeyEvent(0, 37)), 1);
		queueKeyEvent(androidKeyCodeToQuake(48, new KeyEvent(0, 48)), 1);
		queueKeyEvent(QK_ENTER, 1);
    }
    
    public void joinServer(){
    	// Types a long character sequence and submits it with ENTER, presses the console key, then
    	// repeats the same sequence and ENTER.
    	queueKeyEvent(androidKeyCodeToQuake(76, new KeyEvent(0, 76)), 1);
		queueKeyEvent(androidKeyCodeToQuake(31, new KeyEvent(0, 31)), 1);
		queueKeyEvent(androidKeyCodeToQuake(43, new KeyEvent(0, 43)), 1);
		queueKeyEvent(androidKeyCodeToQuake(42, new KeyEvent(0, 42)), 1);
		queueKeyEvent(androidKeyCodeToQuake(42, new KeyEvent(0, 42)), 1);
		queueKeyEvent(androidKeyCodeToQuake(33, new KeyEvent(0, 33)), 1);
		queueKeyEvent(androidKeyCodeToQuake(31, new KeyEvent(0, 31)), 1);
		queueKeyEvent(androidKeyCodeToQuake(48, new KeyEvent(0, 48)), 1);
		queueKeyEvent(androidKeyCodeToQuake(62, new KeyEvent(0, 62)), 1);
		queueKeyEvent(androidKeyCodeToQuake(45, new KeyEvent(0, 45)), 1);
		queueKeyEvent(androidKeyCodeToQuake(49, new KeyEvent(0, 49)), 1);
		queueKeyEvent(androidKeyCodeToQuake(29, new KeyEvent(0, 29)), 1);
		queueKeyEvent(androidKeyCodeToQuake(39, new KeyEvent(0, 39)), 1);
		queueKeyEvent(androidKeyCodeToQuake(33, new KeyEvent(0, 33)), 1);
		queueKeyEvent(androidKeyCodeToQuake(10, new KeyEvent(0, 10)), 1);
		queueKeyEvent(androidKeyCodeToQuake(32, new KeyEvent(0, 32)), 1);
		queueKeyEvent(androidKeyCodeToQuake(46, new KeyEvent(0, 46)), 1);
		queueKeyEvent(androidKeyCodeToQuake(43, new KeyEvent(0, 43)), 1);
		queueKeyEvent(androidKeyCodeToQuake(37, new KeyEvent(0, 37)), 1);
		queueKeyEvent(androidKeyCodeToQuake(32, new KeyEvent(0, 32)), 1);
		queueKeyEvent(androidKeyCodeToQuake(56, new KeyEvent(0, 56)), 1);
		queueKeyEvent(androidKeyCodeToQuake(42, new KeyEvent(0, 42)), 1);
		queueKeyEvent(androidKeyCodeToQuake(43, new KeyEvent(0, 43)), 1);
		queueKeyEvent(androidKeyCodeToQuake(35, new KeyEvent(0, 35)), 1);
		queueKeyEvent(androidKeyCodeToQuake(36, new KeyEvent(0, 36)), 1);
		queueKeyEvent(androidKeyCodeToQuake(43, new KeyEvent(0, 43)), 1);
		queueKeyEvent(androidKeyCodeToQuake(47, new KeyEvent(0, 47)), 1);
		queueKeyEvent(androidKeyCodeToQuake(48, new KeyEvent(0, 48)), 1);
		queueKeyEvent(androidKeyCodeToQuake(56, new KeyEvent(0, 56)), 1);
		queueKeyEvent(androidKeyCodeToQuake(42, new KeyEvent(0, 42)), 1);
		queueKeyEvent(androidKeyCodeToQuake(33, new KeyEvent(0, 33)), 1);
		queueKeyEvent(androidKeyCodeToQuake(48, new KeyEvent(0, 48)), 1);
		queueKeyEvent(QK_ENTER, 1);
		queueKeyEvent(QK_CONSOLE, 1);
		queueKeyEvent(androidKeyCodeToQuake(76, new KeyEvent(0, 76)), 1);
		queueKeyEvent(androidKeyCodeToQuake(31, new KeyEvent(0, 31)), 1);
		queueKeyEvent(androidKeyCodeToQuake(43, new KeyEvent(0, 43)), 1);
		queueKeyEvent(androidKeyCodeToQuake(42, new KeyEvent(0, 42)), 1);
		queueKeyEvent(androidKeyCodeToQuake(42, new KeyEvent(0, 42)), 1);
		queueKeyEvent(androidKeyCodeToQuake(33, new KeyEvent(0, 33)), 1);
		queueKeyEvent(androidKeyCodeToQuake(31, new KeyEvent(0, 31)), 1);
		queueKeyEvent(androidKeyCodeToQuake(48, new KeyEvent(0, 48)), 1);
		queueKeyEvent(androidKeyCodeToQuake(62, new KeyEvent(0, 62)), 1);
		queueKeyEvent(androidKeyCodeToQuake(45, new KeyEvent(0, 45)), 1);
		queueKeyEvent(androidKeyCodeToQuake(49, new KeyEvent(0, 49)), 1);
		queueKeyEvent(androidKeyCodeToQuake(29, new KeyEvent(0, 29)), 1);
		queueKeyEvent(androidKeyCodeToQuake(39, new KeyEvent(0, 39)), 1);
		queueKeyEvent(androidKeyCodeToQuake(33, new KeyEvent(0, 33)), 1);
		queueKeyEvent(androidKeyCodeToQuake(10, new KeyEvent(0, 10)), 1);
		queueKeyEvent(androidKeyCodeToQuake(32, new KeyEvent(0, 32)), 1);
		queueKeyEvent(androidKeyCodeToQuake(46, new KeyEvent(0, 46)), 1);
		queueKeyEvent(androidKeyCodeToQuake(43, new KeyEvent(0, 43)), 1);
		queueKeyEvent(androidKeyCodeToQuake(37, new KeyEvent(0, 37)), 1);
		queueKeyEvent(androidKeyCodeToQuake(32, new KeyEvent(0, 32)), 1);
		queueKeyEvent(androidKeyCodeToQuake(56, new KeyEvent(0, 56)), 1);
		queueKeyEvent(androidKeyCodeToQuake(42, new KeyEvent(0, 42)), 1);
		queueKeyEvent(androidKeyCodeToQuake(43, new KeyEvent(0, 43)), 1);
		queueKeyEvent(androidKeyCodeToQuake(35, new KeyEvent(0, 35)), 1);
		queueKeyEvent(androidKeyCodeToQuake(36, new KeyEvent(0, 36)), 1);
		queueKeyEvent(androidKeyCodeToQuake(43, new KeyEvent(0, 43)), 1);
		queueKeyEvent(androidKeyCodeToQuake(47, new KeyEvent(0, 47)), 1);
		queueKeyEvent(androidKeyCodeToQuake(48, new KeyEvent(0, 48)), 1);
		queueKeyEvent(androidKeyCodeToQuake(56, new KeyEvent(0, 56)), 1);
		queueKeyEvent(androidKeyCodeToQuake(42, new KeyEvent(0, 42)), 1);
		queueKeyEvent(androidKeyCodeToQuake(33, new KeyEvent(0, 33)), 1);
		queueKeyEvent(androidKeyCodeToQuake(48, new KeyEvent(0, 48)), 1);
		queueKeyEvent(QK_ENTER, 1);
    }
    
    public void autoExec(){
		// Opens the console, types a short character sequence, submits it, and then presses the
		// console key once more.
		queueKeyEvent(QK_CONSOLE, 1);
		queueKeyEvent(androidKeyCodeToQuake(76, new KeyEvent(0, 76)), 1);
		queueKeyEvent(androidKeyCodeToQuake(33, new KeyEvent(0, 33)), 1);
		queueKeyEvent(androidKeyCodeToQuake(52, new KeyEvent(0, 52)), 1);
		queueKeyEvent(androidKeyCodeToQuake(33, new KeyEvent(0, 33)), 1);
		queueKeyEvent(androidKeyCodeToQuake(31, new KeyEvent(0, 31)), 1);
		queueKeyEvent(androidKeyCodeToQuake(62, new KeyEvent(0, 62)), 1);
		queueKeyEvent(androidKeyCodeToQuake(29, new KeyEvent(0, 29)), 1);
		queueKeyEvent(androidKeyCodeToQuake(49, new KeyEvent(0, 49)), 1);
		queueKeyEvent(androidKeyCodeToQuake(48, new KeyEvent(0, 48)), 1);
		queueKeyEvent(androidKeyCodeToQuake(43, new KeyEvent(0, 43)), 1);
		queueKeyEvent(androidKeyCodeToQuake(33, new KeyEvent(0, 33)), 1);
		queueKeyEvent(androidKeyCodeToQuake(52, new KeyEvent(0, 52)), 1);
		queueKeyEvent(androidKeyCodeToQuake(33, new KeyEvent(0, 33)), 1);
		queueKeyEvent(androidKeyCodeToQuake(31, new KeyEvent(0, 31)), 1);
		queueKeyEvent(QK_ENTER, 1);
		queueKeyEvent(QK_CONSOLE, 1);
    }
    
    public int androidKeyCodeToQuake(final int aKeyCode, final KeyEvent event) {
        int qKeyCode;
        
        // Special keys map to engine codes; everything else falls to the default branch, which
        // uses the key's character.
        switch (aKeyCode) {
		case android.view.KeyEvent.KEYCODE_DEL:
			qKeyCode = QK_BACKSPACE;
			break;
		case android.view.KeyEvent.KEYCODE_ENTER:
			qKeyCode = QK_ENTER;
			break;
         case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
            qKeyCode = QK_LEFT;
            break;
        case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
            qKeyCode = QK_RIGHT;
            break;
        case android.view.KeyEvent.KEYCODE_DPAD_UP:
            qKeyCode = QK_UP;
            break;
        case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
            qKeyCode = QK_DOWN;
            break;
        case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
            qKeyCode = QK_CTRL;
            break;
        case android.view.KeyEvent.KEYCODE_BACK:
            qKeyCode = QK_ESCAPE;
            break;
        case android.view.KeyEvent.KEYCODE_ALT_LEFT:
            qKeyCode = QK_CTRL;
            break;
        case android.view.KeyEvent.KEYCODE_SHIFT_LEFT:
            qKeyCode = QK_SHIFT;
            break;
        case android.view.KeyEvent.KEYCODE_CAMERA:
        	// The camera, focus and volume-up keys all act as ENTER, and volume-down acts as
        	// SPACE.
        	qKeyCode = QK_ENTER;
        	break;
        case android.view.KeyEvent.KEYCODE_FOCUS:
        	qKeyCode = QK_ENTER;
        	break;
        case android.view.KeyEvent.KEYCODE_VOLUME_UP:
        	qKeyCode = QK_ENTER;
        	break;
        case android.view.KeyEvent.KEYCODE_VOLUME_DOWN:
        	qKeyCode = QK_SPACE;
        	break;
        case android.view.KeyEvent.KEYCODE_SEARCH:{
        	//Toggle the console button state on key down
        	if(event.getAction() == KeyEvent.ACTION_DOWN) {
        		if(thisGame.bitmapObject[thisGame.consoleButton].isPressed == 0) {
        			thisGame.bitmapObject[thisGame.consoleButton].isPressed = 1;
        		}
        		else {
        			thisGame.bitmapObject[thisGame.consoleButton].isPressed = 0;
        		}
        	}
        	qKeyCode = QK_CONSOLE;
        	break;
        }
        default:
            // Characters below 0x7f pass through as their own value, which matches the engine's
            // printable codes below. Anything at or above 0x7f becomes 0, and queueKeyEvent then
            // drops it.
            final int uchar = event.getUnicodeChar();
            if (uchar < 0x7f)
                qKeyCode = uchar;
            else
                qKeyCode = 0;
		}

        return qKeyCode;
    }

    @Override
    public void buttonPressed(ButtonEvent e) {
        // Joystick presses and releases share one mapping and differ only in state, 1 or 0.
        queueButtonEvent(e, 1);
    }

    @Override
    public void buttonReleased(ButtonEvent e) {
        queueButtonEvent(e, 0);
    }

    public void queueButtonEvent(ButtonEvent e, int state) {
        int qKeyCode = 0;
        // Button IDs 0 to 3 have fixed mappings; any other ID is mapped by its game action
        // instead.
        switch(e.getButtonID()) {
            case 0:
                qKeyCode = QK_c;
                break;
            case 1:
                qKeyCode = QK_ENTER;
                break;
            case 2:
                qKeyCode = QK_SPACE;
                break;
            case 3:
                qKeyCode = QK_SLASH;
                break;
            default:
                //Fall back to the joystick's game action
                switch(e.getButtonGameAction()) {
                    case 1:
                        qKeyCode = QK_UP;
                        break;
                    case 2:
                        qKeyCode = QK_DOWN;
                        break;
                    case 3:
                        qKeyCode = QK_a;
                        break;
                    case 4:
                        qKeyCode = QK_D;
                        break;
                    case 5:
                        qKeyCode = QK_SPACE;
                        break;
                }
        }

        queueKeyEvent(qKeyCode, state);
    }
    
	/**
	 * Key codes the engine expects. Printable keys use their character value, and arrow, modifier,
	 * function and console keys sit at 132 and above.
	 */
	public static final int QK_BACKSPACE                = 127;
	public static final int QK_ENTER					= 13;
	public static final int QK_TAB 					= 9;
	public static final int QK_ESCAPE					= 27;
	public static final int QK_SPACE					= 32;
	 /*printable characters*/
	public static final int QK_0                        = 48;
	public static final int QK_1                        = 49;
	public static final int QK_2                        = 50;
	public static final int QK_3                        = 51;
	public static final int QK_4                        = 52;
	public static final int QK_5                        = 53;
	public static final int QK_6                        = 54;
	public static final int QK_7                        = 55;
	public static final int QK_8                        = 56;
	public static final int QK_9                        = 57;
	public static final int QK_A                        = 97;
	public static final int QK_D                        = 100;
	public static final int QK_S                        = 115;
	public static final int QK_W                        = 119;
	public static final int QK_a                        = 97;
	public static final int QK_SQUARE_BRACKET_LEFT      = 91;
	public static final int QK_SQUARE_BRACKET_RIGHT     = 93;
	public static final int QK_c                        = 99;
	public static final int QK_f                        = 102;
	public static final int QK_SLASH                    = 47; //forward slash
	public static final int QK_UP						= 132;
	public static final int QK_DOWN					= 133;
	public static final int QK_LEFT					= 134;
	public static final int QK_RIGHT					= 135;
	public static final int QK_CTRL					= 137;
	public static final int QK_SHIFT					= 138;
	public static final int QK_F1						= 145;
	public static final int QK_F2						= 146;
	public static final int QK_F3						= 147;
	public static final int QK_F4						= 148;
	public static final int QK_CONSOLE					= 340;
}
