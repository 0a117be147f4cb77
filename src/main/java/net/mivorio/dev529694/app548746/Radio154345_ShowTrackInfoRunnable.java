/*
 * Carries an item and its Shoutcast status to the UI thread, where it replaces the loading dialog
 * with the track info dialog and records an analytics label.
 */
package net.mivorio.dev529694.app548746;

/**
 * Displays track information dialog on the UI thread.
 */
final class Radio154345_ShowTrackInfoRunnable implements Runnable {

    final AudioItem item;
    final ShoutcastStatus trackInfo;
    final Radio154345 radio;

    Radio154345_ShowTrackInfoRunnable(Radio154345 radio, AudioItem item, ShoutcastStatus trackInfo) {
        this.radio = radio;
        this.item = item;
        this.trackInfo = trackInfo;
    }

    /**
     * Must run on the UI thread. It closes dialog 3, fills in the info, sets the flag and then
     * opens dialog 2. The analytics label depends on isNewBadHtml for the item's URL.
     */
    @Override
    public void run() {
        radio.removeDialog(3);
        // setTrackInfo runs before showDialog, so dialog 2 is opened with this item's values.
        radio.setTrackInfo(item, trackInfo);
        radio.resetTrackInfoScrollY();
        radio.showingTrackInfo = true;
        radio.showDialog(2);

        if (radio.isNewBadHtml(item.getUri())) {
            Analytics.trackEvent("Radio", "Show Track Info", "Valid 7.html");
        } else {
            Analytics.trackEvent("Radio", "Show Track Info", "Invalid 7.html");
        }
    }
}
