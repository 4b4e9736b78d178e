/*
 * Draws a list of FilterItem rows as a vertical LinearLayout and keeps their checked flags in step
 * with the checkboxes. Each checkable row stores its item index as its checkbox tag; because rows
 * are added in list order, child index and item index match. A checkbox tap updates the shared
 * FilterItem objects, redraws the affected rows and then passes the same list to the
 * SelectionListener, so the caller sees the changes through its own references.
 */
package net.zentero.zentero.ui.views.filters.subviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.ButterKnife;

import locale.AppUtils;

import java.util.List;

import net.zentero.zentero.R;

/**
 * View used for displaying filter lists.
 */
@SuppressLint("ViewConstructor")
public class FilterListView extends LinearLayout {

    public interface SelectionListener {
        void onSelectionChanged(List<FilterItem> items);
    }

    /**
     * Called after every checkbox tap with the whole list, never with only the changed item.
     */
    private final SelectionListener listener;
    /**
     * Held as given, without a copy; its order fixes the row order and the tag indices.
     */
    private final List<FilterItem> items;

    @BindColor(R.color.grey) int greyColor;

    public FilterListView(Context context, SelectionListener listener, List<FilterItem> items) {
        super(context);
        this.listener = listener;
        this.items = items;

        initView();
    }

    private void addItemView(FilterItem item, int position) {
        View view = null;

        switch (item.type) {
            case SELECT_ALL:
            case TEXT_AND_CHECKBOX: {
                view = View.inflate(getContext(), R.layout.view_filter_list_item, null);
                TextView textView = view.findViewById(R.id.view_filters_list_textview);
                CheckBox checkBox = view.findViewById(R.id.view_filters_list_checkbox);

                textView.setText(item.title);
                checkBox.setChecked(item.checked);
                textView.setTextColor(getTextColor(item.checked));

                // The tag holds the item index so the shared click handler can find its item; it
                // is read back with an int cast, so it must stay an Integer.
                checkBox.setTag(Integer.valueOf(position));

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tap has already flipped the checkbox, so isChecked is the new state.
                        boolean isChecked = ((CheckBox) view).isChecked();
                        int clickedPosition = (int) view.getTag();
                        FilterItem clicked = items.get(clickedPosition);
                        textView.setTextColor(getTextColor(isChecked));

                        // Select-all sets every item, including labels and the select-all item
                        // itself; a value row changes only its own item.
                        if (clicked.type == ItemType.SELECT_ALL) {
                            setAll(isChecked);
                        } else {
                            clicked.checked = isChecked;
                        }

                        // now find other checkboxes
                        for (int i = 0; i < getChildCount(); i++) {
                            CheckBox childCheckBox = getChildAt(i).findViewById(R.id.view_filters_list_checkbox);
                            TextView childTextView = getChildAt(i).findViewById(R.id.view_filters_list_textview);

                            // Label rows have no checkbox or text view with these ids, so they are
                            // skipped here.
                            if (childCheckBox != null && childTextView != null) {
                                int childPosition = (int) childCheckBox.getTag();

                                FilterItem filterItem = items.get(childPosition);

                                // A select-all tap copies its state to every other checkable row;
                                // a value tap touches only the select-all row and recomputes it.
                                // Example: with four values all checked, unchecking one makes
                                // areAllChecked false, so select-all turns off; checking it again
                                // turns select-all back on.
                                if (clicked.type == ItemType.SELECT_ALL && filterItem.type != ItemType.SELECT_ALL) {
                                    childCheckBox.setChecked(isChecked);
                                    childTextView.setTextColor(getTextColor(isChecked));
                                } else if (clicked.type != ItemType.SELECT_ALL && filterItem.type == ItemType.SELECT_ALL) {
                                    boolean allChecked = areAllChecked();
                                    filterItem.checked = allChecked;
                                    childCheckBox.setChecked(allChecked);
                                    childTextView.setTextColor(getTextColor(allChecked));
                                }
                            }
                        }

                        listener.onSelectionChanged(items);
                    }
                });
                break;
            }

            case LABEL: {
                view = getLabelView();
                ((TextView) view).setText(item.title);
                break;
            }
        }

        addView(view);
    }

    private int getTextColor(boolean b) {
        return b ? Color.BLACK : greyColor;
    }

    private TextView getLabelView() {
        TextView labelView = new TextView(getContext());
        labelView.setTypeface(null, Typeface.BOLD);
        labelView.setTextColor(Color.BLACK);
        labelView.setTextSize(16f);
        // Labels are bold, black, size 16 and full width, and they get their height and left
        // padding from dpToPx of 36 and 10.
        labelView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(getContext(), 36)));
        labelView.setPadding(AppUtils.dpToPx(getContext(), 10), 0,0,0);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        return labelView;
    }

    private void initView() {
        // This must run before the rows are built, because getTextColor reads greyColor, which
        // would otherwise still be 0.
        ButterKnife.bind(this);

        setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < items.size(); i++) {
            FilterItem item = items.get(i);
            addItemView(item, i);
        }
    }

    /**
     * Only value rows count, so labels and select-all are ignored; an empty list, or one holding
     * only labels, counts as all checked.
     */
    private boolean areAllChecked() {
        for (FilterItem item : items) {
            if (item.type == ItemType.TEXT_AND_CHECKBOX && !item.checked) {
                return false;
            }
        }

        return true;
    }

    private void setAll(boolean isChecked) {
        for (FilterItem item : items) {
            item.checked = isChecked;
        }
    }
}
