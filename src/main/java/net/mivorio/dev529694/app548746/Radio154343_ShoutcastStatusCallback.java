/*
 * Adapts stream-status loading for one item to the activity. A loaded status is handed to
 * showTrackInfo together with that item. Error events with certain codes store the returned page
 * on the activity.
 */
package net.mivorio.dev529694.app548746;

final class Radio154343_ShoutcastStatusCallback
        implements AdCallback
{
    final AudioItem item;
    final Radio154343 radio;

     
    Radio154343_ShoutcastStatusCallback(Radio154343 radio, AudioItem audioitem)
    {
        this.radio = radio;
        this.item = audioitem;
    }

    @Override
    public void onEvent(String html, int i)
    {
        String msg = "onError: " + i + " for: " + html;
        // Only codes -3 and -1 record the page in lastBadHtml. Every other code is ignored.
        switch (i) {
            case -3 :
            case -1:
                this.radio.lastBadHtml = html;
                break;
        }
    }

    @Override
    public void onLoaded(ShoutcastStatus status)
    {
        // The item passed on is the one captured at construction.
        this.radio.showTrackInfo(this.item, status);
    }
}
