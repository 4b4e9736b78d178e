/*
 * Drives the one-way and return search form over the first two legs of searchParams.segments: mode
 * 0 shows only the go date, and other values also keep and show a return leg. bindViews must run
 * before anything else, since every other method writes into binding; the constructor does that
 * and then runs onSearchStart, which seeds missing legs and redraws. Taps land in onClick, which
 * opens the city picker, opens the calendar through setLoading, or swaps the cities. Results come
 * back through onCityPicked and onResult, which store them and redraw the labels and dates. Dates
 * earlier than today are moved up to today when they are drawn.
 */
package app.cityselect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBindings;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import bindings.OneWayRoundTripBinding;
import locale.AppUtils;
import locale.Formatters;
import flights.SearchRequest;
import net.zentero.zentero.R;
import net.zentero.zentero.models.City;
import net.zentero.zentero.ui.calendar.CalendarActivity;

public final class OneWayRoundTripView extends SearchFormView implements View.OnClickListener {
  public OneWayRoundTripBinding binding;
  /**
   * Mode 0 hides the return leg, and other values keep two legs, though updateDates draws a return
   * date only for 1.
   */
  public final int mode;

  public OneWayRoundTripView(Context context, int mode) {
    super(context);
    this.mode = mode;
    // Both branches bind the views before onSearchStart, which fills in the labels through
    // binding.
    switch (this.mode) {
      case 0:
        bindViews(context);
        onSearchStart();
        break;
      default:
        bindViews(context);
        onSearchStart();
        break;
    }
  }

  @Override
  public final void onCityPicked(Intent data) {
    // A missing extra_is_from counts as true, so the city goes to the origin. Only the first leg
    // changes, and a return leg keeps its earlier cities.
    boolean isFrom = data.getBooleanExtra("extra_is_from", true);
    City city = data.getParcelableExtra("extra_city");

    if(isFrom) {
      searchParams.segments.get(0).origin = city;
    }
    else {
      searchParams.segments.get(0).destination = city;
    }
    updateCityLabels();
  }

  @Override
  public final void onResult(Intent data) {
    // Each date is applied only when its extra is present, and a return date with no second leg is
    // dropped.
    if(data.hasExtra("extra_go_date")) {
      long date = data.getLongExtra("extra_go_date", 0);
      searchParams.segments.get(0).departureDate = new Date(date);
    }
    if(data.hasExtra("extra_go_back_date")) {
      if(searchParams.segments.size() > 1) {
        long date = data.getLongExtra("extra_go_back_date", 0);
        searchParams.segments.get(1).departureDate = new Date(date);
      }
    }
    updateCityLabels();
    updateDates();
  }

  @Override
  public final void onSearchStart() {
    switch (mode) {
      case 0:
        {
          ArrayList<SearchRequest> segments = searchParams.segments;
          // An empty list gets one leg dated from AppUtils.getTodayCalendar. An existing second
          // leg stays in the list, and only its row is hidden.
          if(segments.isEmpty()) {
            Calendar today = AppUtils.getTodayCalendar();
            SearchRequest segment = new SearchRequest();
            segment.departureDate = today.getTime();
            segments.add(segment);
          }
          binding.layoutGoBack.setVisibility(View.GONE);
          updateCityLabels();
          updateDates();
          break;
        }
      default:
        {
          ArrayList<SearchRequest> segments = searchParams.segments;
          if(segments.isEmpty()) {
            Calendar today = AppUtils.getTodayCalendar();
            SearchRequest goSegment = new SearchRequest();
            goSegment.departureDate = today.getTime();
            segments.add(goSegment);
          }
          // A single leg gets a return leg a week later with the cities swapped. With two legs, a
          // return dated before the go date is set to a copy of the go date, so the legs never
          // hold one Date object, since updateDates moves dates in place with setTime. The try
          // covers legs with no date.
          if(segments.size() == 1) {
            addNextSegment();
          }
          else {
            try {
              if(segments.get(1).departureDate.before(segments.get(0).departureDate)) {
                segments.get(1).departureDate = (Date) segments.get(0).departureDate.clone();
              }
            }
            catch(Exception ignored) { /* ignored */ }
          }
          binding.layoutGoBack.setVisibility(View.VISIBLE);
          // Looked up by id because bindViews checks that the separator exists but keeps no field
          // for it.
          View separator = binding.rootView.findViewById(R.id.txt_date_separator);
          if(separator != null) {
            separator.setVisibility(View.VISIBLE);
          }
          updateCityLabels();
          updateDates();
          break;
        }
    }
  }

