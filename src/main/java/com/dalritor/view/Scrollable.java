package com.dalritor.view;

import android.view.ViewGroup;

/**
 * A scrollable view that reports its scrolling to Observable Scroll View Callbacks.
 */
public interface Scrollable {

    /**
     * Set one Observable Scroll View Callbacks.
     *
     * @param listener Observable Scroll View Callbacks.
     * @deprecated use {@link #addScrollViewCallbacks(ObservableScrollViewCallbacks)} instead
     */
    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Add one Observable Scroll View Callbacks. Remove it with
     * {@link #removeScrollViewCallbacks(ObservableScrollViewCallbacks)}.
     *
     * @param listener Observable Scroll View Callbacks.
     */
    void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Remove already added Observable Scroll View Callbacks.
     *
     * @param listener Observable Scroll View Callbacks.
     */
    void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Remove all already added Observable Scroll View Callbacks.
     */
    void clearScrollViewCallbacks();

    /**
     * Scroll vertically to the absolute Y location.
     *
     * @param y absolute Y location to scroll to.
     */
    void scrollVerticallyTo(int y);

    /**
     * Return current absolute Y location.
     *
     * @return absolute Y location.
     */
    int getCurrentScrollY();

    /**
     * Set view group to intercept touches.
     *
     * @param vg view group to intercept touches.
     */
    void setTouchInterceptionViewGroup(ViewGroup vg);

}
