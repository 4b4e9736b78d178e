package net.zentero.zentero.ui.views.filters.subviews;

/**
 * One row of a FilterListView: its text, whether it is checked and its kind; code is the airline
 * code of an airline row.
 */
public class FilterItem {
    public String title;
    public boolean checked;
    public ItemType type;
    public String code;

    public FilterItem() {
    }

    public FilterItem(String title, boolean checked, ItemType type) {
        this.title = title;
        this.checked = checked;
        this.type = type;
    }
}
