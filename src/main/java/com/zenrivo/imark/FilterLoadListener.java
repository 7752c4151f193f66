package com.zenrivo.imark;

/**
 * Result of FilterLoadTask, called on the main thread.
 */
public interface FilterLoadListener {

    /** The photo is on the PhotoBean and the filter items are filled. */
    void onFiltersLoaded();

    /** The photo could not be decoded. */
    void onFiltersLoadFailed();
}
