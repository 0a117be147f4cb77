/*
 * Handles the metadata result for one item: it closes the loading dialog 3, clears the pending
 * item, copies text from the item and the metadata into Radio154342's track info fields, and opens
 * dialog 2 only after every field is set.
 */
package net.mivorio.dev529694.app548746;

/**
 * Fills dialog 2 from TrackMetadata for one item.
 */
final class Radio154342_MetadataListener
    implements TrackInfoListener
{
    final Radio154342 radio;
    final AudioItem item;

    Radio154342_MetadataListener(Radio154342 radio, AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata)
    {
        radio.removeDialog(3);
        radio.clearPendingTrackInfoItem();
        radio.trackInfoTitle = item.getTitle();
        // Null metadata leaves artist, album and year empty. Title and description always come from
        // the item, and the shoutcast field is always empty.
        if (metadata != null)
        {
            radio.trackInfoArtist = metadata.getArtist();
            radio.trackInfoAlbum = metadata.getAlbum();
            radio.trackInfoYear = metadata.getYear();
        }
        else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        // The reset comes before showDialog, so ScrollToPositionRunnable restores the reset offset
        // and not one left from an earlier item.
        radio.resetTrackInfoScrollY();
        radio.showingTrackInfo = true;
        radio.clearTrackInfoLoader();
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
