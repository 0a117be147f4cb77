/*
 * Closes dialog 3 and opens dialog 2, filled through setTrackInfo from the item and its stream
 * status. It then logs an analytics label chosen by isNewBadHtml.
 */
package net.mivorio.dev529694.app548746;

/**
 * Fills and shows dialog 2 from stream info for one item on Radio154343.
 */
final class Radio154343_ShowTrackInfoRunnable implements Runnable
{
    final Radio154343 radio;
    final AudioItem item;
    final ShoutcastStatus status;

    Radio154343_ShowTrackInfoRunnable(Radio154343 radio, AudioItem item, ShoutcastStatus status)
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
        // Unlike the metadata and error paths, the pending item and loader are not cleared here.
        Radio154343.setTrackInfo(radio, item, status);
        radio.resetTrackInfoScrollY();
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
