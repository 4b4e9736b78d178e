/*
 * Displays the details of one flight segment: the connection wait before it, the airline with a
 * direction icon, the flight number, its duration, departure and arrival date, time and city, and
 * the aircraft. The constructor inflates the layout and caches every child view. setFlight then
 * writes all fields on each call, switching optional views to both VISIBLE and GONE, so the same
 * view can be refilled with another ticket without stale content.
 */
package net.zentero.zentero.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zentero.zentero.R;
import net.zentero.zentero.dao.airobjects.Ticket;

/**
 * Представление для билета
 */
public class TicketView extends LinearLayout {

	private Context mContext;

	private TextView mTxtDelay, mTxtAirlineName;
	private TextView mTxtAirlinePlusNumber;
	private TextView mTxtDuration;
	private TextView mTxtGoStartDate, mTxtGoStartTime, mTxtGoStartCity;
	private TextView mTxtGoFinishDate, mTxtGoFinishTime, mTxtGoFinishCity;
	private TextView mTxtDepartingLabel, mTxtArrivingLabel;
	private TextView mTxtAircraft;

	public TicketView(Context context) {
		super(context);

		inflate(context, R.layout.listitem_flight_details_ticket, this);

		mContext = context;

		mTxtDelay = (TextView) findViewById(R.id.txt_delay);
		mTxtAirlineName = (TextView) findViewById(R.id.txt_airline);
		mTxtAirlinePlusNumber = (TextView) findViewById(R.id.txt_airline_plus_number);
		mTxtDuration = (TextView) findViewById(R.id.txt_duration);
		mTxtGoStartDate = (TextView) findViewById(R.id.txt_go_start_date);
		mTxtGoStartTime = (TextView) findViewById(R.id.txt_go_start_time);
		mTxtGoStartCity = (TextView) findViewById(R.id.txt_go_start_city);
		mTxtGoFinishDate = (TextView) findViewById(R.id.txt_go_finish_date);
		mTxtGoFinishTime = (TextView) findViewById(R.id.txt_go_finish_time);
		mTxtGoFinishCity = (TextView) findViewById(R.id.txt_go_finish_city);
		mTxtDepartingLabel = (TextView) findViewById(R.id.txt_departing);
		mTxtArrivingLabel = (TextView) findViewById(R.id.txt_arriving);
		mTxtAircraft = (TextView) findViewById(R.id.txt_aircraft);
	}

	public void setFlight(Ticket ticket, String airlineName, String origin, String destination, boolean isDirect,
			boolean isConnection) {
		// A delay above zero means a wait before this segment; zero or negative hides the line
		// entirely.
		if (ticket.getDelay() > 0) {
			mTxtDelay.setVisibility(View.VISIBLE);
			mTxtDelay.setText(mContext.getResources().getString(R.string.txt_connection) + " "
					+ ticket.getDelayAsString(mContext));
		} else {
			mTxtDelay.setVisibility(View.GONE);
		}

		// Connection segments use the take-off and landing labels; other segments use the sortie
		// and arrival strings.
		mTxtDepartingLabel.setText(isConnection ? R.string.txt_take_off : R.string.txt_sortie);
		mTxtArrivingLabel.setText(isConnection ? R.string.txt_landing : R.string.txt_arrival);

		mTxtAirlineName.setText(airlineName);
		int drawId;
		// The icon, drawn left of the airline name, tells outbound from return legs.
		if (isDirect)
			drawId = R.drawable.ic_go;
		else
			drawId = R.drawable.ic_go_back;
		mTxtAirlineName.setCompoundDrawablesWithIntrinsicBounds(drawId, 0, 0, 0);

		// Gives the label, then airline and number joined by a dash: airline "XY" with number 123
		// yields "<label> XY-123".
		mTxtAirlinePlusNumber.setText(mContext.getResources().getString(R.string.txt_flight_str) + " "
				+ ticket.getAirline() + "-" + ticket.getNumber());
		mTxtDuration.setText(mContext.getResources().getString(R.string.txt_trip_duration) + " "
				+ ticket.getDurationAsString(mContext));

		mTxtGoStartDate.setText(ticket.getDepartureAsStringDate(mContext));
		// Times are padded with a space on each side to separate them from the adjacent date and
		// city views.
		mTxtGoStartTime.setText(" " + ticket.getDepartureAsString() + " ");
		// The caller-supplied city name is followed by the ticket's own origin value; the
		// destination line mirrors this.
		mTxtGoStartCity.setText(origin + " " + ticket.getOrigin());
		mTxtGoFinishDate.setText(ticket.getArrivalAsStringDate(mContext));
		mTxtGoFinishTime.setText(" " + ticket.getArrivalAsString() + " ");
		mTxtGoFinishCity.setText(destination + " " + ticket.getDestination());
		// The aircraft is hidden when it is null, empty or the literal text "null", since the
		// ticket data can carry that string.
		if (!TextUtils.isEmpty(ticket.getAircraft()) && !ticket.getAircraft().equals("null")) {
			mTxtAircraft.setVisibility(View.VISIBLE);
			mTxtAircraft.setText(ticket.getAircraft());
		} else {
			mTxtAircraft.setVisibility(View.GONE);
		}
	}
}
