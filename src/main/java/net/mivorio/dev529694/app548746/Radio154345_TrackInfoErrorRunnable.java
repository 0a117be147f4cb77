/*
 * Opens the track info dialog (2) with only the item's own title and description when richer
 * metadata could not be read. Before that it closes dialog 3 and clears the pending item and the
 * loader. It then logs an analytics event labelled as an AssetFileDescriptor error.
 */
package net.mivorio.dev529694.app548746;

/**
 * Shows track information dialog when fetching metadata fails.
 * Displays the available basic info only.
 */
final class Radio154345_TrackInfoErrorRunnable implements Runnable {
    final AudioItem item;
    final Radio154345 radio;

    Radio154345_TrackInfoErrorRunnable(Radio154345 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        radio.clearPendingTrackInfoItem();
        radio.clearTrackInfoLoader();

        // Artist, album, year and stream fields are blanked so that values from an earlier lookup
        // do not carry over into this dialog.
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();

        radio.resetTrackInfoScrollY();
        radio.showingTrackInfo = true;
        radio.showDialog(2);

        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
