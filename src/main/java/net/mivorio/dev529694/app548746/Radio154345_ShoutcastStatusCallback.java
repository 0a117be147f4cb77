/*
 * Callback for one item's Shoutcast status lookup: a loaded status is passed to the activity
 * together with that item, and certain failures record the URL on the activity.
 */
package net.mivorio.dev529694.app548746;

/**
 * Handles track loading callbacks and shows the track info dialog.
 * Records the URL for error codes -1 and -3.
 */
final class Radio154345_ShoutcastStatusCallback implements AdCallback {
    final AudioItem item;
    final Radio154345 radio;

    Radio154345_ShoutcastStatusCallback(Radio154345 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    /**
     * Only results -1 and -3 store the URL in lastBadHtml. Other codes are ignored.
     */
    @Override
    public void onEvent(String url, int result) {
        String message = "onError: " + result + " for: " + url;
        switch(result) {
            case -3:
            case -1:
                radio.lastBadHtml = url;
                break;
        }
    }

    @Override
    public void onLoaded(ShoutcastStatus info) {
        // The item given at construction is paired with the result, so each lookup reports for its
        // own track.
        radio.applyTrackInfo(item, info);
    }
}
