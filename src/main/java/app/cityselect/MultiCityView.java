/*
 * Edits a multi-city search of up to six legs, shown as a list through SegmentAdapter, whose items
 * are the same list as searchParams.segments. City and date results arrive in onCityPicked and
 * onResult and are written into the leg at selectedIndex, and setLoading opens the calendar for
 * that leg. Each change ends in refreshViews, which redraws the list and shows or enables the add
 * button. onSearchStart trims and orders the legs before a search.
 */
package app.cityselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.results.ActionRunnable;
import app.results.ClickActionListener;
import flights.SearchRequest;
import layouts.Baggage;
import net.zentero.zentero.models.City;
import net.zentero.zentero.ui.calendar.CalendarActivity;

public final class MultiCityView extends SearchFormView {
  public Baggage binding;
  public boolean fromSelected;
  public SegmentAdapter adapter;
  public int selectedIndex;

  public MultiCityView(Context context) {
    super(context);
    binding = Baggage.inflate(LayoutInflater.from(context), this);
    // The adapter takes searchParams.segments as its items, so a leg appended to either list
    // becomes a new row.
    adapter = new SegmentAdapter(this);
    binding.listSegments.setAdapter(adapter);
    binding.addLayout.setOnClickListener(new ClickActionListener(this, 3));
  }

  /**
   * Appends a leg that starts where the last leg ends, dated a week after it, or a week from now
   * if the last leg has no date. Calendar.add rolls across month ends, so the 28th of a 30-day
   * month gives the 5th of the next month. An empty list throws, since getLastSegment then reads
   * index -1.
   */
  public static void addSegment(MultiCityView view) {
    SearchRequest lastSegment = view.getLastSegment();
    SearchRequest newSegment = new SearchRequest();
    newSegment.origin = lastSegment.destination;
    Calendar calendar = Calendar.getInstance();
    if(lastSegment.departureDate != null) calendar.setTime(lastSegment.departureDate);
    calendar.add(Calendar.DAY_OF_MONTH, 7);
    newSegment.departureDate = calendar.getTime();

    view.adapter.items.add(newSegment);
    view.refreshViews();
    // Posted so the scroll to the new last leg runs after the refresh above has been handled.
    view.post(new ActionRunnable(view, 5));
  }

  private SearchRequest getLastSegment() {
    return searchParams.segments.get(searchParams.segments.size() - 1);
  }

  @Override
  public final void onCityPicked(Intent data) {
    City city = data.getParcelableExtra("extra_city");
    // fromSelected picks which end of the leg at selectedIndex gets the city; only the city is
    // read from the intent, so both fields must already point at the tapped leg.
    if(fromSelected) {
      ((SearchRequest) adapter.items.get(selectedIndex)).origin = city;
    }
    else {
      ((SearchRequest) adapter.items.get(selectedIndex)).destination = city;
    }
    refreshViews();
  }

  @Override
  public final void onResult(Intent result) {
    // A picked go date is first raised to the date of a dated previous leg, so picking the 10th
    // for a leg that follows one on the 12th stores the 12th.
    if(result.hasExtra("extra_go_date")) {
      Date date = new Date(result.getLongExtra("extra_go_date", 0L));
      if(selectedIndex > 0) {
        SearchRequest previousSegment = searchParams.segments.get(selectedIndex - 1);
        if(previousSegment != null && previousSegment.departureDate != null) {
          if(date.before(previousSegment.departureDate)) {
            date.setTime(previousSegment.departureDate.getTime());
          }
        }
      }
      if(selectedIndex < searchParams.segments.size() - 1) {
        SearchRequest nextSegment = searchParams.segments.get(selectedIndex + 1);
        if(nextSegment != null && nextSegment.departureDate != null) {
          if(date.after(nextSegment.departureDate)) {
            // If the date passes the next leg, every later dated leg before it is raised to it.
            // Legs on the 10th, 12th, 15th and 25th, with the 20th picked for index 1, become the
            // 10th, 20th, 20th and 25th.
            for(int i = selectedIndex + 1; i < searchParams.segments.size(); i++) {
              SearchRequest segment = searchParams.segments.get(i);
              if(segment != null && segment.departureDate != null
                  && segment.departureDate.before(date)) {
                segment.departureDate.setTime(date.getTime());
              }
            }
          }
        }
      }
      ((SearchRequest) adapter.items.get(selectedIndex)).departureDate = date;
    }
    refreshViews();
  }

  @Override
  public final void onSearchStart() {
    ArrayList<SearchRequest> segments = searchParams.segments;
    int segmentCount = segments.size();
    // drop every segment after the first incomplete one that is not the last
    for(int i = 0; i < segmentCount; i++) {
      SearchRequest segment = segments.get(i);
      if(segment != null && segment.isIncomplete() && i != segmentCount - 1) {
        // The kept legs are copied out before clearing because subList is a view of segments and
        // cannot be used once the backing list is cleared. Legs A, B (incomplete), C and D leave
        // only A and B.
        ArrayList<SearchRequest> copies = new ArrayList<>();
        copies.addAll(segments.subList(0, i + 1));
        segments.clear();
        segments.addAll(copies);
        copies.clear();
        break;
      }
    }
    // adjust dates
    for(int i = 1, count = segments.size(); i < count; i++) {
      SearchRequest previousSegment = segments.get(i - 1);
      SearchRequest thisSegment = segments.get(i);
      if(previousSegment == null || thisSegment == null || previousSegment.departureDate == null
          || thisSegment.departureDate == null) continue;
      if(thisSegment.departureDate.before(previousSegment.departureDate)) {
        thisSegment.departureDate.setTime(previousSegment.departureDate.getTime());
      }
    }

    refreshViews();
  }

  @Override
  public final void onSearchReset() {
    refreshViews();
  }

  @Override
  public final void setLoading(boolean loading) {
    // The loading flag is not read; the calendar opens for the leg at selectedIndex and starts at
    // now if that leg has no date. Each lookup has its own try, so a missing city leaves only its
    // own code or name null.
    long goTime = System.currentTimeMillis();
    try {
      goTime = searchParams.segments.get(selectedIndex).departureDate.getTime();
    }
    catch(Exception ignored) {

    }
    String origin = null, destination = null;
    try {
      origin = searchParams.segments.get(selectedIndex).origin.iata;
    }
    catch(Exception ignored) {}
    try {
      destination = searchParams.segments.get(selectedIndex).destination.iata;
    }
    catch(Exception ignored) {}

    String originName = null, destinationName = null;
    try {
      originName = searchParams.segments.get(selectedIndex).origin.getCityName();
    }
    catch(Exception ignored) {}
    try {
      destinationName = searchParams.segments.get(selectedIndex).destination.getCityName();
    }
    catch(Exception ignored) {}

    CalendarActivity.launch((Activity) getContext(), goTime, 0L, true, false, origin,
        destination, false, originName, destinationName, selectedIndex);
  }

  public final void refreshViews() {
    adapter.notifyDataSetChanged();
    // The add button disappears at exactly six legs.
    binding.addLayout.setVisibility(
        searchParams.segments.size() == 6 ? View.GONE : View.VISIBLE);
    // An empty list or a null last leg throws here and leaves the button disabled; otherwise it is
    // enabled only once the last leg is complete.
    try {
      binding.addLayout.setEnabled(!getLastSegment().isIncomplete());
    }
    catch(NullPointerException | IndexOutOfBoundsException exception) {
      binding.addLayout.setEnabled(false);
    }
  }
}
