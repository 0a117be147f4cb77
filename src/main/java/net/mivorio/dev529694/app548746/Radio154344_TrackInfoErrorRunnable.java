/*
 * Shows the track info dialog for an item whose metadata could not be read. It closes dialog 3,
 * clears the pending item and task, fills the activity's fields with the item's title and
 * description and blanks for the rest, opens dialog 2 and logs an error event.
 */
package net.mivorio.dev529694.app548746;

/**
 * Used when metadata can't be read. Only the title and description are shown, and every other
 * field is blank.
 */
final class Radio154344_TrackInfoErrorRunnable
    implements Runnable
{
final Radio154344 radio;

        final AudioItem item;

        Radio154344_TrackInfoErrorRunnable(Radio154344 radio, AudioItem audioitem)
        {
            this.radio = radio;
            this.item = audioitem;
        }

        @Override
        public final void run()
        {
            // Dialog 3 is closed first. Dialog 2 opens only after the fields are set.
            radio.removeDialog(3);
            Radio154344.clearPendingTrackInfoItem(radio);
            Radio154344.clearTrackInfoTask(radio);
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
            radio.trackInfoShoutcast = "";
            radio.trackInfoDescription = item.getDescription();
            Radio154344.resetTrackInfoScrollY(radio);
            radio.showingTrackInfo = true;
            radio.showDialog(2);
            Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
        }
}
