/*
 * Runnable built with one item and its loaded ShoutcastStatus. It removes dialog 3, lets
 * setTrackInfo fill the fields from both, marks showingTrackInfo and opens dialog 2.
 */
package net.mivorio.dev529694.app548746;

/**
 * Shows the track info dialog from loaded stream info, then logs whether the item's key passes
 * isNewBadHtml.
 */
final class Radio154347_ShowTrackInfoRunnable implements Runnable
{
    final Radio154347 radio;
    final AudioItem item;
    final ShoutcastStatus info;

    Radio154347_ShowTrackInfoRunnable(Radio154347 radio, AudioItem item, ShoutcastStatus info)
    {
        this.radio = radio;
        this.item = item;
        this.info = info;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(3);
        radio.setTrackInfo(item, info);
        // Once setTrackInfo has filled in the text, the new dialog is set to open at the top.
        radio.resetTrackInfoScrollY();
        // The flag is set before the dialog opens; the info dialog's cancel and click listeners
        // set it back to false.
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        // The logged label depends only on isNewBadHtml for the item's URI.
        if (radio.isNewBadHtml(item.getUri()))
            Analytics.trackEvent("Radio", "Show Track Info", "Valid 7.html");
        else
            Analytics.trackEvent("Radio", "Show Track Info", "Invalid 7.html");
    }
}
