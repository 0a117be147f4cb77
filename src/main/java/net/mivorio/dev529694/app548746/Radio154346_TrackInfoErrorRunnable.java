/*
 * Runnable for one item that takes down dialog 3, fills the activity's shared trackInfo fields
 * from the item alone and then opens dialog 2. Every field is assigned before showDialog(2) is
 * called, and an analytics event is logged last.
 */
package net.mivorio.dev529694.app548746;

/**
 * Shows the track info dialog with only the item's title and description when no metadata could be read.
 */
final class Radio154346_TrackInfoErrorRunnable implements Runnable
{
    final Radio154346 radio;
    final AudioItem item;

    Radio154346_TrackInfoErrorRunnable(Radio154346 radio, AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(3);
        radio.clearPendingTrackInfoItem();
        radio.clearTrackInfoLoader();
        radio.trackInfoTitle = item.getTitle();
        // Artist, album, year and Shoutcast are blanked so that text from a previously shown item
        // does not carry over into this dialog.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        // Once every field is set, the new dialog is set to open at the top.
        radio.resetTrackInfoScrollY();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
