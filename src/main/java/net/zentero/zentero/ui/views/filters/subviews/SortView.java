/*
 * Builds a vertical list of sort options from a string array resource, each row an inflated layout
 * holding a label and its own radio button, and reports the chosen index to a listener. Clicks on
 * a row or on its radio both go through selectItem, which unchecks every other row's radio by
 * position and then calls the listener.
 */
package net.zentero.zentero.ui.views.filters.subviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.ButterKnife;

import net.zentero.zentero.R;

@SuppressLint("ViewConstructor")
public class SortView extends RadioGroup {
    @BindArray(R.array.sort_values)
    String[] sortValues;


    private final OnSortItemListener listener;

    public interface OnSortItemListener {
        void onItemSelected(int id);
    }

    public SortView(Context context, OnSortItemListener listener, int selected) {
        super(context);
        this.listener = listener;
        createItems(selected);
    }

    private void createItems(int selected) {
        // Must run before the loop, since binding is what fills sortValues from the resource
        // array.
        ButterKnife.bind(this);
        this.setOrientation(RadioGroup.VERTICAL);

        for (int i = 0; i < sortValues.length; i++) {
            View item = View.inflate(getContext(), R.layout.view_sorting_item, null);
            TextView name = (TextView) item.findViewById(R.id.view_sorting_item_name);
            RadioButton radio = (RadioButton) item.findViewById(R.id.view_sorting_item_radio);

            // The row index is stored as a tag so selectItem can find the clicked row; it matches
            // the child index because rows are added in order.
            item.setTag(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(v);
                    // RadioButton.toggle only checks an unchecked button, so clicking an already
                    // selected row leaves it selected.
                    radio.toggle();
                }
            });

            radio.setTag(i);
            radio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(v);
                }
            });

            name.setText(sortValues[i]);
            // A selected value outside 0 to length-1, such as -1, leaves every row unchecked.
            if (i == selected) radio.setChecked(true);

            this.addView(item);
        }
    }

    // Each radio button sits in its own item layout, so the group cannot uncheck the others itself.
    private void selectItem(View v) {
        int tag = (int) v.getTag();
        for (int i = 0; i < this.getChildCount(); i++) {
            if (i != tag) {
                View item = getChildAt(i);
                RadioButton radioButton = (RadioButton) item.findViewById(R.id.view_sorting_item_radio);
                radioButton.setChecked(false);
            }
        }
        listener.onItemSelected(tag);
    }
}
