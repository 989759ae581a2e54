// Stand-in for the Scrollable library (ru.noties:scrollable, not served by any registry): how a
// ScrollableLayout asks its content whether it can still scroll.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {

    /** Whether the content can scroll further: up for a negative direction, down for a positive one. */
    boolean canScrollVertically(int direction);
}
