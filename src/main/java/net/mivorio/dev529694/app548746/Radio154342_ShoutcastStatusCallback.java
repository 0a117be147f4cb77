/*
 * Callback for a stream status request about one item: error codes can record the failing host on
 * Radio154342, and a loaded status goes to showTrackInfo together with the item captured at
 * construction.
 */
package net.mivorio.dev529694.app548746;

/**
 * Passes stream info results for one item back to Radio154342.
 */
final class Radio154342_ShoutcastStatusCallback
    implements AdCallback
{
    final Radio154342 radio;
    final AudioItem item;

    Radio154342_ShoutcastStatusCallback(Radio154342 radio, AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onEvent(String host, int selectedId)
    {
        String msg = "onError: " + selectedId + " for: " + host;
        switch (selectedId)
        {
            // Codes -3 and -1 store the host as lastBadHtml. Other codes change nothing.
            case -3:
            case -1:
                // Each matching call overwrites the field, so only the latest failing host is
                // kept.
                radio.lastBadHtml = host;
                break;

        }
    }

    @Override
    public final void onLoaded(ShoutcastStatus status)
    {
        // The item passed is the one this listener was created with.
        radio.showTrackInfo(item, status);
    }
}
