/*
 * Receives the result of a stream status request for one item: a loaded status is passed with the
 * item to showTrackInfoOf, and an error event may record the returned page in the activity's
 * lastBadHtml.
 */
package net.mivorio.dev529694.app548746;

final class Radio154344_ShoutcastStatusCallback
        implements AdCallback
{
final Radio154344 radio;

        final AudioItem item;

        Radio154344_ShoutcastStatusCallback(Radio154344 radio, AudioItem audioitem)
        {
            this.radio = radio;
            this.item = audioitem;
        }

        @Override
        public final void onEvent(String s, int i)
        {
            String msg = (new StringBuilder()).append("onError: ").append(i).append(" for: ").append(s).toString();
            // Only codes -3 and -1 store the page in lastBadHtml. Other codes are ignored.
            switch(i)
            {
            case -3: 
            case -1: 
                // Stores the string argument itself, replacing any earlier value.
                radio.lastBadHtml = s;
                break;
            }
        }

        @Override
        public final void onLoaded(ShoutcastStatus status)
        {
            // A successful load goes straight to showTrackInfo for this item.
            Radio154344.showTrackInfoOf(radio, item, status);
        }
}
