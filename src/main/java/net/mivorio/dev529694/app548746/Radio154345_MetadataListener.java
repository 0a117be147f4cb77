/*
 * Fills the activity's track-info fields from metadata for the item given at construction, then
 * replaces the loading dialog with the info dialog and logs an analytics event.
 */
package net.mivorio.dev529694.app548746;

/**
 * Receives metadata callback and shows the track info dialog.
 */
final class Radio154345_MetadataListener implements TrackInfoListener {
    final AudioItem item;
    final Radio154345 radio;

    Radio154345_MetadataListener(Radio154345 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onMetadata(TrackMetadata meta) {
        // Dialog 3 is removed and the pending item cleared before any field is set, so the loading
        // state is gone by the time dialog 2 opens.
        radio.removeDialog(3);

        radio.clearPendingTrackInfoItem();

        radio.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year left empty.
        if(meta != null) {
            radio.trackInfoArtist = meta.getArtist();
            radio.trackInfoAlbum = meta.getAlbum();
            radio.trackInfoYear = meta.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();

        radio.resetTrackInfoScrollY();
        radio.showingTrackInfo = true;

        radio.clearTrackInfoLoader();
        radio.showDialog(2);

        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
