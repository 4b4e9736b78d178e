/*
 * Binds each leg of MultiCityView's segment list to a row of the multi-city list, using that same
 * list object as its items so the view's edits show on the next redraw. Each row shows both cities
 * and a styled date, and from the second row on it also shows a remove button that deletes the leg
 * and calls refreshViews.
 */
package app.cityselect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import app.ui.ItemListAdapter;
import bindings.FlightDetailsBinding;
import flights.SearchRequest;
import net.zentero.zentero.R;

public final class SegmentAdapter extends ItemListAdapter {
    public final int dateColor;
    public final LayoutInflater inflater;
    public final String[] monthNames;
    public final MultiCityView parentView;

    public SegmentAdapter(MultiCityView parentView) {
        this.parentView = parentView;
        // The reference is assigned, not copied, so removals here and additions in the view act on
        // one list.
        items = parentView.searchParams.segments;
        monthNames = parentView.getResources().getStringArray(R.array.months_short_array);
        inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dateColor = ContextCompat.getColor(parentView.getContext(), R.color.grey_dark);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        SearchFormViewHolder viewHolder;
        // Rows are recycled: a new row stores its holder in the view tag, and a reused row reads
        // it back.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_multicity, parent, false);
            viewHolder = new SearchFormViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (SearchFormViewHolder) convertView.getTag();
        }

        SearchRequest segment = (SearchRequest) items.get(position);
        if(segment == null) return convertView;

        FlightDetailsBinding binding = viewHolder.binding;

        // Listeners are set on every bind because a recycled row may now show a different
        // position.
        binding.layoutFrom.setOnClickListener(new ActionClickListener(SegmentAdapter.this,
                position, 0));

        final RelativeLayout whereLayout = binding.layoutWhere;

        final ImageView removeButton = binding.imageRemove;

        final TextView dateView = binding.txtDate;
        final TextView toCityView = binding.txtWhereCity;

        final TextView fromCityView  = binding.txtFromCity;

        whereLayout.setOnClickListener(new ActionClickListener(SegmentAdapter.this,
                position, 1));

        dateView.setOnClickListener(new ActionClickListener(SegmentAdapter.this,
                position, 2));

        // Removes the captured leg object rather than an index, then refreshViews redraws the list
        // and updates the add button.
        removeButton.setOnClickListener(v -> {
            items.remove(segment);
            parentView.refreshViews();
        });

        if(segment.origin != null) {
            fromCityView.setText(segment.origin.getCityName());
            fromCityView.setTextColor(Color.BLACK);
            fromCityView.setTypeface(null, Typeface.BOLD);
            binding.txtFromIata.setText(segment.origin.iata);
        }
        else {
            fromCityView.setText(R.string.title_from);
            fromCityView.setTextColor(Color.GRAY);
            fromCityView.setTypeface(Typeface.DEFAULT);
            binding.txtFromIata.setText("");
        }
        if(segment.destination != null) {
            toCityView.setText(segment.destination.getCityName());
            toCityView.setTextColor(Color.BLACK);
            toCityView.setTypeface(null, Typeface.BOLD);
            binding.txtWhereIata.setText(segment.destination.iata);
        }
        else {
            toCityView.setText(R.string.title_where);
            toCityView.setTextColor(Color.GRAY);
            toCityView.setTypeface(Typeface.DEFAULT);
            binding.txtWhereIata.setText("");
        }

        Calendar calendar = Calendar.getInstance();
        final String dateText;
        // With no date the calendar keeps the current time, so the row shows today. The day is
        // padded to two digits, so characters 0 to 3 cover the day and its line break, and day 5
        // gives 05. monthNames is indexed 0 to 11 by Calendar.MONTH.
        if(segment.departureDate != null) calendar.setTime(segment.departureDate);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dateText = (day < 10 ? "0" + day : "" + day) + "\n" +
                monthNames[calendar.get(Calendar.MONTH)] + "\n" +
                calendar.get(Calendar.YEAR);
        final SpannableString spannableDate = new SpannableString(dateText);
        spannableDate.setSpan(new RelativeSizeSpan(1.5f), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableDate.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableDate.setSpan(
                new ForegroundColorSpan(dateColor),
                0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateView.setText(spannableDate);

        // The first row has no remove button.
        removeButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
