/*
 * Immutable value for one menu row: its fields are set once in the constructor and only read after
 * that.
 */
package app.model;

/**
 * One row of the side menu: its title, icon and the tag of the page it opens (the page
 * fragment's simple class name).
 */
public class MenuItem {
    private final String title;
    private final int iconRes;
    /**
     * Compared with a page fragment's simple class name, so renaming that class means changing the
     * tag too.
     */
    private final String tag;

    public MenuItem(String title, int iconRes, String tag) {
        this.title = title;
        this.iconRes = iconRes;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTag() {
        return tag;
    }
}
