package net.mivorio.dev529694.app548746;

final class MetadataListenerForRadioOne
    implements TrackInfoListener
{
     
    final Radio154343 radio;

    MetadataListenerForRadioOne(Radio154343 radio154343, AudioItem audioitem)
    {
        this.radio = radio154343;
        item = audioitem;
    }

    @Override
    public void onMetadata(TrackMetadata mediametadata)
    {
        // Dialog 3 is closed here, before dialog 2 is shown at the end.
        radio.removeDialog(3);
        Radio154343.resetTrackInfoViews(radio);
        radio.trackInfoTitle = item.getTitle();
        // Null metadata blanks artist, album and year, so no values carry over from a previous
        // track.
        if(mediametadata != null)
        {
            radio.trackInfoArtist = mediametadata.getArtist();
            radio.trackInfoAlbum = mediametadata.getAlbum();
            radio.trackInfoYear = mediametadata.getYear();
        } else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        // This path has no stream details, so the shoutcast field is always cleared.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio154343.updateTrackInfoDisplay(radio);
        radio.showingTrackInfo = true;
        Radio154343.refreshTrackInfoViews(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }

    final AudioItem item;
}
