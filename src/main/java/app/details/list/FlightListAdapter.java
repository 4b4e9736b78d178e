/*
 * Flattens a list of segments, each a list of flight legs, into ListView rows: a header row of
 * type 0 naming the first departure city and last arrival city, and leg rows of type 1 with
 * airline logo, times, airports, flight number, duration, operating carrier and layover.
 * getItemAt, getItemViewType and getView each recompute the position-to-row mapping by a linear
 * walk over segments. All three must keep the same layout or rows will show the wrong data.
 * Recycled row views carry their holder as the view tag.
 */
package app.details.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import databinding.FlightDetailsBinding;
import flights.FlightLeg;
import locale.AppUtils;
import locale.Formatters;
import locale.ImageLoadTarget;
import net.zentero.zentero.R;
import net.zentero.zentero.ui.details.DetailsFragment;

// Each segment takes one header row followed by one row per flight leg.
public final class FlightListAdapter extends BaseAdapter {

    public final DetailsFragment fragment;
    /**
     * The list passed to the constructor is kept as given, not copied, so changes to it show on
     * the next redraw of the list.
     */
    public final List<List<FlightLeg>> segments;

    public FlightListAdapter(DetailsFragment fragment, ArrayList segments) {
        this.fragment = fragment;
        this.segments = segments;
    }

