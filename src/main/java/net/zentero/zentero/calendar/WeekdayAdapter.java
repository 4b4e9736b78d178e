/*
 * Supplies one row per weekday name from the week_days string array and colors the two weekend
 * positions red. Which positions count as the weekend depends on the locale: indices 5 and 6 by
 * default, and 6 and 0 under an English locale.
 */
package net.zentero.zentero.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.zentero.zentero.R;
import net.zentero.zentero.utils.Helper;

public class WeekdayAdapter extends ArrayAdapter<String> {

    private LayoutInflater mInflater;
    /**
     * A second copy of the same array the superclass receives; getView reads its labels from here
     * rather than through getItem.
     */
    private String[] mDays;

    public WeekdayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId, context.getResources().getStringArray(
                R.array.week_days));

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mDays = context.getResources().getStringArray(R.array.week_days);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so a row never carries a
        // red color over from an earlier weekend position.
        View view = mInflater.inflate(R.layout.listitem_weekday, null, false);
        TextView text = (TextView) view.findViewById(R.id.textView);
        text.setText(mDays[position]);

        // Example: position 6 is red under any locale, position 5 only outside English, and
        // position 0 only under English.
        int positionSaturday = 5;
        int positionSunday = 6;
        if (Helper.Locale.isEnglishLocale()) {
            positionSaturday = 6;
            positionSunday = 0;
        }
        if (position == positionSaturday || position == positionSunday) {
            text.setTextColor(Color.RED);
        }

        return view;
    }
}
