/*
 * Stand-in for OnScrollChangedListener of Scrollable (repackaged ru.noties.scrollable, not served
 * by any registry): told each time the ScrollableLayout's scroll position changes.
 */
package scrollable;

public interface OnScrollChangedListener {

    void onScrollChanged(int y, int oldY, int maxY);
}
