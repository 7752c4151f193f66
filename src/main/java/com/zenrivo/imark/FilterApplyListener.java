package com.zenrivo.imark;

/**
 * Result of ApplyFilterTask, called on the main thread.
 */
public interface FilterApplyListener {

    /** The filter was applied to the photo. */
    void onFilterApplied();

    /** There was no photo to filter, or filtering failed. */
    void onFilterApplyFailed();
}
