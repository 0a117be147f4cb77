package net.mivorio.dev529694.app548746;

final class BlinkForRadioTwo
    implements Runnable
{
final Radio154344 radio;

       BlinkForRadioTwo(Radio154344 radio154344)
       {
           this.radio = radio154344;
       }

       @Override
       public final void run()
       {
           // Each run flips blinkShowsTime, so repeated runs alternate the time view between visible
           // (0) and invisible (4). Without the view, nothing changes.
           if(radio.currentTimeView != null)
           {
               if(radio.blinkShowsTime)
                   radio.currentTimeView.setVisibility(0);
               else
                   radio.currentTimeView.setVisibility(4);
               Radio154344 target = radio;
               boolean flag;
               if(!radio.blinkShowsTime)
                   flag = true;
               else
                   flag = false;
               target.blinkShowsTime = flag;
           }
       }
}
