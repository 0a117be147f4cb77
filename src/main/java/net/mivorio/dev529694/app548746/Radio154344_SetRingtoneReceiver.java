/*
 * Holds the activity and matches incoming intents against the ringtone service's set and error
 * actions; both branches are empty, so no broadcast changes the activity.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives broadcast intents from the SetRingtone service. */
public class Radio154344_SetRingtoneReceiver extends BroadcastReceiver {
	/** Hosting activity */
	final Radio154344 activity;
	
	/**
	 * Constructor that is called when the new receiver is created.
	 *
	 * @param activity Activity object.
	 */
	public Radio154344_SetRingtoneReceiver(Radio154344 activity) {
		super();
		
		this.activity = activity;
	}
	
	/**
	 * Receives the two actions registered in onStart. onStop unregisters it, so each registration
	 * is paired with a release.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action matches neither constant and falls through.
		String action = intent.getAction();
		
		if ("net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("net.mivorio.dev529694.app548746.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
