/*
 * Per-item strategy giving an item's view type, stickiness and span size, plus how many view types
 * exist.
 */
package app.adapter;

public interface ItemTypeResolver<T> {
    int getViewTypeCount();
    int getItemType(T t);
    boolean isSticky(T t);
    int getSpanSize(T t);
}
