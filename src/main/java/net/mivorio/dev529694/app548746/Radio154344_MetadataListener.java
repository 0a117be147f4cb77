/*
 * Receives the metadata result for one item and turns it into the track info dialog. It closes
 * dialog 3, copies the item's title and description and the metadata's artist, album and year into
 * the activity's trackInfo fields, resets the saved scroll offset, clears the pending item and
 * task, and opens dialog 2. The fields are filled before showDialog(2) so they are in place when
 * the dialog opens.
 */
package net.mivorio.dev529694.app548746;

final class Radio154344_MetadataListener
    implements TrackInfoListener
{
final Radio154344 radio;
        /**
         * The item whose info was requested; its title and description are used even when the
         * metadata is null.
         */
        final AudioItem item;

        Radio154344_MetadataListener(Radio154344 radio, AudioItem audioitem)
        {
            this.radio = radio;
            item = audioitem;
        }

        @Override
        public final void onMetadata(TrackMetadata mediametadata)
        {
            // Dialog 3 closes here, before dialog 2 opens at the end.
            radio.removeDialog(3);
            Radio154344.clearPendingTrackInfoItem(radio);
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
            Radio154344.resetTrackInfoScrollY(radio);
            radio.showingTrackInfo = true;
            Radio154344.clearTrackInfoTask(radio);
            radio.showDialog(2);
            Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
        }
}
