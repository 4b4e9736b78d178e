/*
 * Binds Flight objects to RecyclerView rows, and each row stacks one inflated view per segment in
 * a LinearLayout. The constructor stores the given list itself, and updateFlights changes it in
 * place, so the caller and adapter share one list. Unless the fragment is pending, updateFlights
 * also resets the fragment's startTime, scrolls to the top and posts an ActionRunnable.
 * onBindViewHolder fills each segment's airline, route and times, the row's price and gate, and a
 * click listener. It shows either up to three airline logos, for a missing or multiple-airline
 * label, or a single icon.
 */
package app.results;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ViewHolderBinding;
import databinding.ResultsBinding;
import flights.FlightLeg;
import flights.StyledLabel;
import net.zentero.zentero.R;
import net.zentero.zentero.models.Flight;
import locale.AppUtils;
import locale.Formatters;

public final class FlightResultsAdapter extends RecyclerView.Adapter {
    public final ResultsFragment fragment;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * The same list object the constructor received, not a copy.
     */
    public final ArrayList<Flight> flights;

    public FlightResultsAdapter(ResultsFragment fragment, FragmentActivity fragmentActivity, ArrayList<Flight> flights) {
        this.fragment = fragment;
        this.context = fragmentActivity;
        this.flights = flights;
        this.inflater = LayoutInflater.from(fragmentActivity);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.flights.size();
    }

