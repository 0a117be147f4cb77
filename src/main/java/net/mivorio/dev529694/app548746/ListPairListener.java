package net.mivorio.dev529694.app548746;

import java.util.List;

public interface ListPairListener {
    /**
     * Receives the list from before a change and the list from after it.
     */
    void onListsChanged(List oldList, List newList);
}
