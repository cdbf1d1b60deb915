/*
 * Index checks: whether a selection is valid, and per-index availability and selection.
 */
package app.listener;

public interface IntFilter {
    boolean isValid(int selectedIndex);
    boolean isAvailable(int index);
    boolean isSelected(int index);
}
