/*
 * Handles taps for several screens, dispatching on the action code set at construction and casting
 * the target to the type that code expects. The taps open flight details from a result card, clear
 * the currency search, reset the passenger picker, add a multi-city segment, expand or collapse a
 * filter group, open the store page, reload a countdown screen, and open the currency dialog for
 * the calendar screens. Any code above 8 falls to the week-calendar branch. The results card uses
 * code 0, and the filter groups use code 4 with each view's tag holding its group index.
 */
package app.results;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.monthcalendar.MonthCurrencyListener;
import app.cityselect.MultiCityView;
import app.ui.CountdownActivity;
import app.ui.controls.PassengerSelectorView;
import binding.ParamsBinding;
import binding.PassengersBinding;
import picker.CalendarRunnable;
import currency.CurrencyDialog;
import filters.FilterGroup;
import filters.FilterType;
import app.ui.calendar.WeekCellCallback;

import java.util.ArrayList;

import net.zentero.zentero.R;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.ui.AboutActivity;
import net.zentero.zentero.ui.calendar.CalendarActivity;
import net.zentero.zentero.ui.details.DetailsActivity;
import net.zentero.zentero.ui.pricecalendar.month.MonthCalendarActivity;
import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;
import net.zentero.zentero.ui.start.StartActivity;
import net.zentero.zentero.ui.views.filters.FiltersView;

public final class ClickActionListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    public ClickActionListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                final FlightViewHolder flightViewHolder = (FlightViewHolder) target;

                final FlightResultsAdapter adapter = flightViewHolder.owner;
                // The position is NO_POSITION while the holder is not bound to an adapter slot,
                // and it can be past the list end after the list shrinks. Both cases are ignored,
                // so a stale tap opens nothing.
                int adapterPosition = flightViewHolder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION &&
                        adapterPosition < adapter.fragment.adapter.flights.size()) {
                    Flight flight = adapter.fragment.adapter.flights.get(adapterPosition);

                    ResultsFragment resultsFragment = adapter.fragment;

                    Intent intent = new Intent(resultsFragment.getContext(), DetailsActivity.class);

                    intent.putExtra("extra_flight", flight);

                    // The request is started from the host activity, so result 321 reaches the
                    // activity's onActivityResult rather than the fragment's.
                    resultsFragment.getActivity().
                            startActivityForResult(intent, 321);
                }
                break;
            case 1:
                ((CurrencyDialog) target).searchInput.setText("");
                break;
            case 2:
                PassengerSelectorView selector = ((PassengerSelectorView)this.target);
                int noResultCode = StartActivity.NO_RESULT_CODE;

                final ParamsBinding binding = selector.passangers;

                // Restores the default selection: one adult, no children or infants, economy
                // class.
                binding.iPeople.adultSelector.setValue(1);

                final PassengersBinding passengers =
                        binding.iPeople;
                passengers.childSelector.setValue(0);
                passengers.infantSelector.setValue(0);

                binding.rbBusiness.setChecked(false);
                binding.rbEconomy.setChecked(true);
                break;
            case 3:
                MultiCityView.addSegment((MultiCityView) target);
                break;
            case 4:
                FiltersView filtersView = ((FiltersView) this.target);
                int sortIndex = FiltersView.DEFAULT_SORT_INDEX;

                ArrayList<FilterGroup> groups = filtersView.filterItems;
                // The clicked header's tag must hold an Integer index into filterItems; a missing
                // tag fails on unboxing.
                int position = (int) view.getTag();

                final FilterGroup item = groups.get(position);

                View content = item.findContentLayout(filtersView.getContext());

                FilterType type = item.type;

                ImageView arrow = item.findImageView(filtersView.getContext());

                View sortingValue = item.findGroupView(filtersView.getContext()).
                        findViewById(R.id.view_sorting_value);

                if (content.getVisibility() == View.VISIBLE) {
                    content.setVisibility(View.GONE);
                    arrow.setImageResource(R.drawable.ic_gray_down);

                    // While the sort group is collapsed, its chosen value is shown on the header,
                    // and it is hidden again when the group opens.
                    if (type == FilterType.SORT) {
                        sortingValue.setVisibility(View.VISIBLE);
                    }
                } else {
                    content.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.drawable.ic_gray_up);

                    if (type == FilterType.SORT) {
                        sortingValue.setVisibility(View.GONE);
                    }

                    // Collapse the other groups; scroll down when the last group was opened.
                    for (int lastIndex = groups.size() - 1, index = 0; index < groups.size(); ++index) {
                        final FilterGroup other = groups.get(index);
                        if (other.type != type) {
                            View otherContent = other.findContentLayout(filtersView.getContext());
                            final boolean visible = otherContent.getVisibility() == View.VISIBLE;
                            if (visible) {
                                otherContent.setVisibility(View.GONE);
                                other.findImageView(filtersView.getContext()).setImageResource(R.drawable.ic_gray_down);
                                if (other.type == FilterType.SORT) {
                                    other.findGroupView(filtersView.getContext()).findViewById(R.id.view_sorting_value).setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (index == lastIndex) {
                            filtersView.post(new ActionRunnable(filtersView, 9));
                        }
                    }
                }
                // Runs after both the expand and the collapse path.
                filtersView.updateItemBackgrounds();
                break;
            case 5:
                AboutActivity aboutActivity = (AboutActivity) target;
                int routeNone = AboutActivity.ROUTE_NONE;

                // Opens the app's store page through ACTION_VIEW. When no installed app handles
                // the market scheme, startActivity throws ActivityNotFoundException and a short
                // toast is shown instead.
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=com.example.flightsearch"));

                try {
                    aboutActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(aboutActivity, R.string.rate_err, Toast.LENGTH_SHORT).show();
                }

                break;
            case 6:
                CountdownActivity countdownActivity = (CountdownActivity)target;
                countdownActivity.reload();
                break;
            case 7:
                CalendarActivity calendarActivity = (CalendarActivity) target;
                boolean isFromSearch = CalendarActivity.fromSearch;

                // Codes 7 and 8 and the default branch each open the same currency dialog, but
                // pass a callback bound to their own calendar screen.
                CurrencyDialog.showDialog((Context) calendarActivity,
                        new CalendarRunnable(calendarActivity));
                break;
            case 8:
                MonthCalendarActivity monthCalendarActivity = (MonthCalendarActivity) target;
                int monthRequestCode = MonthCalendarActivity.REQUEST_CODE;

                CurrencyDialog.showDialog((Context) monthCalendarActivity, new
                        MonthCurrencyListener(monthCalendarActivity));
                break;
            default:
                // Catches every code not listed above, so an unknown code needs a
                // WeekCalendarActivity target.
                WeekCalendarActivity weekCalendarActivity = (WeekCalendarActivity) target;
                int weekRequestCode = WeekCalendarActivity.REQUEST_CODE;

                CurrencyDialog.showDialog((Context) (weekCalendarActivity), new
                        WeekCellCallback(weekCalendarActivity, 2));
        }
    }
}
