/*
 * Declares an in-place reordering of an activity list by history records, with raw List types so
 * that any element type fits.
 */
package net.mivorio.dev529694.app548746;

import java.util.List;

public interface ActivitySorter {
    /**
     * Sorts the activities in place by the history records.
     */
    void sort(List activities, List historicalRecords);
}