  @Override
  public final void onSearchReset() {
    updateCityLabels();
    updateDates();
  }

  @Override
  public final void setLoading(boolean loading) {
    switch (mode) {
      case 0:
        {
          ArrayList<SearchRequest> segments = searchParams.segments;
          // A one-leg search gets a return leg here, a week after the go date with the cities
          // swapped, before the calendar opens.
          if(segments.size() == 1) {
            SearchRequest secondSegment = new SearchRequest();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(searchParams.segments.get(0).departureDate);
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            secondSegment.departureDate = calendar.getTime();
            secondSegment.origin = segments.get(0).destination;
            secondSegment.destination = segments.get(0).origin;
            segments.add(secondSegment);
          }
          // The calendar starts at now when the go leg has no date, and endTime stays 0 when the
          // second leg has no date. Each field has its own try, so a missing city nulls only its
          // own code or name.
          long startTime = System.currentTimeMillis(), endTime = 0;
          try {
            startTime = segments.get(0).departureDate.getTime();
          }
          catch(Exception ignored) {

          }
          try {
            endTime = segments.get(1).departureDate.getTime();
          }
          catch(Exception ignored) {

          }
          String origin = null, destination = null;
          try {
            origin = segments.get(0).origin.iata;
          }
          catch(Exception ignored) {}
          try {
            destination = segments.get(0).destination.iata;
          }
          catch(Exception ignored) {}
          String originName = null, destinationName = null;
          try {
            originName = segments.get(0).origin.getCityName();
          }
          catch(Exception ignored) {}
          try {
            destinationName = segments.get(0).destination.getCityName();
          }
          catch(Exception ignored) {}
          // Only this mode passes the loading argument through; the other mode passes fixed flags.
          CalendarActivity.launch((Activity) getContext(), startTime, endTime,
              loading, false, origin, destination, false, originName,
              destinationName, -1);
          break;
        }
      default:
        {
          ArrayList<SearchRequest> segments = searchParams.segments;
          // Ensures a second leg exists before its date is read.
          if(segments.size() == 1) {
            addNextSegment();
          }
          long startTime = System.currentTimeMillis(), endTime = 0;
          try {
            startTime = segments.get(0).departureDate.getTime();
          }
          catch(Exception ignored) {

          }
          try {
            endTime = segments.get(1).departureDate.getTime();
          }
          catch(Exception ignored) {

          }
          String origin = null, destination = null;
          try {
            origin = segments.get(0).origin.iata;
          }
          catch(Exception ignored) {}
          try {
            destination = segments.get(0).destination.iata;
          }
          catch(Exception ignored) {}
          String originName = null, destinationName = null;
          try {
            originName = segments.get(0).origin.getCityName();
          }
          catch(Exception ignored) {}
          try {
            destinationName = segments.get(0).destination.getCityName();
          }
          catch(Exception ignored) {}
          CalendarActivity.launch((Activity) getContext(), startTime, endTime,
              true, true, origin, destination, true, originName,
              destinationName, -1);
          break;
        }
    }
  }

  @Override
  public final void onClick(View view) {
    // The go and return date rows both open the calendar, passing true and false to setLoading.
    switch (view.getId()) {
      case R.id.layout_from:
        openCityPicker(true);
        break;
      case R.id.layout_go:
        setLoading(true);
        break;
      case R.id.layout_go_back:
        setLoading(false);
        break;
      case R.id.layout_reverse:
        {
          ImageView imageView = binding.imageReverse;
          // A running rotation is ended first, so getRotation returns its final angle and each tap
          // adds a full 180 degrees. A tap halfway through a turn to 180 jumps to 180 and then
          // animates to 360. The animator is kept in a view tag so the next tap can find it.
          Animator existingAnimator = (ObjectAnimator) imageView.getTag(R.id.tag_object_animator);
          if(existingAnimator != null) {
            existingAnimator.end();
            imageView.setTag(R.id.tag_object_animator, null);
          }
          float rotation = imageView.getRotation();
          ObjectAnimator animator = ObjectAnimator.ofFloat(imageView,
              "rotation", rotation + 180);
          animator.setDuration(300);
          animator.start();
          imageView.setTag(R.id.tag_object_animator, animator);

          // Only the first leg's cities are swapped; a return leg keeps its own.
          SearchRequest segment = searchParams.segments.get(0);
          City temp = segment.origin;
          segment.origin = segment.destination;
          segment.destination = temp;
          updateCityLabels();
          break;
        }
      case R.id.layout_where:
        openCityPicker(false);
        break;
    }
  }

