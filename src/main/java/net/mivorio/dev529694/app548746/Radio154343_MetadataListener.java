/*
 * Receives track metadata for one item and shows it in dialog 2. It closes dialog 3, fills the
 * activity's shared track fields from the item and the metadata, marks the info as showing, clears
 * the pending item and loader, and logs an analytics event.
 */
package net.mivorio.dev529694.app548746;

final class Radio154343_MetadataListener
    implements TrackInfoListener
{
     
    final Radio154343 radio;

    Radio154343_MetadataListener(Radio154343 radio, AudioItem audioitem)
    {
        this.radio = radio;
        // The item is fixed at construction, so title and description always come from it, never
        // from the metadata.
        item = audioitem;
    }

    @Override
    public void onMetadata(TrackMetadata mediametadata)
    {
        // Dialog 3 is closed here, before dialog 2 is shown at the end.
        radio.removeDialog(3);
        Radio154343.clearPendingTrackInfoItem(radio);
        radio.trackTitle = item.getTitle();
        // Null metadata blanks artist, album and year, so no values carry over from a previous
        // track.
        if(mediametadata != null)
        {
            radio.trackArtist = mediametadata.getArtist();
            radio.trackAlbum = mediametadata.getAlbum();
            radio.trackYear = mediametadata.getYear();
        } else
        {
            radio.trackArtist = "";
            radio.trackAlbum = "";
            radio.trackYear = "";
        }
        // This path has no stream details, so the shoutcast field is always cleared.
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        radio.resetTrackInfoScrollY();
        radio.showingTrackInfo = true;
        Radio154343.clearTrackInfoLoader(radio);
        radio.showDialog(2);
        // The MediaMetadata label separates this source from the stream-info and error paths in
        // analytics.
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }

    final AudioItem item;
}
