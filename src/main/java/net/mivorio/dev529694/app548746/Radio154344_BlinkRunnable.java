/*
 * Toggles the activity's current time view between visible and hidden on each run, using the
 * activity's shared blinkShowsTime flag to decide which; the runnable never reposts itself, so a
 * caller must run it repeatedly to produce a blink.
 */
package net.mivorio.dev529694.app548746;

import android.view.View;

final class Radio154344_BlinkRunnable
    implements Runnable
{
final Radio154344 radio;

       Radio154344_BlinkRunnable(Radio154344 radio)
       {
           this.radio = radio;
       }

       @Override
       public final void run()
       {
           // Each run flips blinkShowsTime, so repeated runs alternate the time view between visible
           // and invisible. Without the view, nothing changes.
           if(radio.currentTimeView != null)
           {
               if(radio.blinkShowsTime)
                   radio.currentTimeView.setVisibility(View.VISIBLE);
               else
                   radio.currentTimeView.setVisibility(View.INVISIBLE);
               // The flag is inverted only after the view is set, so a run that shows the time
               // leaves the flag false and the next run hides it.
               boolean flag;
               if(!radio.blinkShowsTime)
                   flag = true;
               else
                   flag = false;
               radio.blinkShowsTime = flag;
           }
       }
}
