/*
 * Builds a vertical list of sort choices from the sort_values string array, one inflated row per
 * entry. selectOption is reached from each radio button through DispatchingClickListener kind 0.
 * It unchecks the other rows, shows the chosen label in the filters view's SORT group and stores
 * the index as sortMode. It then asks the filters view to refresh. Rows and buttons carry their
 * index as a tag, which selectOption reads to learn the pick.
 */
package app.filters;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import filters.FilterGroup;
import filters.FilterRefreshCallback;
import filters.FilterType;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.views.filters.FiltersView;

public final class SortOptionsGroup extends RadioGroup {

    public final FilterRefreshCallback owner;
    public final String[] sortValues;

    public SortOptionsGroup(Context context, FilterRefreshCallback ownerView, int checkId) {
        super(context);
        this.owner = ownerView;
        // The array length sets the row count and the range of tag indices.
        this.sortValues = getResources().getStringArray(R.array.sort_values);
        setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < this.sortValues.length; i++) {
            View layout = View.inflate(getContext(), R.layout.view_sorting_item, null);
            TextView itemName = (TextView) layout.findViewById(R.id.view_sorting_item_name);
            RadioButton itemButton = (RadioButton) layout.findViewById(R.id.view_sorting_item_radio);
            // The tag is an Integer index, read back by selectOption.
            layout.setTag(i);
            layout.setOnClickListener(new FareAdapter(this, itemButton));
            itemButton.setTag(i);
            itemButton.setOnClickListener(new DispatchingClickListener(this, 0));
            itemName.setText(sortValues[i]);
            // A checkId that matches no index, such as -1, leaves every button unchecked.
            if (i == checkId) {
                itemButton.setChecked(true);
            }
            addView(layout);
        }
    }

    public static void selectOption(SortOptionsGroup sortOptionsGroup, View view) {
        int num = (Integer) view.getTag();
        // RadioGroup only links RadioButtons added as its direct children. These buttons sit
        // inside inflated rows, so exclusivity is kept by hand. Child j is the row tagged j, and
        // the clicked button is left as it is.
        for (int j = 0; j < sortOptionsGroup.getChildCount(); j++) {
            if (j != num) {
                RadioButton radioButton = (RadioButton) sortOptionsGroup.getChildAt(j).findViewById(R.id.view_sorting_item_radio);
                radioButton.setChecked(false);
            }
        }
        FiltersView ownerView = sortOptionsGroup.owner.filtersView;
        FilterGroup filterGroup = null;
        // Finds the group that shows the sorting value.
        ArrayList groups = ownerView.filterItems;
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            FilterGroup candidate = (FilterGroup) groups.get(i);
            if (candidate != null && candidate.type == FilterType.SORT) {
                filterGroup = candidate;
                break;
            }
        }
        TextView textView = (TextView) filterGroup.findGroupView(ownerView.getContext()).findViewById(R.id.view_sorting_value);
        // The label comes from the filters view's own sortValues array, indexed by the same tag.
        textView.setText(ownerView.sortValues[num]);
        // sortMode is stored before onRefresh so the refresh sees the new index.
        FlightFilterManager.getInstance().sortMode = num;
        ownerView.filterChangeListener.onRefresh();
    }
}
