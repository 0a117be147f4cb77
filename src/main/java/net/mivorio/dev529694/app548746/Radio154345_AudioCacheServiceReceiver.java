/*
 * Accepts broadcasts without acting on them; onReceive leaves the intent and the radio activity
 * untouched.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the radio activity; every cache broadcast it receives is ignored.
 */
public class Radio154345_AudioCacheServiceReceiver extends BroadcastReceiver
{

	Radio154345 radio;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Cache broadcasts don't change anything in this activity
	}
}
