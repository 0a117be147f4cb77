/*
 * Shows dialog 2 for an item whose metadata could not be read. It first closes dialog 3 and clears
 * the pending item and loader, and it logs an error analytics event.
 */
package net.mivorio.dev529694.app548746;

/**
 * Used when metadata can't be read. Only the item's title and description are shown, and every
 * other field is blank.
 */
final class Radio154343_TrackInfoErrorRunnable
        implements Runnable
{
     
    final Radio154343 radio;

    Radio154343_TrackInfoErrorRunnable(Radio154343 radio, AudioItem audioitem)
    {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public void run()
    {
        // Dialog 3 goes first. Dialog 2 opens only after the fields are set.
        radio.removeDialog(3);
        Radio154343.clearPendingTrackInfoItem(radio);
        Radio154343.clearTrackInfoLoader(radio);
        // Title and description come from the item captured at construction.
        radio.trackTitle = item.getTitle();
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        radio.resetTrackInfoScrollY();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        // The label separates this error path from the metadata and stream-info paths in
        // analytics.
        Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
    }

    final AudioItem item;
}
