/*
 * Receives the ringtone service's result broadcasts on the activity's behalf and compares their
 * action with the success and error names.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for SetRingtoneService's RINGTONE_SET and ERROR broadcasts. onReceive checks the
 * action but changes nothing in the activity for either.
 */
public class Radio154345_SetRingtoneReceiver extends BroadcastReceiver
{

	final Radio154345 radio;

	public Radio154345_SetRingtoneReceiver(Radio154345 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A null action matches neither name, because equals is called on the string literals.
		String action = intent.getAction();

		if (!"net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			"net.mivorio.dev529694.app548746.SetRingtoneService.ERROR".equals(action);
		}
	}
}
