/*
 * Stand-in for OnFlingOverListener of Scrollable (repackaged ru.noties.scrollable, not served by
 * any registry): given the distance (px) and time (ms) left of a fling that reached the
 * ScrollableLayout's maximum scroll, so the content can go on with it.
 */
package scrollable;

public interface OnFlingOverListener {

    void onFlingOver(int y, long duration);
}
