package net.zentero.zentero.ui.views.filters.subviews;

/**
 * Kind of a FilterListView row: a value with a checkbox, the select-all row or a section label.
 */
public enum ItemType {
    TEXT_AND_CHECKBOX,
    SELECT_ALL,
    LABEL
}