  /**
   * Inflates without attaching so the layout can be added as this view's child. binding and the
   * click listeners are set only on the path where every lookup succeeds, and any failed lookup
   * falls through to the throw at the end.
   */
  public final void bindViews(Context context) {
    int cityOneCharColor = ContextCompat.getColor(getContext(), R.color.grey);
    int cityColor = ContextCompat.getColor(getContext(), android.R.color.black);

    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_start_oneway_roundtrip,
        this, false);
    addView(view);

    // each required child is looked up in turn; the first missing one is reported by its id
    int missingId = R.id.image_reverse;
    ImageView imageReverse = (ImageView) ViewBindings.findChildViewById(view, R.id.image_reverse);
    if (imageReverse != null) {
      missingId = R.id.layout_from;
      RelativeLayout layoutFrom = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.layout_from);
      if (layoutFrom != null) {
        missingId = R.id.layout_go;
        LinearLayout layoutGo = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_go);
        if (layoutGo != null) {
          missingId = R.id.layout_go_back;
          LinearLayout layoutGoBack = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_go_back);
          if (layoutGoBack != null) {
            missingId = R.id.layout_reverse;
            LinearLayout layoutReverse = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_reverse);
            if (layoutReverse != null) {
              missingId = R.id.layout_where;
              RelativeLayout layoutWhere = (RelativeLayout) ViewBindings.findChildViewById(view,
                  R.id.layout_where);
              if (layoutWhere != null) {
                missingId = R.id.txt_date_separator;
                // The separator is only checked for presence; the binding has no field for it.
                if (ViewBindings.findChildViewById(view, R.id.txt_date_separator) != null) {
                  missingId = R.id.txt_from_city;
                  TextView txtFromCity = (TextView) ViewBindings.findChildViewById(view, R.id.txt_from_city);
                  if (txtFromCity != null) {
                    missingId = R.id.txt_from_iata;
                    TextView txtFromIata = (TextView) ViewBindings.findChildViewById(view,
                        R.id.txt_from_iata);
                    if (txtFromIata != null) {
                      missingId = R.id.txt_go_back_date;
                      TextView txtGoBackDate = (TextView) ViewBindings.findChildViewById(view,
                          R.id.txt_go_back_date);
                      if (txtGoBackDate != null) {
                        missingId = R.id.txt_go_date;
                        TextView txtGoDate = (TextView) ViewBindings.findChildViewById(view,
                            R.id.txt_go_date);
                        if (txtGoDate != null) {
                          missingId = R.id.txt_where_city;
                          TextView txtWhereCity = (TextView) ViewBindings.findChildViewById(view,
                              R.id.txt_where_city);
                          if (txtWhereCity != null) {
                            missingId = R.id.txt_where_iata;
                            TextView txtWhereIata = (TextView) ViewBindings.findChildViewById(view,
                                R.id.txt_where_iata);
                            if (txtWhereIata != null) {
                              binding = new OneWayRoundTripBinding((LinearLayout) view, imageReverse,
                                  layoutFrom, layoutGo, layoutGoBack, layoutReverse, layoutWhere,
                                  txtFromCity, txtFromIata, txtGoBackDate, txtGoDate, txtWhereCity,
                                  txtWhereIata);
                              layoutGo.setOnClickListener(this);
                              binding.layoutGoBack.setOnClickListener(this);
                              binding.layoutFrom.setOnClickListener(this);
                              binding.layoutWhere.setOnClickListener(this);
                              binding.layoutReverse.setOnClickListener(this);
                              return;
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName turns the id held in missingId into its resource name for the message.
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public final void updateCityLabels() {
    // Draws the first leg only, and a null leg leaves the labels as they were. An empty slot shows
    // the placeholder in grey regular text with no code; a chosen city is bold black with its
    // code.
    SearchRequest segment = searchParams.segments.get(0);
    if (segment == null) {
      return;
    }

    City originCity = segment.origin, destinationCity = segment.destination;
    if (originCity != null) {
      binding.txtFromCity.setText(originCity.getCityName());
      binding.txtFromCity.setTextColor(Color.BLACK);
      binding.txtFromCity.setTypeface(null, Typeface.BOLD);
      binding.txtFromIata.setText(originCity.iata);
    } else {
      binding.txtFromCity.setText(R.string.title_from);
      binding.txtFromIata.setText("");
      binding.txtFromCity.setTextColor(Color.GRAY);
      binding.txtFromCity.setTypeface(Typeface.DEFAULT);
    }
    if (destinationCity != null) {
      binding.txtWhereCity.setText(destinationCity.getCityName());
      binding.txtWhereCity.setTextColor(Color.BLACK);
      binding.txtWhereCity.setTypeface(null, Typeface.BOLD);
      binding.txtWhereIata.setText(destinationCity.iata);
    } else {
      binding.txtWhereCity.setText(R.string.title_where);
      binding.txtWhereIata.setText("");
      binding.txtWhereCity.setTextColor(Color.GRAY);
      binding.txtWhereCity.setTypeface(Typeface.DEFAULT);
    }
    // The swap stays enabled while at least one city is set, since moving one city into the empty
    // slot still changes the form.
    if(originCity == null && destinationCity == null) {
      binding.imageReverse.setImageResource(R.drawable.revers_na);
      binding.layoutReverse.setEnabled(false);
    }
    else {
      binding.imageReverse.setImageResource(R.drawable.revers);
      binding.layoutReverse.setEnabled(true);
    }
  }

  public final void updateGoDate() {
    SearchRequest segment = searchParams.segments.get(0);
    if (segment == null) {
      return;
    }
    Date goDate = segment.departureDate;

    Calendar today = AppUtils.getTodayCalendar();
    // A past go date is raised to today by changing the stored Date itself, so the leg keeps the
    // new value as well as the label.
    if (goDate.before(today.getTime())) {
      goDate.setTime(today.getTimeInMillis());
    }

    TextView goDateTextView = binding.txtGoDate;
    getContext();
    NumberFormat nf = Formatters.NUMBER_FORMAT;

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(goDate);
    // Shown in the default locale's short date style.
    String departureDateText = DateFormat.getDateInstance(DateFormat.SHORT).format(goDate);
    goDateTextView.setText(departureDateText);
  }

  public void updateDates() {
    // Only mode 1 also draws the return date, adding a return leg first if there is just one;
    // every other mode, 0 included, draws only the go date.
    switch(mode) {
      default:
        updateGoDate();
        break;
      case 1:
        updateGoDate();
        ArrayList<SearchRequest> segments = searchParams.segments;
        if(segments.size() == 1) {
          addNextSegment();
        }
        if(segments.size() >= 2) {
          SearchRequest backSegment = segments.get(1);
          if (backSegment != null && backSegment.departureDate != null) {
            Calendar today = AppUtils.getTodayCalendar();
            Date backDate = backSegment.departureDate;
            // The same in-place clamp to today as for the go date.
            if (backDate.before(today.getTime())) {
              backDate.setTime(today.getTimeInMillis());
            }

            // Clears any compound drawables from the return date text.
            binding.txtGoBackDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            getContext();
            NumberFormat nf = Formatters.NUMBER_FORMAT;

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(backDate);
            String backDateText = DateFormat.getDateInstance(DateFormat.SHORT).format(backDate);
            binding.txtGoBackDate.setText(backDateText);
            View separator = binding.rootView.findViewById(R.id.txt_date_separator);
            if (separator != null) {
              separator.setVisibility(View.VISIBLE);
            }

          }
        }
        break;
    }
  }

  /**
   * Builds the return leg from the first leg, a week later with the cities swapped; the 28th of a
   * 31-day month gives the 4th of the next. The first leg must exist and have a date.
   */
  public void addNextSegment() {
    SearchRequest secondSegment = new SearchRequest();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(searchParams.segments.get(0).departureDate);
    calendar.add(Calendar.DAY_OF_MONTH, 7);
    secondSegment.departureDate = calendar.getTime();
    secondSegment.origin = searchParams.segments.get(0).destination;
    secondSegment.destination = searchParams.segments.get(0).origin;
    searchParams.segments.add(secondSegment);
  }
}
