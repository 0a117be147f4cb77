package net.mivorio.dev529694.app548746;

/**
 * Passes stream info results for one item back to Radio154342.
 */
final class Radio154342_ShoutcastStatusCallback
    implements net.mivorio.dev529694.app548746.AdCallback
{
    final net.mivorio.dev529694.app548746.Radio154342 radio;
    final net.mivorio.dev529694.app548746.AudioItem item;

    Radio154342_ShoutcastStatusCallback(net.mivorio.dev529694.app548746.Radio154342 radio, net.mivorio.dev529694.app548746.AudioItem item)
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
                radio.lastBadHtml = host;
                break;

        }
    }

    @Override
    public final void onLoaded(net.mivorio.dev529694.app548746.ShoutcastStatus status)
    {
        // The item passed is the one this listener was created with.
        radio.showTrackInfo(item, status);
    }
}