    /**
     * The counter steps once before each segment's legs to skip its header. For segments
     * [[A,B],[C]], the rows are 0 header, 1 A, 2 B, 3 header, 4 C. Header positions and positions
     * past the end return null.
     */
    public FlightLeg getItemAt(int position) {
        int index = 0;
        for (List<FlightLeg> segment : this.segments) {
            index++;
            for (int i = 0; i < segment.size(); i++) {
                FlightLeg flightLeg = segment.get(i);
                if (index == position) {
                    return flightLeg;
                }
                index++;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (List<FlightLeg> segment : this.segments) {
            // Each segment adds one header plus its legs, so [[A,B],[C]] gives 3 + 2 = 5, and an
            // empty segment still takes one header row.
            count += segment.size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Mirrors the walk in getItemAt: a position equal to a segment's starting index is a
        // header, and the next size() positions are legs. Positions past the end report 1.
        int index = 0;
        for (int i = 0; i < this.segments.size(); i++) {
            if (position == index) {
                return 0;
            }
            index++;
            for (int j = 0; j < ((List) this.segments.get(i)).size(); j++) {
                if (position == index) {
                    return 1;
                }
                index++;
            }
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String[] cities = null;
        if (getItemViewType(position) == 0) {
            SegmentHeaderHolder holder;
            // A view is reused only if its tag is a header holder; otherwise a new header row is
            // inflated and tagged.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof SegmentHeaderHolder)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_segment_header, parent, false);
                holder = new SegmentHeaderHolder();
                holder.text = (TextView) convertView.findViewById(R.id.txt_segment_header);
                convertView.setTag(holder);
            } else {
                holder = (SegmentHeaderHolder) convertView.getTag();
            }
            // Walks segment starts until one lands on this position; index grows by one for the
            // header plus one per leg.
            int index = 0;
            int i = 0;
            while (i < this.segments.size()) {
                if (position == index) {
                    List<FlightLeg> segment = (List) this.segments.get(i);
                    if (!segment.isEmpty()) {
                        // For legs X→Y and Y→Z, the header reads "X — Z".
                        cities = new String[]{segment.get(0).departureAirport.city, segment.get(segment.size() - 1).arrivalAirport.city};
                        break;
                    }
                }
                index++;
                for (int j = 0; j < ((List) this.segments.get(i)).size(); j++) {
                    index++;
                }
                i++;
            }
            // An empty segment, or no match, leaves the cities blank, so the header shows just the
            // dash.
            if (cities == null) {
                cities = new String[]{"", ""};
            }
            holder.text.setText(cities[0] + " — " + cities[1]);
        } else {
            FlightDetailsHolder fHolder;
            bind:
            {
                // A new leg row is inflated and its views looked up only when no view is offered
                // for reuse.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_flight_details, parent, false);
                    fHolder = new FlightDetailsHolder();
                    View rootView = convertView;
                    // missingId always holds the id about to be checked. The first lookup that
                    // returns null falls through to the throw, which names that id. The two IATA
                    // views must exist, but they are not stored in the binding.
                    int missingId = R.id.image_airline;
                    ImageView imageAirline = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_airline);
                    if (imageAirline != null) {
                        missingId = R.id.txt_airline;
                        TextView txtAirline = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_airline);
                        if (txtAirline != null) {
                            missingId = R.id.txt_delay;
                            TextView txtDelay = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_delay);
                            if (txtDelay != null) {
                                missingId = R.id.txt_flight_duration;
                                TextView txtFlightDuration = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_flight_duration);
                                if (txtFlightDuration != null) {
                                    missingId = R.id.txt_go_finish_city;
                                    TextView txtGoFinishCity = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_go_finish_city);
                                    if (txtGoFinishCity != null) {
                                        missingId = R.id.txt_go_finish_date;
                                        TextView txtGoFinishDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_go_finish_date);
                                        if (txtGoFinishDate != null) {
                                            missingId = R.id.txt_go_finish_iata;
                                            if (((TextView) ViewBindings.findChildViewById(rootView, R.id.txt_go_finish_iata)) != null) {
                                                missingId = R.id.txt_go_start_city;
                                                TextView txtGoStartCity = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_go_start_city);
                                                if (txtGoStartCity != null) {
                                                    missingId = R.id.txt_go_start_date;
                                                    TextView txtGoStartDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_go_start_date);
                                                    if (txtGoStartDate != null) {
                                                        missingId = R.id.txt_go_start_iata;
                                                        if (((TextView) ViewBindings.findChildViewById(rootView, R.id.txt_go_start_iata)) != null) {
                                                            fHolder.binding = new FlightDetailsBinding((LinearLayout) convertView, imageAirline, txtAirline, txtDelay, txtFlightDuration, txtGoFinishCity, txtGoFinishDate, txtGoStartCity, txtGoStartDate);
                                                            convertView.setTag(fHolder);
                                                            break bind;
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
                    // getResourceName turns the numeric id into its resource name for the error
                    // message.
                    String name = convertView.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(name));
                }
                // break bind skips both the throw and this line, so it runs only when a view is
                // being reused.
                fHolder = (FlightDetailsHolder) convertView.getTag();
            }
            FlightLeg item = getItemAt(position);
            Fragment host = this.fragment;
            Context context = host.getContext();
            FlightDetailsBinding flightDetailsBinding = fHolder.binding;
            ImageView airlineImage = flightDetailsBinding.imageAirline;
            // Without a context or an airline code, the plane icon is shown directly. Otherwise
            // Picasso loads the logo URL built from the code and uses the same icon as placeholder
            // and on error.
            if (context == null || item.airline == null || item.airline.code == null) {
                airlineImage.setImageResource(R.drawable.ic_plane_go_white);
            } else {
                Picasso.get().load(AppUtils.buildImageUrl(item.airline.code))
                        .placeholder(R.drawable.ic_plane_go_white)
                        .error(R.drawable.ic_plane_go_white)
                        .into(airlineImage, new ImageLoadTarget(airlineImage, 0));
            }
            TextView airlineText = flightDetailsBinding.txtAirline;
            TextView delayText = flightDetailsBinding.txtDelay;
            airlineText.setText(item.airline != null ? item.airline.name : null);
            flightDetailsBinding.txtGoStartDate.setText(Formatters.formatTime(host.getContext(), item.departureTime) + "  ");
            flightDetailsBinding.txtGoStartCity.setText(item.departureAirport.code + " " + item.departureAirport.city);
            flightDetailsBinding.txtGoFinishDate.setText(Formatters.formatTime(host.getContext(), item.arrivalTime) + "  ");
            flightDetailsBinding.txtGoFinishCity.setText(item.arrivalAirport.code + " " + item.arrivalAirport.city);
            // Builds text such as the flight label, then "AB-123 / ", then the duration label and
            // formatted duration. The code part is empty when the leg has no airline.
            String text = ((String.valueOf(host.getString(R.string.txt_flight_str)) + " " + (item.airline != null ? item.airline.code : "") + "-" + item.flightNumber) + " / " + host.getString(R.string.txt_trip_duration)) + " " + Formatters.formatDuration(host.getContext(), item.durationMinutes);
            // The operating carrier goes on a second line only when it is non-empty and not the
            // literal string "null".
            if (!TextUtils.isEmpty(item.operatingCarrierCode) && !item.operatingCarrierCode.equals("null")) {
                text = text + "\n" + item.operatingCarrierCode;
            }
            flightDetailsBinding.txtFlightDuration.setText(text);
            // Only a positive layover shows the delay line; zero or less hides it with GONE, so it
            // takes no space.
            if (item.layoverMinutes > 0) {
                delayText.setVisibility(View.VISIBLE);
                delayText.setText(host.getString(R.string.txt_delay_str) + " " + Formatters.formatDuration(host.getContext(), item.layoverMinutes));
            } else {
                delayText.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
