/*
 * Holds one compile-time integer constant that other classes can reference.
 */
package app.ids;

public final class QuickViewIds {

    public static final int quick_view_load_more = 2131493076;
}
