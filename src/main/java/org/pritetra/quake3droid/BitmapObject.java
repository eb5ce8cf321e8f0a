/*
 * Provides one on-screen touch control: a bitmap usually holding a released frame and a pressed
 * frame side by side, scaled to the screen and placed according to the control role it is given.
 * The constructor decodes the bitmap, scales it, computes its size and then its position, and
 * builds a frame rectangle inside the bitmap and a position rectangle on screen. onTouch turns
 * touch actions into key presses and releases queued on the QuakeView, swaps the shown frame and
 * asks the controls view to redraw that area. The analog stick uses two objects in the Game's
 * shared bitmapObject array, the back plate and the hub, and the back plate's handler rewrites the
 * hub's rectangles directly.
 */
package org.pritetra.quake3droid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

public class BitmapObject
{


	/**
	 * Shared game state: screen and design sizes, the role ids compared against bitmapAction, the
	 * other controls in bitmapObject, and the controls view that is invalidated after frame
	 * changes.
	 */
	public Game thisGame;
	public QuakeView surfaceView;
	/**
	 * After construction this holds the scaled bitmap from scaleBitmap, not the decoded resource.
	 * For every role except analogBack it is a two-frame strip, so one frame is half its width.
	 */
	public Bitmap bitmap;
	/**
	 * Size of one frame measured before scaling; determineSize sets it and onTouch never reads it.
	 */
	public int originalWidth;
	public int originalHeight;
	/**
	 * Size of one scaled frame on screen, used for layout, for the rectangles and for invalidation
	 * bounds.
	 */
	public int width;
	public int height;
	public int x;
	public int y;
	/**
	 * Role id compared against Game fields such as analogBack or shootButton to pick layout,
	 * scaling and touch behaviour. If it matches none of them, onTouch returns false for every
	 * action after the aim-pointer step.
	 */
	public int bitmapAction;
	/**
	 * Source rectangle inside the bitmap: the left half for released and the right half, from
	 * width to width*2, for pressed.
	 */
	public Rect frameRect;
	/**
	 * Destination rectangle on screen. For the hub, the analog handler moves it off centre while
	 * the stick is dragged.
	 */
	public Rect posRect;
	public int pointer = -1;
	/**
	 * Direction flags set when a press is queued and cleared when the matching release is queued.
	 * They stop a second press of a key that is already down and show which releases are still
	 * owed.
	 */
	public boolean movingUp;
	public boolean movingDown;
	public boolean movingLeft;
	public boolean movingRight;
	/**
	 * Analog dead zone, set to a quarter of the back plate's size on every analog touch. Only half
	 * of it is used on each side of the centre.
	 */
	public int analogDeadzoneX;
	public int analogDeadzoneY;
	/**
	 * Touch position at which direction keys were last evaluated. ACTION_MOVE events that have
	 * moved no more than 1 pixel from it on either axis are skipped.
	 */
	public float analogHubLastX;
	public float analogHubLastY;
	/**
	 * 1 while a finger is on the control, 0 after ACTION_UP. For the analog stick it is set on the
	 * back plate object.
	 */
	public int isPressed = 0;
	/**
	 * Latched state for the toggle controls, crouch and scores. Each new touch flips it, while
	 * lifting the finger leaves it unchanged.
	 */
	public int isDown = 0;
	/**
	 * Flipped between 0 and 1 on each ACTION_MOVE that passes the 1-pixel movement check.
	 */
	public int analogSwitch = 0;
	/**
	 * Hub displacement from its resting position, clamped to half a hub frame on each axis.
	 */
	public int analogHubOffsetX;
	public int analogHubOffsetY;
	
	/**
	 * The other entries that determinePosition reads from bitmapObject must already be
	 * constructed: analogBack needs tauntButton, analogHub needs analogBack, shootButton needs
	 * analogHub (or jumpButton in the alternative layout), and the volume buttons need
	 * consoleButton.
	 */
	public BitmapObject(Game inGame, QuakeView inSurfaceView, int bitmapResource, int inBitmapAction)
	{
		thisGame = inGame;		
		bitmapAction = inBitmapAction;
		surfaceView = inSurfaceView;
		// Counts every control created against the Game's shared total.
		thisGame.numberOfBitmaps++;
		
		BitmapFactory.Options  opt = new BitmapFactory.Options (); 
		// Turning off density scaling decodes the resource at its stored pixel size, so
		// scaleBitmap starts from the real artwork dimensions.
		opt.inScaled  = false;
		bitmap = BitmapFactory.decodeResource(thisGame.getResources(), bitmapResource, opt);		
		// Size must come before position, because determinePosition uses width and height to align
		// the control against screen edges and other controls.
		determineSize();
		determinePosition();
		// Starts in the released frame; for analogBack, width is the whole bitmap, so this is the
		// entire image.
		frameRect = new Rect(0,0,width,height);
		posRect = new Rect(x,y,x+width,y+height);

	}
	

