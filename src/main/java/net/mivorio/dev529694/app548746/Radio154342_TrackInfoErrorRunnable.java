/*
 * Fallback for a failed metadata read. It clears the pending item and the loader and shows dialog
 * 2 with the same fields as the metadata listener's null case, but logs its own analytics label.
 */
package net.mivorio.dev529694.app548746;

/**
 * Shows dialog 2 with only the item's title and description; all other fields are empty.
 */
final class Radio154342_TrackInfoErrorRunnable
    implements Runnable
{
    final Radio154342 radio;
    final AudioItem item;

    Radio154342_TrackInfoErrorRunnable(Radio154342 radio, AudioItem item)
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
        // Only the item supplies text, so the dialog still shows a title and description when no
        // metadata could be read.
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
