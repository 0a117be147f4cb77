/*
 * TrackInfoListener for one AudioItem. The item captured at construction supplies the title and
 * description, and the metadata supplies only artist, album and year. The pending item and loader
 * are cleared around the field writes, and an analytics event is logged after dialog 2 opens.
 */
package net.mivorio.dev529694.app548746;

/**
 * Fills the track info fields from media metadata for one item, then replaces dialog 3 with dialog
 * 2.
 */
final class Radio154347_MetadataListener implements TrackInfoListener
{
    final Radio154347 radio;
    final AudioItem item;
    
    Radio154347_MetadataListener(Radio154347 radio, AudioItem item)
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

        // Null metadata still opens the dialog, with only title and description set and the other fields
        // blank.
        if (metadata != null)
        {
            // Values are stored as returned, so a null artist, album or year from the metadata
            // stays null rather than becoming blank.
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

        // This path never sets Shoutcast text, so blanking it clears any value left by a previous
        // stream.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.resetTrackInfoScrollY();
        // Set to true here; the cancel and click listeners set it back to false.
        radio.showingTrackInfo = true;
        radio.clearTrackInfoLoader();
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");    
    }
}
