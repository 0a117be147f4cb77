/*
 * Captures an item and its stream status at creation; when run, it replaces the loading dialog 3
 * with dialog 2, whose fields applyTrackInfo fills, and logs an analytics event.
 */
package net.mivorio.dev529694.app548746;

/**
 * Fills and shows dialog 2 from stream info for one item.
 */
final class Radio154342_ShowTrackInfoRunnable implements Runnable
{
    final Radio154342 radio;
    final AudioItem item;
    final ShoutcastStatus status;

    Radio154342_ShowTrackInfoRunnable(Radio154342 radio, AudioItem item, ShoutcastStatus status)
    {
        this.radio = radio;
        this.item = item;
        this.status = status;
    }

    @Override
    public final void run()
    {
        // Dialog 3 is removed, and the fields are filled before dialog 2 opens.
        radio.removeDialog(3);
        radio.applyTrackInfo(item, status);
        radio.resetTrackInfoScrollY();
        // showingTrackInfo is set before showDialog; the info dialog listeners in this package set
        // it back to false.
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        // The analytics label records whether isNewBadHtml accepted this item's URL.
        if (radio.isNewBadHtml(item.getUri())) {
            Analytics.trackEvent("Radio", "Show Track Info", "Valid 7.html");
        } else {
            Analytics.trackEvent("Radio", "Show Track Info", "Invalid 7.html");
        }
    }
}
