/*
 * Immutable value holding one reading of the status page, built by ShoutcastStatusTask's parser
 * from the page's seven comma-separated fields. Callers tell a failed read apart by comparing with
 * empty() by reference. A real page of all zeros with an empty title would hold the same values
 * but be a different object.
 */
package net.mivorio.dev529694.app548746;

/**
 * A stream server's status as its SHOUTcast status page (7.html) gives it. The shared empty()
 * instance stands for "no status" and is compared by identity.
 */
final class ShoutcastStatus {
    /**
     * Zeros and an empty title, so a caller that reads it without the identity check gets zeros
     * and no title instead of a null.
     */
    private static final ShoutcastStatus EMPTY = new ShoutcastStatus(0, 0, 0, 0, 0, 0, "");
    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    /** The arguments are the page's seven fields, in the page's order. */
    ShoutcastStatus(final int currentListeners, final int status, final int peakListeners,
            final int maxListeners, final int uniqueListeners, final int bitrate,
            final String songTitle) {
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    static ShoutcastStatus empty() {
        return EMPTY;
    }

    int getCurrentListeners() {
        return currentListeners;
    }

    /** 0 when the stream is offline. */
    int getStatus() {
        return status;
    }

    int getPeakListeners() {
        return peakListeners;
    }

    int getMaxListeners() {
        return maxListeners;
    }

    int getUniqueListeners() {
        return uniqueListeners;
    }

    int getBitrate() {
        return bitrate;
    }

    /** Never null. */
    String getSongTitle() {
        return songTitle;
    }
}
