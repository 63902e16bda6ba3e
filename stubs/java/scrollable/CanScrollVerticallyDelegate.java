/*
 * Stand-in for CanScrollVerticallyDelegate of Scrollable (repackaged ru.noties.scrollable, not
 * served by any registry): asked whether the scrolling content inside a ScrollableLayout can
 * still scroll in a direction (negative: towards its top).
 */
package scrollable;

public interface CanScrollVerticallyDelegate {

    boolean canScrollVertically(int direction);
}
