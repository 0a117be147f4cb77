/*
 * Receives cache-service broadcasts for Radio154344 but ignores the intent's action and extras and
 * changes nothing on the activity.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives broadcast intents from the AudioCacheService. */
public class Radio154344_AudioCacheServiceReceiver extends BroadcastReceiver {
	/** Hosting activity */
	Radio154344 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only calls isCachingEnabled, which returns false here, and takes no further action.
		Radio154344.isCachingEnabled();
	}
}
