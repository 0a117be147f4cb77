/*
 * AdCallback bound to one AudioItem. onLoaded hands the item and its ShoutcastStatus to
 * applyTrackInfo, and onEvent may record the failing stream URL on the activity.
 */
package net.mivorio.dev529694.app548746;

/**
 * Routes the stream info load result for one playlist item back to the radio screen that requested
 * it.
 */
final class Radio154347_ShoutcastStatusCallback implements AdCallback
{
    final Radio154347 radio;
    final AudioItem item;

    Radio154347_ShoutcastStatusCallback(Radio154347 radio, AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onLoaded(ShoutcastStatus result)
    {
        // The item comes from construction, so each callback answers for the request it was
        // created with.
        radio.applyTrackInfo(item, result);
    }

    @Override
    public final void onEvent(String streamUrl, int status)
    {
        String errorMessage = "onError: " + status + " for: " + streamUrl;
        // Only codes -3 and -1 record the stream URL in lastBadHtml; any other code leaves it
        // unchanged.
        switch (status)
        {
            case -3:
            case -1:
                radio.lastBadHtml = streamUrl;
                break;
            default:
                break;
        }
    }
}