    /**
     * Contents are replaced in place; when fragment.pending is set, only a full refresh is
     * signalled.
     */
    public final void updateFlights(ArrayList<Flight> flights) {
        this.flights.clear();
        this.flights.addAll(flights);
        if (this.fragment.pending) {
            notifyDataSetChanged();
            return;
        }
        this.fragment.startTime = System.currentTimeMillis();
        notifyDataSetChanged();
        // With no binding, the scroll to top and the posted action are skipped.
        ViewBinding binding = this.fragment.binding;
        if (binding != null) {
            RecyclerView recyclerView = ((ResultsBinding) binding).rvResults;
            recyclerView.scrollToPosition(0);
            // Posting queues ActionRunnable kind 1 on the view's message queue, so it runs after
            // this call returns rather than during the refresh.
            recyclerView.post(new ActionRunnable(this, 1));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        View view;
        // The holder's owner supplies the inflater, fragment and context; holders from
        // onCreateViewHolder get this adapter as owner.
        FlightViewHolder flightViewHolder = (FlightViewHolder) viewHolder;
        Flight flight = this.flights.get(i);
        FlightResultsAdapter flightResultsAdapter = flightViewHolder.owner;
        ViewHolderBinding viewHolderBinding = flightViewHolder.binding;
        LinearLayout segmentsContainer = (LinearLayout) viewHolderBinding.config;
        // Rows are recycled, so old segment views are removed before one view per segment is
        // rebuilt.
        segmentsContainer.removeAllViews();
        for (int segmentIndex = 0; segmentIndex < flight.segments.size(); segmentIndex++) {
            // Each segment is read as a StyledLabel: label fills the airline text, styledText the
            // route, and tooltip plus accessibilityText the time line.
            StyledLabel styledLabel = (StyledLabel) flight.segments.get(segmentIndex);
            LayoutInflater layoutInflater = flightResultsAdapter.inflater;
            ResultsFragment resultsFragment = flightResultsAdapter.fragment;
            Context context = flightResultsAdapter.context;
            View segmentView = layoutInflater.inflate(R.layout.view_flight_results, segmentsContainer, false);
            ImageView imageView = (ImageView) segmentView.findViewById(R.id.flight_results_ic_direction);
            LinearLayout airlineLogosContainer = (LinearLayout) segmentView.findViewById(R.id.flight_results_airline_logos_container);
            TextView airlineView = (TextView) segmentView.findViewById(R.id.flight_results_airline);
            TextView routeView = (TextView) segmentView.findViewById(R.id.flight_results_route);
            TextView timeView = (TextView) segmentView.findViewById(R.id.flight_results_time);
            View divider = segmentView.findViewById(R.id.flight_results_divider);
            View badgeView = (TextView) segmentView.findViewById(R.id.flight_badge);
            if (badgeView != null) {
                // The badge is hidden on every row.
                badgeView.setVisibility(View.GONE);
            }

            String label = styledLabel.label;
            ArrayList legs = flight.legs;
            // A null label, or one equal to the multiple-airlines string, picks the logo row
            // instead of the single icon.
            if (label == null || label.equals(resultsFragment.getString(R.string.txt_mult_airlines))) {
                // Нет названия авиакомпании или несколько авиакомпаний - показываем логотипы
                imageView.setVisibility(View.GONE); // Скрываем стандартную иконку направления
                
                // legs is indexed in step with segments; a missing or null entry for this segment
                // hides the logo row.
                if (legs.size() <= segmentIndex || legs.get(segmentIndex) == null) {
                    airlineLogosContainer.setVisibility(View.GONE);
                } else {
                    List list = (List) legs.get(segmentIndex);
                    // If any of these checks fails, the container keeps the visibility its layout
                    // gives it.
                    if (airlineLogosContainer != null && list != null && !list.isEmpty() && context != null) {
                        airlineLogosContainer.removeAllViews();
                        airlineLogosContainer.setVisibility(android.view.View.VISIBLE);
                        
                        // Извлекаем уникальные коды авиакомпаний из legs
                        ArrayList<String> airlineCodes = new ArrayList<>();
                        for (Object legObj : list) {
                            FlightLeg leg = (FlightLeg) legObj;
                            if (leg.airline != null && leg.airline.code != null) {
                                if (!airlineCodes.contains(leg.airline.code)) {
                                    airlineCodes.add(leg.airline.code);
                                }
                            }
                        }
                        
                        // Показываем логотипы до 3 авиакомпаний
                        for (int j = 0; j < airlineCodes.size() && j < 3; j++) {
                            String airlineCode = airlineCodes.get(j);
                            ImageView logoView = new ImageView(context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                AppUtils.dpToPx(context, 24), // ширина логотипа
                                AppUtils.dpToPx(context, 24)  // высота логотипа
                            );
                            params.setMargins(0, 0, AppUtils.dpToPx(context, 4), 0); // отступ справа
                            logoView.setLayoutParams(params);
                            logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            
                            // Загружаем логотип авиакомпании
                            AppUtils.loadImage(context, logoView, airlineCode);
                            
                            airlineLogosContainer.addView(logoView);
                        }
                        
                        // Если авиакомпаний больше 3, добавляем многоточие
                        if (airlineCodes.size() > 3) {
                            TextView ellipsisView = new TextView(context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            params.setMargins(AppUtils.dpToPx(context, 2), 0, 0, 0);
                            ellipsisView.setLayoutParams(params);
                            ellipsisView.setText("...");
                            ellipsisView.setTextSize(12);
                            ellipsisView.setTextColor(context.getResources().getColor(android.R.color.white));
                            airlineLogosContainer.addView(ellipsisView);
                        }
                    }
                }
            } else {
                // Одна авиакомпания - используем стандартную логику
                airlineLogosContainer.setVisibility(View.GONE); // Скрываем контейнер с логотипами
                
                // The first leg's airline code picks the icon; if the leg list, first leg, airline
                // or code is missing, the plain plane drawable is used.
                if (legs.size() <= segmentIndex || legs.get(segmentIndex) == null || ((List) legs.get(segmentIndex)).size() <= 0 || ((FlightLeg) ((List) legs.get(segmentIndex)).get(0)).airline == null || ((FlightLeg) ((List) legs.get(segmentIndex)).get(0)).airline.code == null) {
                    imageView.setImageResource(R.drawable.ic_plane_go_white);
                } else {
                    FlightLeg flightLeg = ((FlightLeg) ((List) legs.get(segmentIndex)).get(0));
                    AppUtils.loadImage(context, imageView, flightLeg.airline.code);
                }
            }

            airlineView.setText(styledLabel.label);
            routeView.setText(styledLabel.styledText);
            timeView.setText(styledLabel.tooltip + " / " + styledLabel.accessibilityText);
            // Price and gate come from the cheapest option and go into views shared by the whole
            // row. Each segment pass writes the same values, and the price is cast to int before
            // formatting.
            int price = (int) flight.getCheapestOption().price;
            ((TextView) viewHolderBinding.method).setText(Formatters.formatPrice(price));
            String cheapestOption = flight.getCheapestOption().gate.gateName;
            ((TextView) viewHolderBinding.headers).setText(cheapestOption);
            ((RelativeLayout) viewHolderBinding.body).setOnClickListener(new HistoryClickListener(1, flightViewHolder, flight));
            // The divider appears only between segments; with two segments it shows under index 0
            // only.
            if (segmentIndex != flight.segments.size() - 1) {
                divider.setVisibility(View.VISIBLE);
            }
            // Only the first segment gets a 5 dp top padding; later ones keep the layout's
            // padding.
            if (segmentIndex == 0) {
                view = segmentView;
                view.setPadding(view.getPaddingLeft(), AppUtils.dpToPx(context, 5), view.getPaddingRight(), view.getPaddingBottom());
            } else {
                view = segmentView;
            }
            segmentsContainer.addView(view);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each row inflates listitem_flight and starts empty until onBindViewHolder adds the
        // segment views.
        return new FlightViewHolder(this, this.inflater.inflate(R.layout.listitem_flight, viewGroup, false));
    }
}
