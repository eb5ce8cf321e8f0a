package org.pritetra.quake3droid;

import android.app.Application;
import android.os.PowerManager;
import android.util.Log;

import com.zeemote.zc.AndroidApplicationContext;
import com.zeemote.zc.Controller;
import com.zeemote.zc.event.BatteryEvent;
import com.zeemote.zc.event.ControllerEvent;
import com.zeemote.zc.event.DisconnectEvent;
import com.zeemote.zc.event.IStatusListener;
import com.zeemote.zc.ui.android.ControllerAndroidUi;

import java.io.IOException;

public class quake3droid extends Application implements IStatusListener
{
	private static final String TAG = "quake3droid";

	// Single Controller instance shared among all client activities
    private static Controller mController = null;

    // Instances shared among all client activities
    private static ControllerAndroidUi mControllerUi = null;
    private PowerManager.WakeLock mWakeLock;
    
    @Override
    public void onCreate()
    {
    	super.onCreate();

        // Initialize the Application context.
        AndroidApplicationContext.init(this);
        // The statics outlive this instance, so the checks keep one shared Controller and UI per
        // process.
        if (null == mController)
        {
        	mController = new Controller(1);
        	// The listener is added only when the Controller is created here, so only the first
        	// Application instance of the process gets the connect, disconnect and battery
        	// callbacks.
        	mController.addStatusListener(this); 
        }
        if (null == mControllerUi)
        {
        	mControllerUi = new ControllerAndroidUi(this, mController);
        }
    }
    
	/**
	 * Here we disconnect the controller because we don't need it anymore, and
	 * set our static Controller and ControllerAndroidUI objects to null, so they can be be
	 * garbage collected.
	 */
	@Override
	public void onTerminate()
	{
		try
		{
			// Runs before the fields are cleared, since it needs mController.
			mController.disconnect();
		}
		catch (IOException e)
		{
			// We're ending our application, don't worry if the disconnect
			// throws an exception, but write it to the log just in case
			Log.d(TAG, e.getMessage());
		}
		mControllerUi = null;
		mController = null;
		super.onTerminate();
	}

	/**
	 * Return the instance of Controller for use in client Activities.
	 * 
	 * @return an instance of Controller
	 */
	public Controller getController()
	{
		// Null after onTerminate.
		return mController;
	}

	/**
	 * Return the instance of ControllerAndroidUi for use in client Activities.
	 * 
	 * @return an instance of ControllerAndroidUi
	 */
	public ControllerAndroidUi getControllerUi()
	{
		return mControllerUi;
	}
	
	/* (non-Javadoc)
	 * @see com.zeemote.zc.event.IStatusListener#batteryUpdate(com.zeemote.zc.event.BatteryEvent)
	 */
	@Override
	public void batteryUpdate(BatteryEvent e)
	{
		Log.d(TAG, "Battery Level: "+e.getCurrentLevel());
	}

	/* (non-Javadoc)
	 * @see com.zeemote.zc.event.IStatusListener#connected(com.zeemote.zc.event.ControllerEvent)
	 */
	@Override
	public void connected(ControllerEvent event)
	{
		// Keep the screen on while the controller is connected
		PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
		// Each connect replaces the stored lock, so connected and disconnected are expected to
		// alternate; disconnected releases only the lock held here.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "kwaak3" );
		mWakeLock.acquire();
	}

	/* (non-Javadoc)
	 * @see com.zeemote.zc.event.IStatusListener#disconnected(com.zeemote.zc.event.DisconnectEvent)
	 */
	@Override
	public void disconnected(DisconnectEvent event)
	{
		// Relies on connected having run first; otherwise mWakeLock is still null here.
		mWakeLock.release();
		mWakeLock = null;
	}
}