	/**
	 * Returns true when the touch was handled. It returns false for an unmatched role, and for any
	 * action a branch does not handle, such as ACTION_MOVE on a button. touchX and touchY are in
	 * the same screen coordinates as x and y.
	 */
	public boolean onTouch(int action, float touchX, float touchY)
	{		

		// mouse handling for world		
		if (bitmapAction != thisGame.analogBack && bitmapAction != thisGame.analogHub)
		{
			
			// Any control other than the analog stick resets aimPointer to 0 on down and -1 on up,
			// whichever button was touched.
			if (action == MotionEvent.ACTION_DOWN)			
				surfaceView.aimPointer = 0;			
			else if (action == MotionEvent.ACTION_UP)				
				surfaceView.aimPointer = -1;
			
		}		
		
		// handle analog control
		if (bitmapAction == thisGame.analogBack)
		{
		
			// Recomputed on every analog event from the back plate's current size. For example, a
			// 200x160 plate gives dead zones of 50 and 40.
			analogDeadzoneX = (thisGame.bitmapObject[thisGame.analogBack].width / 4);
			analogDeadzoneY = (thisGame.bitmapObject[thisGame.analogBack].height / 4);

			if (action == MotionEvent.ACTION_DOWN)			
			{
				
				thisGame.bitmapObject[thisGame.analogBack].isPressed = 1;							
				// Shows the hub's pressed frame by selecting the right half of its strip.
				thisGame.bitmapObject[thisGame.analogHub].frameRect = new Rect(thisGame.bitmapObject[thisGame.analogHub].width,0,thisGame.bitmapObject[thisGame.analogHub].width*2,thisGame.bitmapObject[thisGame.analogHub].height);
				surfaceView.analogPointer = 0;
		
				// Offset of the touch from the hub's centre. For example, hub x 100 and width 80
				// with a touch at 170 gives 170 - 100 - 40 = 30.
				analogHubOffsetX = (int)(touchX - thisGame.bitmapObject[thisGame.analogHub].x - (thisGame.bitmapObject[thisGame.analogHub].width / 2));
				analogHubOffsetY = (int)(touchY - thisGame.bitmapObject[thisGame.analogHub].y - (thisGame.bitmapObject[thisGame.analogHub].height / 2));

				// bitmap.getWidth() / 4 is half of one hub frame, so with 80-pixel frames (a
				// 160-pixel strip) the horizontal offset is held within ±40.
				if (analogHubOffsetX > thisGame.bitmapObject[thisGame.analogHub].bitmap.getWidth() / 4)
					analogHubOffsetX = thisGame.bitmapObject[thisGame.analogHub].bitmap.getWidth() / 4;
				if (analogHubOffsetX < (0 - thisGame.bitmapObject[thisGame.analogHub].bitmap.getWidth() / 4))
					analogHubOffsetX = (0 - thisGame.bitmapObject[thisGame.analogHub].bitmap.getWidth() / 4);	

				// The hub bitmap is one frame tall, so getHeight() / 2 is half a frame and the
				// vertical offset is held within ±half the hub height.
				if (analogHubOffsetY > thisGame.bitmapObject[thisGame.analogHub].bitmap.getHeight() / 2)
					analogHubOffsetY = thisGame.bitmapObject[thisGame.analogHub].bitmap.getHeight() / 2;
				if (analogHubOffsetY < (0 - thisGame.bitmapObject[thisGame.analogHub].bitmap.getHeight() / 2))
					analogHubOffsetY = (0 - thisGame.bitmapObject[thisGame.analogHub].bitmap.getHeight() / 2);	
				
				// Moves the hub by the clamped offset while keeping its size. frameRect is left
				// alone, so it still shows the pressed frame.
				thisGame.bitmapObject[thisGame.analogHub].posRect = new Rect(thisGame.bitmapObject[thisGame.analogHub].x + analogHubOffsetX, thisGame.bitmapObject[thisGame.analogHub].y + analogHubOffsetY, thisGame.bitmapObject[thisGame.analogHub].x + analogHubOffsetX + thisGame.bitmapObject[thisGame.analogHub].width, thisGame.bitmapObject[thisGame.analogHub].y + analogHubOffsetY + thisGame.bitmapObject[thisGame.analogHub].height);					
						
				// A touched hub gets alpha 60; on release it goes back to 30.
				thisGame.analogHubPaint.setAlpha(60);		
				
				// Flags the analog area for redrawing instead of invalidating a rectangle as the
				// buttons do.
				thisGame.redrawAnalog = 1;
				// Seeds the movement check so the first ACTION_MOVE is compared against the
				// touch-down point.
				analogHubLastX = touchX;
				analogHubLastY = touchY;				
					
				// Right is pressed once the touch passes the plate centre by half the dead zone.
				// For example, plate x 40 and width 200 give centre 140 and deadzoneX 50, so the
				// threshold is 165. X and Y are tested separately, so a diagonal touch holds two
				// keys.
				if (touchX > ((thisGame.bitmapObject[thisGame.analogBack].x + (thisGame.bitmapObject[thisGame.analogBack].width / 2)) + (analogDeadzoneX / 2)))
				{					
					// Only presses are queued on touch-down; the flags keep a key already held
					// from being pressed twice.
					if (!movingRight)
					{	
						surfaceView.queueKeyEvent(QuakeView.QK_RIGHT, 1);
						movingRight = true;
					}
				}
				
				if (touchX < ((thisGame.bitmapObject[thisGame.analogBack].x + (thisGame.bitmapObject[thisGame.analogBack].width / 2)) - (analogDeadzoneX / 2)))
				{					
					if (!movingLeft)
					{	
						surfaceView.queueKeyEvent(QuakeView.QK_LEFT, 1);
						movingLeft = true;
					}
				}
				
				// Screen Y grows downward, so a touch below the centre band maps to QK_DOWN.
				if (touchY > ((thisGame.bitmapObject[thisGame.analogBack].y + (thisGame.bitmapObject[thisGame.analogBack].height / 2)) + (analogDeadzoneY / 2)))
				{					
					if (!movingDown)
					{						
						movingDown = true;
						surfaceView.queueKeyEvent(QuakeView.QK_DOWN, 1);
					}
				}
				
				if (touchY < ((thisGame.bitmapObject[thisGame.analogBack].y + (thisGame.bitmapObject[thisGame.analogBack].height / 2)) - (analogDeadzoneY / 2)))
				{					
					if (!movingUp)
					{	
						surfaceView.queueKeyEvent(QuakeView.QK_UP, 1);
						movingUp = true;
					}
				}				
				
				return true;
			}
		
			else if (action == MotionEvent.ACTION_MOVE)
			{
			
				// The hub follows the finger on every move event, even when the direction check
				// below is skipped.
				analogHubOffsetX = (int)(touchX - thisGame.bitmapObject[thisGame.analogHub].x - (thisGame.bitmapObject[thisGame.analogHub].width / 2));
				analogHubOffsetY = (int)(touchY - thisGame.bitmapObject[thisGame.analogHub].y - (thisGame.bitmapObject[thisGame.analogHub].height / 2));

				if (analogHubOffsetX > thisGame.bitmapObject[thisGame.analogHub].bitmap.getWidth() / 4)
					analogHubOffsetX = thisGame.bitmapObject[thisGame.analogHub].bitmap.getWidth() / 4;
				if (analogHubOffsetX < (0 - thisGame.bitmapObject[thisGame.analogHub].bitmap.getWidth() / 4))
					analogHubOffsetX = (0 - thisGame.bitmapObject[thisGame.analogHub].bitmap.getWidth() / 4);	

				if (analogHubOffsetY > thisGame.bitmapObject[thisGame.analogHub].bitmap.getHeight() / 2)
					analogHubOffsetY = thisGame.bitmapObject[thisGame.analogHub].bitmap.getHeight() / 2;
				if (analogHubOffsetY < (0 - thisGame.bitmapObject[thisGame.analogHub].bitmap.getHeight() / 2))
					analogHubOffsetY = (0 - thisGame.bitmapObject[thisGame.analogHub].bitmap.getHeight() / 2);	
				
				thisGame.bitmapObject[thisGame.analogHub].posRect = new Rect(thisGame.bitmapObject[thisGame.analogHub].x + analogHubOffsetX, thisGame.bitmapObject[thisGame.analogHub].y + analogHubOffsetY, thisGame.bitmapObject[thisGame.analogHub].x + analogHubOffsetX + thisGame.bitmapObject[thisGame.analogHub].width, thisGame.bitmapObject[thisGame.analogHub].y + analogHubOffsetY + thisGame.bitmapObject[thisGame.analogHub].height);					
						
				// Direction keys are re-evaluated only when the finger has moved more than 1 pixel
				// on either axis since the last evaluation. This avoids repeated redraws and key
				// checks for jitter.
				if (touchX - analogHubLastX > 1 || touchX - analogHubLastX < -1 ||
					touchY - analogHubLastY > 1 || touchY - analogHubLastY < -1)				
				{
					if (analogSwitch == 0)
						analogSwitch = 1;
					else
						analogSwitch = 0;
									
					// Redraw is requested only for moves that pass the threshold; smaller moves
					// update posRect without setting the flag.
					thisGame.redrawAnalog = 1;
														
					analogHubLastX = touchX;
					analogHubLastY = touchY;				
								
					// right
					if (touchX > ((thisGame.bitmapObject[thisGame.analogBack].x + (thisGame.bitmapObject[thisGame.analogBack].width / 2)) + (analogDeadzoneX / 2)))
					{					
						if (!movingRight)
						{	
							surfaceView.queueKeyEvent(QuakeView.QK_RIGHT, 1);
							movingRight = true;
							
						}
					}
					else
					{
						if (movingRight)
						{
							surfaceView.queueKeyEvent(QuakeView.QK_RIGHT, 0);
							movingRight = false;
						}
							
					}
				
					// left
					if (touchX < ((thisGame.bitmapObject[thisGame.analogBack].x + (thisGame.bitmapObject[thisGame.analogBack].width / 2)) - (analogDeadzoneX / 2)))
					{					
						if (!movingLeft)
						{	
							surfaceView.queueKeyEvent(QuakeView.QK_LEFT, 1);
							movingLeft = true;
							
						}
					}
					else
					{
						if (movingLeft)
						{
							surfaceView.queueKeyEvent(QuakeView.QK_LEFT, 0);
							movingLeft = false;
						}
													
					}
				
					// down
					if (touchY > ((thisGame.bitmapObject[thisGame.analogBack].y + (thisGame.bitmapObject[thisGame.analogBack].height / 2)) + (analogDeadzoneY / 2)))
					{					
						if (!movingDown)
						{						
							movingDown = true;
							
							surfaceView.queueKeyEvent(QuakeView.QK_DOWN, 1);
						}
					}
					else
					{
						if (movingDown)
						{
							surfaceView.queueKeyEvent(QuakeView.QK_DOWN, 0);
							movingDown = false;
						}
							
					}
				
					// up
					if (touchY < ((thisGame.bitmapObject[thisGame.analogBack].y + (thisGame.bitmapObject[thisGame.analogBack].height / 2)) - (analogDeadzoneY / 2)))
					{					
						if (!movingUp)
						{	
							surfaceView.queueKeyEvent(QuakeView.QK_UP, 1);
							movingUp = true;
							
						}
					}
					else
					{
						if (movingUp)
						{
							surfaceView.queueKeyEvent(QuakeView.QK_UP, 0);
							movingUp = false;
						}
							
					}
				}
				
				
				return true;
			}	
									
			else if (action == MotionEvent.ACTION_UP)			
			{			
				// Clears the pressed state, restores the released hub frame and snaps the hub back
				// to its resting position.
				thisGame.bitmapObject[thisGame.analogBack].isPressed = 0;			
				thisGame.bitmapObject[thisGame.analogHub].frameRect = new Rect(0,0,thisGame.bitmapObject[thisGame.analogHub].width,thisGame.bitmapObject[thisGame.analogHub].height);	
				// Releases the stick's hold on analogPointer, which touch-down set to 0.
				surfaceView.analogPointer = -1;
				thisGame.bitmapObject[thisGame.analogHub].posRect = new Rect(thisGame.bitmapObject[thisGame.analogHub].x, thisGame.bitmapObject[thisGame.analogHub].y, thisGame.bitmapObject[thisGame.analogHub].x + thisGame.bitmapObject[thisGame.analogHub].width, thisGame.bitmapObject[thisGame.analogHub].y + thisGame.bitmapObject[thisGame.analogHub].height);		
									
				thisGame.analogHubPaint.setAlpha(30);
				thisGame.redrawAnalog = 1;
				
				// Every held direction gets a release on lift, so no key stays down in the engine
				// after the finger leaves.
				if (movingRight)
				{						
					surfaceView.queueKeyEvent(QuakeView.QK_RIGHT, 0);	
					movingRight = false;
				}
				
				if (movingLeft)
				{						
					surfaceView.queueKeyEvent(QuakeView.QK_LEFT, 0);	
					movingLeft = false;
				}
				
				if (movingDown)
				{						
					surfaceView.queueKeyEvent(QuakeView.QK_DOWN, 0);	
					movingDown = false;
				}
				
				if (movingUp)
				{						
					surfaceView.queueKeyEvent(QuakeView.QK_UP, 0);	
					movingUp = false;
				} 
				 
				return true;						
			}		
		}
		else if (bitmapAction == thisGame.shootButton)
		{
			
			// Momentary button: the pressed frame and QK_ENTER press are sent on down, and the
			// released frame and release on up. The redraw covers only this button's own
			// rectangle.
			if (action == MotionEvent.ACTION_DOWN)			
			{
							
				isPressed = 1;		
				frameRect = new Rect(width,0,width*2,height);
				
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
						
				surfaceView.queueKeyEvent(QuakeView.QK_ENTER, 1);				
								
				return true;
			}
			else if (action == MotionEvent.ACTION_UP)
			{				
				isPressed = 0;
				frameRect = new Rect(0,0,width,height);
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				
				surfaceView.queueKeyEvent(QuakeView.QK_ENTER, 0);				

				
				return true;
			}
		}
		else if (bitmapAction == thisGame.tauntButton)
		{
			
			if (action == MotionEvent.ACTION_DOWN)			
			{
							
				isPressed = 1;		
				frameRect = new Rect(width,0,width*2,height);
				
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				
				// The key code is converted through androidKeyCodeToQuake, using a synthetic
				// KeyEvent with the same action, rather than a fixed QK_ constant.
				surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_F, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F)), 1);
								
