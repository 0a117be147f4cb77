/*
 * Pairs one playlist item with a stream info request so the result is applied to that item through
 * applyTrackInfo. Errors never reach the UI here; at most lastBadHtml is updated.
 */
package net.mivorio.dev529694.app548746;

/**
 * Routes the stream info load result for one playlist item back to the radio screen that requested
 * it.
 */
final class Radio154346_ShoutcastStatusCallback implements AdCallback
{
    final Radio154346 radio;
    final AudioItem item;

    Radio154346_ShoutcastStatusCallback(Radio154346 radio, AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onLoaded(ShoutcastStatus result)
    {
        // The item given at construction is passed along, so the result is matched to the item
        // that was requested.
        radio.applyTrackInfo(item, result);
    }

    @Override
    public final void onEvent(String key, int error)
    {
        String errorMessage = "onError: " + error + " for: " + key;
        // Only codes -3 and -1 record the key in lastBadHtml; any other code leaves it unchanged.
        switch (error)
        {
            case -3:
            case -1:
                radio.lastBadHtml = key;
                break;
            default:
                break;
        }
    }
}
