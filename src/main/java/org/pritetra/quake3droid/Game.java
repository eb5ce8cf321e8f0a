/*
 * Runs a full-screen Android game activity that either starts the native game view or offers to
 * download the game's PAK files when they are missing or too small. onCreate calls checkGameFiles.
 * If that passes, it stacks a GL surface view, a translucent on-screen controls layer and an
 * analog hub layer, then wires audio, launch options and an external controller into them. If it
 * fails, showError asks the user and may run a background thread that fetches each PAK through
 * DownloadFromUrl while a progress dialog counts megabytes. Lifecycle and menu callbacks then
 * forward pause, resume, quit, join-server and keyboard actions to the surface view.
 */
package org.pritetra.quake3droid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zeemote.zc.Controller;
import com.zeemote.zc.util.JoystickToButtonAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class Game extends Activity 
{    
	private Button                  button;
	private ProgressDialog          progressDialog;
	private Thread                  download;
	private Thread                  download2;
	private QuakeAudio              mQuakeAudio;
    private Controller              mController;
    
    // Variables and Ints
    private JoystickToButtonAdapter mAdapter = new JoystickToButtonAdapter();
	public String device;
	/**
	 * Set to 1 only after the game views are built in onCreate, so later callbacks can tell
	 * whether mGLSurfaceView exists.
	 */
	private int executed = 0;
    /**
     * Set to 1 by the download thread once it starts fetching.
     */
    private int startDownload = 0;
    
	// Make pointer to GL SurfaceView foundation
	private QuakeView mGLSurfaceView;
	/**
	 * Drawn above the GL surface and created after it, so the BitmapObjects it builds receive a
	 * non-null view.
	 */
	public ControlsView controlsView = null;
	public AnalogHubView analogHubView;
	LinearLayout mLinearLayout;
	LinearLayout mLinearLayout2;
    
	public float desiredWidth = 1024;
	public float desiredHeight = 600;
	   
    /**
     * Ends with a slash, so DownloadFromUrl can append a bare file name to it.
     */
    private final String PATH = "/sdcard/quake3/baseq3/";
   
    private int isExiting = 0;
    public int resumed = 0;
    private int doNotResume = 0;
  
    /**
     * Holds one control image per slot. The index fields below pick the slot, and slots 13 to 19
     * stay null.
     */
    public BitmapObject[] bitmapObject;
    public Paint paint;
    public Paint analogHubPaint;
    
    /**
     * Slot indices into bitmapObject. analogHub is skipped by ControlsView and drawn on its own by
     * AnalogHubView.
     */
    public int analogBack = 0;
    public int analogHub = 1;
    public int shootButton = 2;
    public int tauntButton = 3;
    public int jumpButton = 4;
    public int crouchButton = 5;
    public int scoresButton = 6;
    public int consoleButton = 7;
    public int keyboardButton = 8;
    public int weaponNextButton = 9;
    public int weaponPreviousButton = 10;
    public int volumeUpButton = 11;
    public int volumeDownButton = 12;
    
    /**
     * Upper bound for the ControlsView draw loop. The loop draws slots 0 to numberOfBitmaps-1, so
     * a value of 0 draws nothing.
     */
    public int numberOfBitmaps = 0;
    public float screenHeight;
    public float screenWidth;
    /**
     * Set to 1 on every onResume.
     */
    public int redrawAnalog = 0;
    public int drawn = 0;
    /**
     * Set in onCreate when Build.DEVICE matches one of four listed device codenames.
     */
    public boolean fuckedMultitouch = false;
    
    /**
     * A separate full-screen layer for the analog hub, so it can be drawn with its own faint paint
     * on top of the other controls.
     */
    public class AnalogHubView extends View {
		public QuakeView surfaceView;
		
		public AnalogHubView(Context context, Game inGame) {
			super(context);
		}
		@Override
		
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

    			// analogHubPaint is created in the ControlsView constructor, so this view depends
    			// on a ControlsView having been built first, as onCreate does.
    			canvas.drawBitmap(
    					bitmapObject[analogHub].bitmap, 
    					bitmapObject[analogHub].frameRect, 
    					bitmapObject[analogHub].posRect,
    					analogHubPaint);

		}
	}
    /**
     * Full-screen overlay that draws the translucent touch controls. Its constructor also sets up
     * the shared paints and bitmaps used by AnalogHubView.
     */
    public class ControlsView extends View {
		public QuakeView surfaceView;
		
		public ControlsView(Context context, Game inGame) {
			super(context);
			
			// Alpha values run from 0 to 255, so 80 is about a third opaque and the hub's 30 is
			// far fainter.
			paint = new Paint();
			paint.setAlpha(80);
			analogHubPaint = new Paint();
			analogHubPaint.setAlpha(30);
			// Each BitmapObject receives its own slot index as the last argument, matching where
			// it is stored.
			bitmapObject = new BitmapObject[20];
			bitmapObject[tauntButton]    = new BitmapObject(inGame, mGLSurfaceView, R.drawable.taunt, tauntButton);
			bitmapObject[analogBack]     = new BitmapObject(inGame, mGLSurfaceView, R.drawable.analogback, analogBack);
			bitmapObject[analogHub]      = new BitmapObject(inGame, mGLSurfaceView,  R.drawable.analoghub, analogHub);
			bitmapObject[jumpButton]  = new BitmapObject(inGame, mGLSurfaceView, R.drawable.jump, jumpButton);
			
			bitmapObject[shootButton]           = new BitmapObject(inGame,  mGLSurfaceView, R.drawable.shootbutton, shootButton);
			bitmapObject[crouchButton]          = new BitmapObject(inGame, mGLSurfaceView, R.drawable.crouch, crouchButton);
			bitmapObject[scoresButton]          = new BitmapObject(inGame, mGLSurfaceView, R.drawable.scores, scoresButton);
			bitmapObject[consoleButton]       = new BitmapObject(inGame, mGLSurfaceView, R.drawable.consolebutton, consoleButton);
			bitmapObject[keyboardButton]        = new BitmapObject(inGame, mGLSurfaceView, R.drawable.keyboardbutton, keyboardButton);
			bitmapObject[weaponNextButton]      = new BitmapObject(inGame, mGLSurfaceView, R.drawable.weaponnext, weaponNextButton);
			bitmapObject[weaponPreviousButton]  = new BitmapObject(inGame, mGLSurfaceView, R.drawable.weaponprevious, weaponPreviousButton);
			bitmapObject[volumeUpButton]        = new BitmapObject(inGame, mGLSurfaceView, R.drawable.volumeup, volumeUpButton);
			bitmapObject[volumeDownButton]      = new BitmapObject(inGame, mGLSurfaceView, R.drawable.volumedown, volumeDownButton);

		}
		
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			for (int i=0; i<numberOfBitmaps; i++) {
				if (i != analogHub) {
					// These steps leave analogBack and both volume buttons at alpha 80 and every
					// other button at 100.
					paint.setAlpha(80);
					if (i != analogBack)
					paint.setAlpha(100);
					if (i == volumeUpButton || i == volumeDownButton)
					paint.setAlpha(80);
					canvas.drawBitmap(
							bitmapObject[i].bitmap, 
							bitmapObject[i].frameRect, 
							bitmapObject[i].posRect,
							paint);
				}
			}

		}
	}
    
    /**
     * Shows errorString in a Yes/No dialog. Yes downloads every PAK on a background thread and
     * then returns to Launcher. No goes straight back to Launcher.
     */
    private void showError( String errorString ){
    	
    	// Only built here. The thread is started from the Yes handler after the progress dialog
    	// exists, because DownloadFromUrl advances that dialog.
    	download = new Thread(new Runnable() {
			@Override
			public void run() {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// A full wake lock keeps the screen and CPU on for the whole multi-file download
				// and is released only after the last PAK.
				WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
				wl.acquire();
				startDownload = 1;
					// Each PAK is written under a .part name and renamed only after its download
					// returns. A partial file therefore never sits under the real name that
					// checkGameFiles tests.
					DownloadFromUrl("pak8.pk3", "pak8.part.pk3");
					File f1 = new File("/sdcard/quake3/baseq3/pak8.part.pk3");
					File f2 = new File("/sdcard/quake3/baseq3/pak8.pk3");
					f1.renameTo(f2);
					
					DownloadFromUrl("pak7.pk3", "pak7.part.pk3");
					f1 = new File("/sdcard/quake3/baseq3/pak7.part.pk3");
					f2 = new File("/sdcard/quake3/baseq3/pak7.pk3");
					f1.renameTo(f2);
					
					DownloadFromUrl("pak6.pk3", "pak6.part.pk3");
					f1 = new File("/sdcard/quake3/baseq3/pak6.part.pk3");
					f2 = new File("/sdcard/quake3/baseq3/pak6.pk3");
					f1.renameTo(f2);
					
					DownloadFromUrl("pak5.pk3", "pak5.part.pk3");
					f1 = new File("/sdcard/quake3/baseq3/pak5.part.pk3");
					f2 = new File("/sdcard/quake3/baseq3/pak5.pk3");
					f1.renameTo(f2);
					
					DownloadFromUrl("pak4.pk3", "pak4.part.pk3");
					f1 = new File("/sdcard/quake3/baseq3/pak4.part.pk3");
					f2 = new File("/sdcard/quake3/baseq3/pak4.pk3");
					f1.renameTo(f2);
					
					DownloadFromUrl("pak3.pk3", "pak3.part.pk3");
					f1 = new File("/sdcard/quake3/baseq3/pak3.part.pk3");
					f2 = new File("/sdcard/quake3/baseq3/pak3.pk3");
					f1.renameTo(f2);
					
					DownloadFromUrl("pak2.pk3", "pak2.part.pk3");
					f1 = new File("/sdcard/quake3/baseq3/pak2.part.pk3");
					f2 = new File("/sdcard/quake3/baseq3/pak2.pk3");
					f1.renameTo(f2);
					
					DownloadFromUrl("pak1.pk3", "pak1.part.pk3");
					f1 = new File("/sdcard/quake3/baseq3/pak1.part.pk3");
					f2 = new File("/sdcard/quake3/baseq3/pak1.pk3");
					f1.renameTo(f2);
					
					DownloadFromUrl("pak0.pk3", "pak0.part.pk3");
					f1 = new File("/sdcard/quake3/baseq3/pak0.part.pk3");
					f2 = new File("/sdcard/quake3/baseq3/pak0.pk3");
					f1.renameTo(f2);
				// Fills the bar to its maximum, whatever the byte count reached, before closing
				// the dialog.
				progressDialog.setProgress(70);
				progressDialog.dismiss();
				wl.release();
				
				Intent myIntent = new Intent(Game.this, Launcher.class);
				Game.this.startActivity(myIntent);
				Game.this.finish();
			}
    	});
    	
    	// Not cancelable, so the user must pick Yes or No and cannot back out without a choice.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    	
    	builder.setMessage(errorString);
    	
    	builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    		@Override
			public void onClick(DialogInterface dialog, int id) {
    			
    			progressDialog = new ProgressDialog(Game.this);
    	    		
    			progressDialog.setProgress(0);
    			// Each progress step stands for about one megabyte written by DownloadFromUrl, so
    			// 70 steps cover all the PAKs together.
    			progressDialog.setMax(70);
            	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            	progressDialog.setTitle("Downloading Paks...");
        		progressDialog.setMessage("Do not interrupt this download.");
        		progressDialog.setCancelable(false);
            	progressDialog.show();
            	download.start();

    		}
    	});
    	
    	// Declining leaves this activity and returns to Launcher without touching any files.
    	builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int id) {
    				
    				Intent myIntent = new Intent(Game.this, Launcher.class);
    	    		Game.this.startActivity(myIntent);
    	    		Game.this.finish();
    		}
    	});  
    	
    	builder.setCancelable(false);
    	AlertDialog dialog = builder.create();
    	dialog.show();
    }  
    
	
    /**
     * Returns true only when both directories exist and pak0 to pak8 each meet a minimum byte
     * size. On the first failure it opens the download prompt and returns false.
     */
    private boolean checkGameFiles() {
    	
    	// Creates our directories if they do not exist
    	File quake3BaseQ3File = new File("/sdcard/quake3/baseq3");
    	// Because the directories are created first, the two existence checks below fail only when
    	// mkdirs could not create them.
    	quake3BaseQ3File.mkdirs();
    	
    	// Checks for /sdcard/quake3
    	File quake3_dir = new File("/sdcard/quake3");
    	if( quake3_dir.exists() == false)
    	{
    		showError( "You are missing PAKs. Would you like to download them now?" );
    		return false;
        }
    	
    	// Checks for /sdcard/quake3/baseq3/
    	File baseq3_dir = new File("/sdcard/quake3/baseq3");
    	if( baseq3_dir.exists() == false)
    	{
    		showError( "You are missing PAKs. Would you like to download them now?" );
        	return false;
        }
    	
    	// Checks for pk3 files
    	for(int i=0; i<8; i++)
    	{
    		String pak_filename = "pak" + i + ".pk3";
    		File pak_file = new File("/sdcard/quake3/baseq3/" + pak_filename);
    		// This loop covers pak0 to pak7 only. A missing pak8 is still caught below, because
    		// File.length() returns 0 for a file that does not exist.
    		if ( pak_file.exists() == false )
    		{
    			showError( "You are missing PAKs. Would you like to download them now?" );
    			return false;
    		}
    	}
    	
    	// Check minimum file sizes so that truncated PAKs get downloaded again
    	
    	// Check pak0 size
    	File pakfile = new File("/sdcard/quake3/baseq3/pak0.pk3");
    	if(pakfile.length() < 46853694) {
    		showError( "You are missing PAKs. Would you like to download them now?" );
    		return false;
    	}
    	
    	pakfile = new File("/sdcard/quake3/baseq3/pak1.pk3");
    	if(pakfile.length() < 374405) {
    		showError( "You are missing PAKs. Would you like to download them now?" );
    		return false;
    	}
    	
    	pakfile = new File("/sdcard/quake3/baseq3/pak2.pk3");
    	if(pakfile.length() < 7511182) {
    		showError( "You are missing PAKs. Would you like to download them now?" );
    		return false;
    	}
    	
    	pakfile = new File("/sdcard/quake3/baseq3/pak3.pk3");
    	if(pakfile.length() < 276305) {
    		showError( "You are missing PAKs. Would you like to download them now?" );
    		return false;
    	}
    	
    	pakfile = new File("/sdcard/quake3/baseq3/pak4.pk3");
    	if(pakfile.length() < 9600350) {
    		showError( "You are missing PAKs. Would you like to download them now?" );
    		return false;
    	}
    	
    	pakfile = new File("/sdcard/quake3/baseq3/pak5.pk3");
    	if(pakfile.length() < 191872) {
    		showError( "You are missing PAKs. Would you like to download them now?" );
    		return false;
    	}
    	
    	pakfile = new File("/sdcard/quake3/baseq3/pak6.pk3");
    	if(pakfile.length() < 7346884) {
    		showError( "You are missing PAKs. Would you like to download them now?" );
    		return false;
    	}
    	
    	pakfile = new File("/sdcard/quake3/baseq3/pak7.pk3");
    	if(pakfile.length() < 320873) {
    		showError( "You are missing PAKs. Would you like to download them now?" );
    		return false;
    	}
    	
    	// If pak8.pk3 is absent, its length is 0 and 0 < 454478, so the prompt is shown.
    	pakfile = new File("/sdcard/quake3/baseq3/pak8.pk3");
    	if(pakfile.length() < 454478) {
			showError( "You are missing PAKs. Would you like to download them now?" );
    		return false;
    	}
    	
    	return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	    	
        // Make fullscreen
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        // requestWindowFeature must come before any content view is set, which is why the window
        // is configured before anything else in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Set orientation
        if (Build.VERSION.SDK_INT >= 9)
        {
        	// Sensor landscape is available from API 9 on
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); 
        }
        else
        {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        
        super.onCreate(savedInstanceState);
        
        // Some displays report portrait sizes even with a landscape request, so the values are
        // normalized below.
        Display display = getWindowManager().getDefaultDisplay(); 
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        device = Build.DEVICE;
        // This string comparison throws if Build.DEVICE is null.
        if (device.equals("passion") || device.equals("bravo") || device.equals("liberty") || device.equals("legend")) {
        	Log.d("test", "We've got fucked MultiTouch!");
        	fuckedMultitouch = true;
        }
        
        // Swaps the values so width is the longer side. For example, 480x800 becomes screenWidth
        // 800 and screenHeight 480.
        if (screenWidth < screenHeight) {
        	screenWidth = screenHeight;
        	screenHeight = display.getWidth();
        }

		
		// Leave room for the system bar on API 11 devices with an 800 pixel high screen
		if (Build.VERSION.SDK_INT == 11 && screenHeight == 800) {
			screenHeight = 752;
		}

    	// On failure, checkGameFiles has already opened the download dialog, and only the download
    	// layout is shown behind it.
    	if(checkGameFiles())
    	{
    		executed = 1;
    		// Must be created before ControlsView, whose constructor passes mGLSurfaceView to
    		// every BitmapObject.
    		mGLSurfaceView = new QuakeView(this);
    		setContentView(mGLSurfaceView);
			mGLSurfaceView.requestFocus();
			mGLSurfaceView.setId(1);
			mGLSurfaceView.setKeepScreenOn(true);
        
			// addContentView stacks each overlay above the views already added, so the order is GL
			// surface, then controls, then analog hub on top.
			controlsView = new ControlsView(this, this);
			addContentView (controlsView,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

			// Created after controlsView, whose constructor sets the analogHubPaint that this view
			// draws with.
			analogHubView = new AnalogHubView(this, this);
			addContentView (analogHubView,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			
			mQuakeAudio = new QuakeAudio();
			quakeJNI.setAudio(mQuakeAudio);

			// The extras carry the launcher's choices. When no extras are sent, these three native
			// settings are left unchanged.
			Bundle extras = getIntent().getExtras();
			if(extras != null)
			{
				quakeJNI.enableAudio(extras.getBoolean("sound"));
				quakeJNI.enableLightmaps(extras.getBoolean("lightmaps"));
				quakeJNI.showFramerate(extras.getBoolean("showfps"));
			}

			if(mQuakeAudio != null) 
			{
				mQuakeAudio.pause();
				mQuakeAudio.resume();
			}

			// Controller button events go straight to the surface view. Joystick motion goes
			// through mAdapter, which turns it into button events for the same view.
			mController = ((quake3droid) getApplicationContext()).getController();
			mController.addButtonListener(mGLSurfaceView);
			mController.addJoystickListener(mAdapter);
			mAdapter.addButtonListener(mGLSurfaceView);
    	}
    	else
    	{
			setContentView(R.layout.download);
    	}
    }
    
    /**
     * Streams the named PAK over HTTP into PATH + fileName, flushing to disk about once per
     * megabyte and bumping progressDialog each time. On an IOException it deletes the partial
     * file, so the caller's rename has nothing to move.
     */
    public void DownloadFromUrl(String pakName, String fileName) {  //this is the downloader method
        try {
                URL url = new URL("http://downloads.example/baseq3/" + pakName); //Create Download URl
                long startTime = System.currentTimeMillis();
                URLConnection ucon = url.openConnection();
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                // ByteArrayBuffer grows as bytes are appended. It starts at 50 bytes and is
                // replaced after each flush, so memory stays near one chunk.
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                int chunk = 0;
                // fileName is the .part name passed by showError's thread. The rename to the real
                // name happens there.
                FileOutputStream fos = new FileOutputStream(PATH + fileName);

                // Reads one byte at a time. The BufferedInputStream keeps this from hitting the
                // network on every read.
                while ((current = bis.read()) != -1) {
                        // Flushes before appending once 1,024,001 bytes are held. A 3,000,000-byte
                        // file flushes twice, so progress rises by 2, and the last 951,998 bytes
                        // are written after the loop.
                        if (chunk > 1024000) {
                        	fos.write(baf.toByteArray());
                        	baf = new ByteArrayBuffer(50);
                        	chunk = 0;
                        	progressDialog.incrementProgressBy(1);
                        }
                        baf.append((byte) current);
                        chunk++;
                }


                // Writes whatever stayed below the flush threshold, including the whole file when
                // it is smaller than one chunk.
                fos.write(baf.toByteArray());
                fos.close();
                Log.d("ImageManager", "download ready in"
                                + ((System.currentTimeMillis() - startTime) / 1000)
                                + " sec");

        } catch (IOException e) {
                Log.d("ImageManager", "Error: " + e);
                // Drop the partial file, so that the caller's rename cannot put it under the PAK's name.
                new File(PATH + fileName).delete();
        }


}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
	protected void onUserLeaveHint() 
    	{
    	// mGLSurfaceView exists only when executed is 1. On the download path, the view and
    	// keyboard steps are skipped.
    	if (executed == 1) {
    		// On API 7 the game quits as soon as the user leaves, and onStop then ends the
    		// process.
    		if (Build.VERSION.SDK_INT == 7) {
    			mGLSurfaceView.doQuit();
    		}
   			// Hides any soft keyboard opened through the menu so it does not stay up after
   			// leaving.
   			InputMethodManager mgr = (InputMethodManager) mGLSurfaceView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
   			mgr.hideSoftInputFromWindow(mGLSurfaceView.getWindowToken(), 0);
    	}
    	isExiting = 1;
    	}
    
    @Override
    protected void onPause() {
        super.onPause();

        if(mQuakeAudio != null)
        {
                mQuakeAudio.pause();
        }
        
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	// On API 7, stopping ends the whole process rather than keeping the native game alive in
    	// the background.
    	if (Build.VERSION.SDK_INT == 7) {
			finish();
			System.exit(0);
    	}
    }
    @Override
    protected void onResume() {
        super.onResume();
        // redrawAnalog is set to 1 on each resume.
        redrawAnalog = 1;
        // The null checks cover the download path, where neither the game view nor the audio is
        // created.
        if(mGLSurfaceView != null)
        {
           mGLSurfaceView.onResume();
        }
        
        if(mQuakeAudio != null)
        {
           mQuakeAudio.resume();
        }
        
    }
    
    /**
     * Menu item IDs, matched in onOptionsItemSelected.
     */
    private static final int MENU_KEYBOARD  = 0;
    private static final int MENU_JOINSERVER  = 1;
    private static final int MENU_QUIT      = 2;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_KEYBOARD, 0, "Toggle Keyboard");
        menu.add(0, MENU_JOINSERVER, 0, "Join Server");
        menu.add(0, MENU_QUIT, 0, "Quit Game");
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
            // The game is told to quit first, then the activity finishes and System.exit stops the
            // process together with the native code.
            case MENU_QUIT:
                mGLSurfaceView.doQuit();
                finish();
				System.exit(0);
                return true;
            case MENU_JOINSERVER:
				mGLSurfaceView.joinServer();
                return true;
            case MENU_KEYBOARD:
                // Shows the soft keyboard if it is hidden and hides it if it is shown.
                InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                mgr.toggleSoftInput(0,0);
                return true;
        }
		return false;
    }
    
}