				return true;
			}
			else if (action == MotionEvent.ACTION_UP)
			{				
				isPressed = 0;
				frameRect = new Rect(0,0,width,height);
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
								
				surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_F, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F)), 0);				

				
				return true;
			}
		}
		else if (bitmapAction == thisGame.jumpButton)
		{
			
			if (action == MotionEvent.ACTION_DOWN)			
			{
							
				isPressed = 1;		
				frameRect = new Rect(width,0,width*2,height);
				
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
								
				surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE)), 1);
								
				return true;
			}
			else if (action == MotionEvent.ACTION_UP)
			{				
				isPressed = 0;
				frameRect = new Rect(0,0,width,height);
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
								
				surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE)), 0);				

				
				return true;
			}
		}
		else if (bitmapAction == thisGame.crouchButton)
		{
			
			if (action == MotionEvent.ACTION_DOWN)			
			{
							
				// Toggle button: each touch-down flips isDown. Going to 1 shows the pressed frame
				// and queues a C press; going to 0 shows the released frame and queues the
				// release. The key therefore stays held between taps.
				isPressed = 1;		
				
				if (isDown == 0)
				{
					isDown = 1;		
					frameRect = new Rect(width,0,width*2,height);
					
					thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
					
					surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_C, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C)), 1);
				}
				else
				{
					isDown = 0;		
					frameRect = new Rect(0,0,width,height);
					
					thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
					
					surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_C, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_C)), 0);
				}
												
				return true;
			}
			else if (action == MotionEvent.ACTION_UP)
			{				
				isPressed = 0;
			
				return true;
			}
		}
		else if (bitmapAction == thisGame.scoresButton)
		{
			
			if (action == MotionEvent.ACTION_DOWN)			
			{
							
				isPressed = 1;		
				
				// Same toggle scheme as crouch, holding the mapped TAB key down until the next
				// tap.
				if (isDown == 0)
				{
					isDown = 1;		
					frameRect = new Rect(width,0,width*2,height);
					
					thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
					
					surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_TAB, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB)), 1);
				}
				else
				{
					isDown = 0;		
					frameRect = new Rect(0,0,width,height);
					
					thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
					
					surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_TAB, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_TAB)), 0);
				}
											
				return true;
			}
			else if (action == MotionEvent.ACTION_UP)
			{				
				isPressed = 0;
			
				return true;
			}
		}
		else if (bitmapAction == thisGame.consoleButton)
		{
			
			if (action == MotionEvent.ACTION_DOWN)			
			{
							
				isPressed = 1;		
				frameRect = new Rect(width,0,width*2,height);
				
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
								
				// Momentary press and release of QK_CONSOLE, sent as a fixed constant with no
				// Android key mapping.
				surfaceView.queueKeyEvent(QuakeView.QK_CONSOLE, 1);
								
				return true;
			}
			else if (action == MotionEvent.ACTION_UP)
			{				
				isPressed = 0;
				frameRect = new Rect(0,0,width,height);
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				
				surfaceView.queueKeyEvent(QuakeView.QK_CONSOLE, 0);				
								
				return true;
			}
		}
		else if (bitmapAction == thisGame.keyboardButton)
		{
			
			if (action == MotionEvent.ACTION_DOWN)			
			{
							
				isPressed = 1;		
				frameRect = new Rect(width,0,width*2,height);
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				
				// Requests the soft keyboard for the QuakeView; this button queues no game key
				// itself.
				InputMethodManager mgr = (InputMethodManager)surfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(surfaceView, 0); 
								
				return true;
			}
			else if (action == MotionEvent.ACTION_UP)
			{				
				isPressed = 0;
				frameRect = new Rect(0,0,width,height);
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
			
				return true;
			}
		}
		else if (bitmapAction == thisGame.weaponNextButton)
		{
			
			if (action == MotionEvent.ACTION_DOWN)			
			{
							
				isPressed = 1;		
				frameRect = new Rect(width,0,width*2,height);				
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				
				// Momentary press and release of the mapped SLASH key.
				surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_SLASH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SLASH)), 1);
								
				return true;
			}
			else if (action == MotionEvent.ACTION_UP)
			{				
				isPressed = 0;
				frameRect = new Rect(0,0,width,height);
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				
				surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_SLASH, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SLASH)), 0);				

				
				return true;
			}
		}
		else if (bitmapAction == thisGame.weaponPreviousButton)
		{
			
			if (action == MotionEvent.ACTION_DOWN)			
			{
							
				isPressed = 1;		
				frameRect = new Rect(width,0,width*2,height);
				
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				
				// Momentary press and release of the mapped LEFT_BRACKET key.
				surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_LEFT_BRACKET, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_LEFT_BRACKET)), 1);
								
				return true;
			}
			else if (action == MotionEvent.ACTION_UP)
			{				
				isPressed = 0;
				frameRect = new Rect(0,0,width,height);
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				
				surfaceView.queueKeyEvent(surfaceView.androidKeyCodeToQuake(KeyEvent.KEYCODE_LEFT_BRACKET, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_LEFT_BRACKET)), 0);				

				
				return true;
			}
		}	
		else if (bitmapAction == thisGame.volumeUpButton)
		{
			
			if (action == MotionEvent.ACTION_DOWN)			
			{
				// Raises the music stream by one step from its current level. FLAG_SHOW_UI shows
				// the system volume panel and FLAG_PLAY_SOUND plays the feedback tone. No game key
				// is queued.
				AudioManager audioManager = (AudioManager)thisGame.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)  + 1, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);										
				
				frameRect = new Rect(width,0,width*2,height);
				
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				isPressed = 1;		
				return true;
			}
			else if (action == MotionEvent.ACTION_UP)
			{				
				frameRect = new Rect(0,0,width,height);
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				isPressed = 0;
				return true;
			}
		}	
		else if (bitmapAction == thisGame.volumeDownButton)
		{
			
			if (action == MotionEvent.ACTION_DOWN)			
			{
				AudioManager audioManager = (AudioManager)thisGame.getSystemService(Context.AUDIO_SERVICE);
				// Lowers the music stream by one step, mirroring the volume-up button.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)  - 1, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);						
				
				frameRect = new Rect(width,0,width*2,height);				
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				
				isPressed = 1;		
				return true;
			}
			else if (action == MotionEvent.ACTION_UP)
			{				
				frameRect = new Rect(0,0,width,height);
				thisGame.controlsView.postInvalidate(x,y,x+width,y+height);
				isPressed = 0;
				return true;
			}
		}	

		// Reached for an unmatched role, or an action its branch does not handle.
		return false;
	}


	/**
	 * Records the unscaled frame size, asks scaleBitmap to replace the bitmap, and then derives
	 * the on-screen frame size from the scaled result. analogBack is a single image, so it uses
	 * the full width; every other role uses half.
	 */
	public void determineSize()
	{
		originalWidth = bitmap.getWidth() / 2;
		originalHeight = bitmap.getHeight();
		
		if (bitmapAction == thisGame.analogBack)
		{
			originalWidth = bitmap.getWidth();
			originalHeight = bitmap.getHeight();
		}
				
		scaleBitmap();
		width = bitmap.getWidth() / 2;
		if (bitmapAction == thisGame.analogBack)
			width = bitmap.getWidth();
		height = bitmap.getHeight();

	}

	/**
	 * Places the control from screen size, using offsets written in desired-layout units and
	 * multiplied by screenWidth/desiredWidth or screenHeight/desiredHeight. Several roles are
	 * placed relative to controls already in bitmapObject, which makes creation order matter.
	 */
	public void determinePosition()
	{
		if (bitmapAction == thisGame.analogBack)
		{
			// Screens over 900 wide and at least 600 tall shift the plate 30 units further left.
			// Vertically it sits above the taunt button's height plus a 30-unit margin from the
			// bottom.
			x = (int)((60 / thisGame.desiredWidth) * thisGame.screenWidth);
		
			if (thisGame.screenWidth > 900 && thisGame.screenHeight >= 600)
				x = x - (int)((30 / thisGame.desiredWidth) * thisGame.screenWidth);
		
			y = (int)(thisGame.screenHeight - height - thisGame.bitmapObject[thisGame.tauntButton].height - (30 / thisGame.desiredHeight) * thisGame.screenHeight);  
		
			// alternative layout for devices with unreliable multitouch
			if (thisGame.fuckedMultitouch == true)
			{
				
				x = 6;
				y = 6;
			}						
		}		
		else if (bitmapAction == thisGame.analogHub)
		{
			// Centres the hub on the back plate. For example, plate x 40 and width 200 with an
			// 80-wide hub gives x = 40 + (200 - 80) / 2 = 100.
			x = thisGame.bitmapObject[thisGame.analogBack].x + ((thisGame.bitmapObject[thisGame.analogBack].width - width) / 2);
			y = thisGame.bitmapObject[thisGame.analogBack].y + ((thisGame.bitmapObject[thisGame.analogBack].height - height) / 2);
		
		}		
		else if (bitmapAction == thisGame.tauntButton)
		{
			// Bottom-left corner, inset 4 units.
			x = (int)((4 / thisGame.desiredWidth) * thisGame.screenWidth);
			y = (int)(thisGame.screenHeight - height - ((4 / thisGame.desiredHeight) * thisGame.screenHeight));  
		
			// alternative layout for devices with unreliable multitouch
			if (thisGame.fuckedMultitouch == true)
			{
				
				x = (int)((4 / thisGame.desiredWidth) * thisGame.screenWidth);
				// In the alternative layout, the taunt button sits one extra button height plus 8
				// units above the bottom.
				y = (int)(thisGame.screenHeight - height * 2.0F - ((8 / thisGame.desiredHeight) * thisGame.screenHeight));  
			}						
		}		
		else if (bitmapAction == thisGame.jumpButton)
		{
			// Bottom-right corner, inset 2 units horizontally and 4 vertically.
			x = (int)((thisGame.screenWidth - width) - ((2 / thisGame.desiredWidth) * thisGame.screenWidth));
			y = (int)(thisGame.screenHeight - height - ((4 / thisGame.desiredHeight) * thisGame.screenHeight));  
		
		}	
		else if (bitmapAction == thisGame.shootButton)
		{
			// 60 units in from the right edge, with its top 60 units below the hub's top, or 20
			// units on screens over 900x600.
			x = (int)(thisGame.screenWidth - (60 / thisGame.desiredWidth) * thisGame.screenWidth - width);
			y = (int)(thisGame.bitmapObject[thisGame.analogHub].y + ((60 / thisGame.desiredHeight) * thisGame.screenHeight));
			
			if (thisGame.screenWidth > 900 && thisGame.screenHeight >= 600)
				y = (int)(thisGame.bitmapObject[thisGame.analogHub].y + ((20 / thisGame.desiredHeight) * thisGame.screenHeight));
								
			// alternative layout for devices with unreliable multitouch
			if (thisGame.fuckedMultitouch == true)
			{				
				// In the alternative layout, the shoot button sits 30 pixels from the right edge
				// and 8 pixels above the jump button, so jumpButton must already be placed.
				x = (int)(thisGame.screenWidth - width - 30);
				y = thisGame.bitmapObject[thisGame.jumpButton].y - height - 8;	
			}						
		}		
		else if (bitmapAction == thisGame.crouchButton)
		{
			// Top-right corner, mirroring the scores button at top-left.
			x = (int)((thisGame.screenWidth - width) - ((2 / thisGame.desiredWidth) * thisGame.screenWidth));
			y = (int)((4 / thisGame.desiredHeight) * thisGame.screenHeight);  
		}	
		else if (bitmapAction == thisGame.scoresButton)
		{
			x = (int)((4 / thisGame.desiredWidth) * thisGame.screenWidth);
			y = (int)((4 / thisGame.desiredHeight) * thisGame.screenHeight);  
		
			// alternative layout for devices with unreliable multitouch
			if (thisGame.fuckedMultitouch == true)
			{
				x = (int)((4 / thisGame.desiredWidth) * thisGame.screenWidth);
				// In the alternative layout, scores moves to the bottom-left corner, the same spot
				// as the taunt button's default position.
				y = (int)(thisGame.screenHeight - height - ((4 / thisGame.desiredHeight) * thisGame.screenHeight));  
			}						
		}	
		else if (bitmapAction == thisGame.consoleButton)
		{
			// Centred horizontally on the top edge; the console and keyboard buttons share this x.
			x = (int)((thisGame.screenWidth / 2) - (float)width / 2);
			y = 0;
		}	
		else if (bitmapAction == thisGame.keyboardButton)
		{
			x = (int)((thisGame.screenWidth / 2) - (float)width / 2);
			// Centred horizontally, resting on the bottom edge.
			y = (int)(thisGame.screenHeight - height);
		}	
		else if (bitmapAction == thisGame.weaponNextButton)
		{
			x = (int)((thisGame.screenWidth - width) - 6);
			// Just above the vertical centre on the right edge. Both weapon buttons are moved up
			// by the same 30 units, so they keep a gap of 4 units plus one button height between
			// them.
			y = (int)((thisGame.screenHeight / 2) - height - ((2 / thisGame.desiredHeight) * thisGame.screenHeight) - ((30 / thisGame.desiredHeight) * thisGame.screenHeight));  
		}	
		else if (bitmapAction == thisGame.weaponPreviousButton)
		{
			x = (int)((thisGame.screenWidth - width) - 6);
			y = (int)((thisGame.screenHeight / 2) + ((2 / thisGame.desiredHeight) * thisGame.screenHeight) - ((30 / thisGame.desiredHeight) * thisGame.screenHeight));  
		}			
		else if (bitmapAction == thisGame.volumeUpButton)
		{
			// Right of the console button, 60 units apart. The negative y (10 units scaled by
			// width) pushes the top slightly off-screen.
			x = (int)(thisGame.bitmapObject[thisGame.consoleButton].x + thisGame.bitmapObject[thisGame.consoleButton].width + (60 / thisGame.desiredWidth) * thisGame.screenWidth);
			y = (int)((-10 / thisGame.desiredWidth) * thisGame.screenWidth);
			
		}			
		else if (bitmapAction == thisGame.volumeDownButton)
		{
			// Left of the console button, 40 units apart, at the same partly off-screen y as
			// volume up.
			x = (int)(thisGame.bitmapObject[thisGame.consoleButton].x - width - (40 / thisGame.desiredWidth) * thisGame.screenWidth);
			y = (int)((-10 / thisGame.desiredWidth) * thisGame.screenWidth);
			
		}		
	}

	/**
	 * Scales the bitmap so that it takes the same fraction of the screen as it does of the desired
	 * layout size. Per-role pixel adjustments are applied to the divider first. Then come a shrink
	 * for large screens, a narrowing for some buttons, an 854-wide tweak and an enlargement for
	 * the weapon buttons, in that order. Finally the sizes are bumped when odd or fractional.
	 */
	public void scaleBitmap()
	{
		float dividerWidth = bitmap.getWidth() / thisGame.desiredWidth;
		float dividerHeight = bitmap.getHeight() / thisGame.desiredHeight;
		
		if (bitmapAction == thisGame.analogHub)
		{
			// Adding pixels to the measured size before dividing makes the hub render larger than
			// its artwork ratio. The volume buttons subtract pixels to render smaller.
			dividerWidth = (bitmap.getWidth() + 40) / thisGame.desiredWidth;
			dividerHeight = (bitmap.getHeight() + 30) / thisGame.desiredHeight;
		}		
	
		if (bitmapAction == thisGame.volumeUpButton || bitmapAction == thisGame.volumeDownButton)
		{
			dividerWidth = (bitmap.getWidth() - 50) / thisGame.desiredWidth;
			dividerHeight = (bitmap.getHeight() - 25) / thisGame.desiredHeight;
		}		
			
		if (bitmapAction == thisGame.shootButton)
		{
			dividerWidth = (bitmap.getWidth() - 4) / thisGame.desiredWidth;
			dividerHeight = (bitmap.getHeight() - 4) / thisGame.desiredHeight;
		}		
		
		// Example: a 160-pixel bitmap with desiredWidth 800 gives a divider of 0.2, so a 1280-wide
		// screen needs 256 pixels.
		float neededWidth = (thisGame.screenWidth * dividerWidth);				
		float neededHeight = (thisGame.screenHeight * dividerHeight);		
		
		if (bitmapAction == thisGame.analogBack || bitmapAction == thisGame.analogHub)
		{
			// On 800-wide screens both analog images lose 10 pixels of height.
			if (thisGame.screenWidth == 800)
				neededHeight = neededHeight - 10;
		}
		
		// Screens over 900x600 shrink every control to 70%, for example 256 to 179.2. The else-if
		// means the 5/6 narrowing below applies only to smaller screens.
		if (thisGame.screenWidth > 900 && thisGame.screenHeight >= 600)
		{
			neededWidth = neededWidth * 0.7F;
			neededHeight = neededHeight * 0.7F;
		}
		else if (bitmapAction == thisGame.jumpButton || bitmapAction == thisGame.tauntButton || 
				 bitmapAction == thisGame.scoresButton ||
				 bitmapAction == thisGame.crouchButton)
		{					
			// Jump, taunt, scores and crouch keep 5/6 of their width on smaller screens, for
			// example 240 becomes 200, while their height is unchanged.
			neededWidth = ((neededWidth / 6) * 5);			
		}		
		
		// On 854-wide screens, every control except the hub loses 3% of its width.
		if (thisGame.screenWidth == 854)
		{
			if (bitmapAction != thisGame.analogHub)
				neededWidth = neededWidth * .97F;			
		}
	
		if (bitmapAction == thisGame.weaponNextButton || bitmapAction == thisGame.weaponPreviousButton)
		{
			neededWidth = neededWidth * 1.1F;
			neededHeight = neededHeight * 1.1F;			
		}
		
		// Float modulo is non-zero for odd or fractional sizes, which get 1 added before
		// truncation. For example, 179.2 becomes 180.2 and then 180, while 200.0 is left
		// unchanged.
		if (neededWidth % 2 != 0)		
			neededWidth = neededWidth + 1;
		if (neededHeight % 2 != 0)		
			neededHeight = neededHeight + 1;
	
		// Replaces the field with the filtered scaled copy, so later size queries see the scaled
		// dimensions.
		bitmap = Bitmap.createScaledBitmap(bitmap, (int)neededWidth, (int)neededHeight, true);			
	}
}
