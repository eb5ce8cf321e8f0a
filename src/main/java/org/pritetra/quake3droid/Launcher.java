/*
 * Prepares Quake 3 config files on external storage, lets the user set an in-game name, and starts
 * the `Game` activity with the chosen options. `onCreate` first makes the baseq3 and NoGhost
 * folders and plants the bundled q3config.cfg once, using a marker file to decide. It then picks
 * an autoexec variant by display size, moves any NoGhost q3config.cfg into baseq3, and reads
 * baseq3/q3config.cfg into the `q3config` field. The name dialogs write execname.cfg and rebuild
 * q3config.cfg from that field, so the field must be filled before any dialog can fire. The start
 * button writes customresolution.cfg into both folders, passes the checkbox states to `Game` and
 * finishes this activity.
 */
package org.pritetra.quake3droid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class Launcher extends Activity implements View.OnClickListener {
	static public View view;
	/**
	 * Set to this activity in `onCreate`; the start button uses it to launch `Game` and then
	 * finish the launcher.
	 */
	public Launcher launcher;
	/**
	 * Starting state of the lightmaps checkbox; `onCreate` sets it to true only when
	 * `Build.DEVICE` matches one of the listed codenames.
	 */
	public boolean lightmapsChecked = false;
	public String execname;
	/**
	 * Trimmed text of baseq3/q3config.cfg as read in `onCreate`, with an empty name entry appended
	 * if it had none; every name splice rebuilds the file from this snapshot, and the snapshot is
	 * never re-read afterwards.
	 */
	public String q3config = "";	
	public String deviceId; 
	/**
	 * Controller button; this activity is its click listener, which routes to `onClick(View)`.
	 */
	private Button mButtonJs1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// API 9 and later get sensor landscape, which follows the device into either landscape
		// rotation; older versions get fixed landscape. The orientation is requested before
		// `super.onCreate`.
		if(Build.VERSION.SDK_INT >= 9){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		super.onCreate(savedInstanceState);

		launcher = this;
		
		// Devices that get lightmaps enabled by default
		if (
		Build.DEVICE.equals("betelgeuse") ||
		Build.DEVICE.equals("TOSHIBA_FOLIO_AND_A") ||
		Build.DEVICE.equals("harmony") ||
		Build.DEVICE.equals("glacier") ||
		Build.DEVICE.equals("SPH-P100") ||
		Build.DEVICE.equals("SPH-D700") ||
		Build.DEVICE.equals("SHW-M180S") ||
		Build.DEVICE.equals("SGH-T959D") ||
		Build.DEVICE.equals("SGH-T959") ||
		Build.DEVICE.equals("SGH-I897") ||
		Build.DEVICE.equals("SCH-I500") ||
		Build.DEVICE.equals("GT-I9000") ||
		Build.DEVICE.equals("GT-I9000T") ||
		Build.DEVICE.equals("GT-I9000M") ||
		Build.DEVICE.equals("SHW-M110S") ||
		Build.DEVICE.equals("GT-P1000") ||
		Build.DEVICE.equals("SCH-I800") ||
		Build.DEVICE.equals("crespo")
		) {
			lightmapsChecked = true;
		}
		
		// Make the paths for our cfg files:
		new File("/sdcard/quake3/baseq3").mkdirs();		// Quake 3 base dir
		new File("/sdcard/quake3/NoGhost").mkdirs(); 	// For use with NoGhost
		
        // The marker is written before both q3config.cfg copies are overwritten, so this reset
        // runs only while the marker is missing; later launches keep the user's configs.
        if (!new File("/sdcard/quake3/baseq3/donotdelete").exists()) { // We use this file to check cfg version.
        	writeSettings(this,"3.1washere","/sdcard/quake3/baseq3/donotdelete");
        	
        	// Plant the cfgs:
        	copy_asset("q3config.cfg", "/sdcard/quake3/baseq3/q3config.cfg");
        	copy_asset("q3config.cfg", "/sdcard/quake3/NoGhost/q3config.cfg");        	
        	Toast.makeText(this, "Updated CFG...", Toast.LENGTH_SHORT).show();        	
        }
        
       	// With nocheck false this copies only when baseq3/q3config.cfg is missing, for example
       	// when the first-run copy above failed.
       	copy_asset(false, "q3config.cfg");
        
        int width, height;

        // Width and height are read once here in the current orientation; the start button's
        // listener reuses these values when it writes customresolution.cfg.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();	
        
        // The tiers accept either orientation. 240x320 is below both limits and gets wqvga.
        // 480x320 fails the first test but passes 480<800 and 320<480, so it gets hvga. 800x480
        // fails every test and gets the default autoexec.
        if((width < 320 && height < 480) || (width < 480 && height < 320)) {
        	copy_asset("autoexec-wqvga.cfg", "/sdcard/quake3/baseq3/autoexec.cfg");
        	copy_asset("autoexec-wqvga.cfg", "/sdcard/quake3/NoGhost/autoexec.cfg");
        } else if((width < 480 && height < 800) || (width < 800 && height < 480)) {
        	copy_asset("autoexec-hvga.cfg", "/sdcard/quake3/baseq3/autoexec.cfg");
        	copy_asset("autoexec-hvga.cfg", "/sdcard/quake3/NoGhost/autoexec.cfg");
        } else { // Modern display
        	copy_asset("autoexec.cfg", "/sdcard/quake3/baseq3/autoexec.cfg");
        	copy_asset("autoexec.cfg", "/sdcard/quake3/NoGhost/autoexec.cfg");
        } 
        
        // Move the NoGhost cfg into the base dir
        if (new File("/sdcard/quake3/NoGhost/q3config.cfg").exists()) {
        	// The `renameTo` result is ignored. After the move NoGhost has no q3config.cfg, so
        	// this acts only when a copy exists there, for example one planted by the first-run
        	// block or the restore button.
        	new File("/sdcard/quake3/NoGhost/q3config.cfg").renameTo(new File("/sdcard/quake3/baseq3/q3config.cfg"));
        }
        
        // Fix for potential mishap (nuked q3config.cfg).
        if (new File("/sdcard/quake3/baseq3/q3config.cfg").exists()) { // Check if config exists.
       	 // `readSettings` returns up to 100000 chars padded with '\0'; `trim` strips that padding,
       	 // and a longer file is cut at that length.
       	 q3config = readSettings(this,"/sdcard/quake3/baseq3/q3config.cfg", 100000).trim(); // Gets entire q3config.cfg!
        }
	    else { 
	      	 // `q3config` stays empty here, and the next check then gives it just an empty name
	      	 // entry.
	      	 Toast.makeText(this, "Something went terribly wrong, email the developer.", Toast.LENGTH_SHORT).show();
	    }
        // The name splices below replace the name entry; a config without one gets an empty one.
        if (q3config.indexOf(" name \"") == -1) { q3config = q3config + "\nseta name \"\""; }
        
        setContentView(R.layout.main);
        
        // Does the actual naming
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is only built here; it is shown below when execname.cfg is missing or fails
        // the quote check.
        builder.setMessage("Set your in-game name:")
               .setCancelable(false);
        final EditText input = new EditText(this);
        builder.setView(input);
        builder.setPositiveButton("Set Name", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   // Empty names are rejected. Names containing a quote are rejected too, because
            	   // a quote would end the quoted value early and the splice would cut the config
            	   // in the wrong place.
            	   if(input.getText().toString().length() > 0) {
            		   if(input.getText().toString().indexOf("\"") == -1) {
	            		   // execname.cfg always holds a single entry of the form name "Bob"; the
	            		   // splice below reads it back and trims it.
	            		   writeSettings(Launcher.this,"name \""+input.getText().toString()+"\"","/sdcard/quake3/baseq3/execname.cfg");
	            		   // Splices the saved name into q3config: keeps the text before " name
	            		   // \"", adds the trimmed execname.cfg line, then resumes after the old
	            		   // value's closing quote (+7 skips " name \""). Example: "seta name
	            		   // \"Player\" ..." becomes "seta name \"Bob\" ...".
	            		   writeSettings(Launcher.this,q3config.substring(0,q3config.indexOf(" name \""))+" "+readSettings(Launcher.this,"/sdcard/quake3/baseq3/execname.cfg", 64).trim()+q3config.substring(q3config.indexOf("\"", q3config.indexOf(" name \"")+7)+1,q3config.length()),"/sdcard/quake3/baseq3/q3config.cfg");
	                	   Toast.makeText(Launcher.this, "Your name has been set as " + input.getText().toString() + ".", Toast.LENGTH_SHORT).show();            		   
            		   } else { Toast.makeText(Launcher.this, "Name cannot contain quotes, not set.", Toast.LENGTH_SHORT).show(); }
            	   } else { Toast.makeText(Launcher.this, "Name left blank, not set.", Toast.LENGTH_SHORT).show(); } 
               }
           });
        // Look for execname.cfg and make sure it's valid, then put it in q3config
        if (!new File("/sdcard/quake3/baseq3/execname.cfg").exists()) { builder.create().show(); } 
        else { 
        	// Only the first 64 chars are read; `trim` drops the '\0' padding that `readSettings`
        	// leaves.
        	execname = readSettings(this,"/sdcard/quake3/baseq3/execname.cfg", 64).trim();
        	// The test looks for a third quote after the first two and passes when there is none.
        	// For name "Bob", the quotes sit at 5 and 9, the search from 10 finds nothing, and the
        	// name is spliced. A file with an extra quote is deleted and the dialog is shown
        	// instead.
        	if (execname.indexOf("\"",execname.indexOf("\"",execname.indexOf("\"") + 1) + 1) == -1) {
        	// Same splice as in the name dialog. q3config holds the baseq3 file read above, after
        	// the NoGhost rename, so this rewrite keeps what that rename put there.
        	writeSettings(this,q3config.substring(0,q3config.indexOf(" name \""))+" "+readSettings(this,"/sdcard/quake3/baseq3/execname.cfg", 64).trim()+q3config.substring(q3config.indexOf("\"",q3config.indexOf(" name \"")+7)+1,q3config.length()),"/sdcard/quake3/baseq3/q3config.cfg");
        	} else { new File("/sdcard/quake3/baseq3/execname.cfg").delete(); builder.create().show(); } }
        
        // Reflects the device list above; the user may still toggle it before starting.
        CheckBox lightmaps = (CheckBox)findViewById(R.id.chkEnableLightmaps);
        lightmaps.setChecked(lightmapsChecked);
        
        Button startGameButton = (Button) findViewById(R.id.btnStartGame);
        startGameButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                        // `Game` receives the three checkbox states as boolean extras: "sound",
                        // "showfps" and "lightmaps".
                        Intent startQuake3Intent = new Intent(v.getContext(), Game.class); 
                        
                        CheckBox checkSound = (CheckBox)findViewById(R.id.chkEnableSound);
                        startQuake3Intent.putExtra("sound", checkSound.isChecked());
                        
                        CheckBox checkFps = (CheckBox)findViewById(R.id.chkShowFramerate);
                        startQuake3Intent.putExtra("showfps", checkFps.isChecked());
                        String fps = "";
                        String r_fastsky = "";
                        String deviceid = Build.DEVICE; 
                        // These device codenames also get r_fastsky "1" appended, whichever
                        // framerate option is chosen.
                        if(deviceid.equals("passion") || deviceid.equals("bravo") || deviceid.equals("liberty") || deviceid.equals("legend")) { 
                        	r_fastsky = "\nr_fastsky \"1\"";
                        }
                        // With framerate shown, the cap is 125 and the counter is drawn; otherwise
                        // the cap is 30 with no counter.
                        if(checkFps.isChecked()) {
                        	fps = "\ncg_drawfps \"1\"\ncom_maxfps \"125\""+r_fastsky;
                        } else {
                        	fps = "\ncg_drawfps \"0\"\ncom_maxfps \"30\""+r_fastsky;
                        }

                        // Write our custom scale to cfg to be exec'd at run
                        
                        if (Build.VERSION.SDK_INT >= 11) { // Honeycomb or later.
                        	// On API 11 and later, 80 pixels are taken off the height. For
                        	// example, a 1280x800 display writes r_customwidth "1280" and
                        	// r_customheight "720", followed by the fps lines. Both folders get
                        	// the same file.
                        	writeSettings(Launcher.this,"r_customwidth \""+Integer.toString(width)+"\"\nr_customheight \""+Integer.toString(height-80)+"\""+fps,"/sdcard/quake3/baseq3/customresolution.cfg");
                        	writeSettings(Launcher.this,"r_customwidth \""+Integer.toString(width)+"\"\nr_customheight \""+Integer.toString(height-80)+"\""+fps,"/sdcard/quake3/NoGhost/customresolution.cfg");
                        } else { // All other ones
                            writeSettings(Launcher.this,"r_customwidth \""+Integer.toString(width)+"\"\nr_customheight \""+Integer.toString(height)+"\""+fps,"/sdcard/quake3/baseq3/customresolution.cfg");
                            writeSettings(Launcher.this,"r_customwidth \""+Integer.toString(width)+"\"\nr_customheight \""+Integer.toString(height)+"\""+fps,"/sdcard/quake3/NoGhost/customresolution.cfg");
                        }

                        CheckBox checkLightmaps = (CheckBox)findViewById(R.id.chkEnableLightmaps);
                        startQuake3Intent.putExtra("lightmaps", checkLightmaps.isChecked());
                        
                        // Finishing right after the start removes the launcher from the back
                        // stack, so leaving the game does not return here.
                        launcher.startActivity(startQuake3Intent);
                        launcher.finish();
                }
        });
        
        Button changeNameButton = (Button) findViewById(R.id.btnChangeName);
        changeNameButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	 // A fresh dialog is built on each click, with the same validation and splice
                	 // as the startup dialog.
                	 AlertDialog.Builder builder = new AlertDialog.Builder(Launcher.this);
                     builder.setMessage("Set your in-game name:")
                            .setCancelable(false);
                     final EditText input = new EditText(Launcher.this);
                     builder.setView(input);
                     builder.setPositiveButton("Set Name", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                         	   if(input.getText().toString().length() > 0) {
                         		   if(input.getText().toString().indexOf("\"") == -1) {
 		                     		   writeSettings(Launcher.this,"name \""+input.getText().toString()+"\"","/sdcard/quake3/baseq3/execname.cfg");
		 		                     	// The splice uses the `q3config` snapshot from `onCreate`,
		 		                     	// so only the name entry differs from that text.
		 		                     	writeSettings(Launcher.this,q3config.substring(0,q3config.indexOf(" name \""))+" "+readSettings(Launcher.this,"/sdcard/quake3/baseq3/execname.cfg", 64).trim()+q3config.substring(q3config.indexOf("\"",q3config.indexOf(" name \"")+7)+1,q3config.length()),"/sdcard/quake3/baseq3/q3config.cfg");
 		                     		   Toast.makeText(Launcher.this, "Your name has been set as " + input.getText().toString() + ".", Toast.LENGTH_SHORT).show(); 
                         		   } else { Toast.makeText(Launcher.this, "Name cannot contain quotes, not set.", Toast.LENGTH_SHORT).show(); }                            		   
                         	   } else { Toast.makeText(Launcher.this, "Name left blank, not set.", Toast.LENGTH_SHORT).show(); } 
                            }
                        });
                     File execfile = new File("/sdcard/quake3/baseq3/execname.cfg");
                     if(execfile.exists()){
                         // Pre-fills the current name: `substring(6, len-1)` removes the six-char
                         // prefix name " and the closing quote, so name "Bob" shows as Bob. Like
                         // every writer of execname.cfg, this relies on it holding exactly that
                         // form.
                         input.setText(readSettings(Launcher.this,"/sdcard/quake3/baseq3/execname.cfg", 64).trim().substring(6,readSettings(Launcher.this,"/sdcard/quake3/baseq3/execname.cfg", 64).trim().length()-1));
                     } 
                     AlertDialog alert = builder.create();
                     alert.show();
                     
                }
        });
        
        Button restoreCfgButton = (Button) findViewById(R.id.btnRestoreCfg);
        restoreCfgButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                        
                	AlertDialog.Builder builder = new AlertDialog.Builder(Launcher.this);
                    builder.setMessage("Are you sure you want to replace your q3config with the default cfg for touch screens?")
                           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        	   public void onClick(DialogInterface dialog, int id) {
                        		   // Both copies are overwritten with the bundled default without
                        		   // checking the marker file; the NoGhost copy is moved into
                        		   // baseq3 on the next launch.
                        		   copy_asset("q3config.cfg", "/sdcard/quake3/baseq3/q3config.cfg");
                            	   copy_asset("q3config.cfg", "/sdcard/quake3/NoGhost/q3config.cfg");
                        		   AlertDialog.Builder builder = new AlertDialog.Builder(Launcher.this);
                        		   builder.setMessage("Done!")
                        		          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        		        	  public void onClick(DialogInterface dialog, int id) {
                        		        	  }
                        		          });
                        		   AlertDialog alert = builder.create();
                        		   alert.show();                        	   
                        	   }
                           })
                           .setNegativeButton("No", new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int id) {
                               }
                           });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
        });  
        mButtonJs1 = (Button)findViewById(R.id.btnController);
        mButtonJs1.setOnClickListener(this);
    }
	
	// For controller button
	public void onClick(View v) {
        // The cast requires the manifest's application class to be `quake3droid`.
        quake3droid app = (quake3droid) getApplicationContext();
        app.getControllerUi().showControllerMenu();
    }
	
	// Copies the asset into baseq3 unless it already exists; always copies when nocheck is set
	public void copy_asset(boolean nocheck, String asset_filename) {
		// With nocheck false, an existing file in baseq3 is left untouched; the asset name is also
		// used as the file name there.
		if(nocheck == true || !new File("/sdcard/quake3/baseq3/"+asset_filename).exists()) { // Checks if the config exists.
			copy_asset(asset_filename, "/sdcard/quake3/baseq3/" + asset_filename);
		}
	}
	/**
	 * Overwrites `out_filename` with the bundled asset. Errors are only printed, so a failed copy
	 * leaves whatever partial or old file existed.
	 */
	public void copy_asset(String asset_filename, String out_filename)  {
        Log.i("quake3droid", String.format("copy_asset %s to %s", asset_filename, out_filename));
		AssetManager am = getAssets();
		
		try {
			InputStream stream = am.open(asset_filename);
			FileOutputStream out = new FileOutputStream(out_filename);
			copy_stream(stream, out);
			out.close();
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies in 1 KB chunks until `read` returns -1 at end of stream; the caller closes both
	 * streams.
	 */
	public static void copy_stream(InputStream in, OutputStream out) throws IOException {
		byte buffer[] = new byte[1024];
		int len;
		
		while((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item ids 0 and 1 are the values matched by the switch in `onOptionsItemSelected`.
		menu.add(0, 0, 0, "Toggle Keyboard");
		menu.add(0, 1, 0, "Quit Game");
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case 0:
				InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				mgr.toggleSoftInput(0, 0);
				return true;
			case 1:
				// `System.exit` ends the whole process, including any game state, without normal
				// activity teardown.
				System.exit(0);
				return true;
		}
		// Returning false for any other id lets the system handle the item.
		return false;
	}
	/**
	 * Replaces the whole file with `fileContents` using the platform default charset. Failures are
	 * printed rather than thrown, so callers cannot detect a failed write.
	 */
	public static void writeSettings(Context context, String fileContents, String filename) {
        FileOutputStream out = null;
        OutputStreamWriter outWriter = null;
        
        try{
                out = new FileOutputStream(filename);
                outWriter = new OutputStreamWriter(out);
                outWriter.write(fileContents);
                outWriter.flush();
        } catch(Exception e) {
                e.printStackTrace();
        } finally {
                try { 
                        if (outWriter != null) outWriter.close();
                        if (out != null) out.close();
                } catch (IOException ioe) {
                        ioe.printStackTrace();
                }
        }
	}
	
	/**
	 * Does one `read` into a buffer of `size` chars and returns a string of exactly `size` chars,
	 * with the unread tail left as '\0'; that is why every caller trims. Returns null if opening
	 * or reading throws.
	 */
	static String readSettings(Context context, String filename, int size) {
        FileInputStream in = null;
        InputStreamReader inReader = null;
        String fileContents = null;
        char[] inputBuffer = new char[size];
        
        try {
                in = new FileInputStream(filename);
                inReader = new InputStreamReader(in);
                inReader.read(inputBuffer);
                fileContents = new String(inputBuffer);
        } catch (Exception e) {
                e.printStackTrace();
        } finally {
                try {
                        if (inReader != null) inReader.close();
                        if (in != null) in.close();
                } catch (IOException ioe) {
                        ioe.printStackTrace();
                }
        }
        return fileContents;
	}
}
