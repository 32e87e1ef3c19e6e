/*
 * Pauses background music when a call rings or is dialled out and resumes it when the phone
 * returns to idle, by sending BackgroundMusicService a command intent for each case.
 */
package com.iq.irfanulquran.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class PhoneCallHandler  extends BroadcastReceiver{

	@Override
	    public void onReceive(Context context, Intent intent) {

	String action = intent.getAction();
    Bundle bundle = intent.getExtras();
 
    // An intent with no extras is ignored entirely, outgoing calls included.
    if (bundle == null)
        return;
 
    if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
    {
        // outgoing phone call   
    	Intent serIntent = new Intent(context, BackgroundMusicService.class);
		serIntent.putExtra("command", BackgroundMusicService.PAUSEIFPLAY);
		context.startService(serIntent);
    }
 
    // Without EXTRA_STATE the method stops after any outgoing-call pause; off-hook sends no
    // command, so the music stays paused through the call until idle.
    String state = bundle.getString(TelephonyManager.EXTRA_STATE);
    if (state == null)
        return;
 
    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
    {
        // incoming call
    	Intent serIntent = new Intent(context, BackgroundMusicService.class);
		serIntent.putExtra("command", BackgroundMusicService.PAUSEIFPLAY);
		context.startService(serIntent);
    }
    if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
    {
    	Intent serIntent = new Intent(context, BackgroundMusicService.class);
		serIntent.putExtra("command", BackgroundMusicService.PLAYIFPAUSE);
		context.startService(serIntent);
        // idle or call end
    }
	    }
	}
