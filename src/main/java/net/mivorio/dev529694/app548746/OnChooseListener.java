/*
 * Returning false lets the choice be recorded and its intent returned as usual.
 */
package net.mivorio.dev529694.app548746;

/**
 * Asked by ActivityHistoryModel before a chosen activity is recorded; true means the choice is
 * handled elsewhere, so no intent is returned and no history is kept.
 */
interface OnChooseListener {
    boolean shouldSkip();
}
