/*
 * Feeds a list of flight details: one row per flight leg, direct legs first and then return legs,
 * followed by a price section when the flight carries more than one native price. The price
 * section is a title row plus one row per alternative gate price, sorted from cheapest. The
 * constructor fixes the layout once by recording the ticket positions, the title position and the
 * offset of the first price row. getItemViewType, getCount and getView all work from these three
 * values. The buy button on a price row looks up that gate's order id in the flight's order URLs
 * and opens booking with it.
 */
package net.zentero.zentero.ui.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

import net.zentero.zentero.R;
import net.zentero.zentero.dao.FlightDetails;
import net.zentero.zentero.dao.airobjects.Ticket;
import net.zentero.zentero.ui.views.TicketView;
import net.zentero.zentero.utils.Helper;
import net.zentero.zentero.utils.StringHelper;

public class TicketAdapter extends BaseAdapter {
    private static final int TYPE_TICKET = 0;
    private static final int TYPE_GATES_TITLE = 1;
    private static final int TYPE_GATES = 2;

    /**
     * Holds the positions of the leg rows, with return legs numbered on from the direct count; for
     * example, 2 direct legs and 1 return leg give {0, 1, 2}. A position in this set is a ticket
     * row.
     */
    private TreeSet<Integer> mTicketsSet = new TreeSet<Integer>();

    private int mTypesCount = 3;
    /**
     * Position of the price title row, equal to the number of legs; 0 doubles as the marker for
     * having no price section, and the constructor and getCount test for it.
     */
    private int mGatesTitlePos;
    /**
     * Position of the first price row, one past the title; the price shown at list position p is
     * mNativePrices[p - mNtOffset].
     */
    private int mNtOffset;

    private Context mContext;
    private FlightDetails mDetails;
    private ArrayList<Ticket> mDirTickets, mRetTickets;
    private ArrayList<Price> mNativePrices;

    public TicketAdapter(Context context, FlightDetails details) {
        mContext = context;
        mDetails = details;

        mDirTickets = mDetails.getFlight().getDirect_flights();
        mRetTickets = mDetails.getFlight().getReturn_flights();

        // Заполняем коллекцию для определения типа строки
        int size = mDirTickets.size();
        for (int i = 0; i < size; i++) mTicketsSet.add(i);
        if (mRetTickets != null) {
            for (int i = 0; i < mRetTickets.size(); i++) mTicketsSet.add(size + i);
        }

        // Если нативных цен больше одной, то добавляем заголовок и список цен
        mGatesTitlePos = mDetails.getFlight().getNative_prices().size() > 1 ? mTicketsSet.size() : 0;

        // Without a price section every row is a ticket, so only one view type is reported and
        // mNativePrices is never built; getCount adds no rows for it, so no position reaches a
        // price row.
        if (mGatesTitlePos == 0) {
            mTypesCount = 1;
        } else {
            mNtOffset = mTicketsSet.size() + 1;
            calculateNativePrices();
        }
    }

    /** Расчет объектов цен из нативных цен, чтобы отсортировать их по цене. Цену главного гейта пропускаем **/
    private void calculateNativePrices() {
        mNativePrices = new ArrayList<>();
        for (int i = 0; i < mDetails.getFlight().getNative_prices().size(); i++) {
            int id = mDetails.getFlight().getNative_prices().keyAt(i);
            int total = (int) ((double) mDetails.getFlight().getNative_prices().valueAt(i));
            // An entry is dropped only when all three conditions hold: its price truncated to int
            // equals the flight total, a main gate exists, and its id is the main gate's. For
            // example, with main gate 5 and total 1000, (5, 1000.4) is dropped but (5, 1200) and
            // (7, 1000) are kept.
            if (total != mDetails.getFlight().getTotal() || mDetails.getMainGate() == null || id != mDetails.getMainGate().getId()) {
                mNativePrices.add(new Price(mDetails.getFlight().getNative_prices().keyAt(i),
                        (double) mDetails.getFlight().getNative_prices().valueAt(i)));
            }
        }
        // Sorts ascending by price, so the cheapest alternative gate sits directly under the
        // title; equal prices compare as 0.
        Collections.sort(mNativePrices, new Comparator<Price>() {
            @Override
            public int compare(Price lhs, Price rhs) {
                return lhs.price == rhs.price ? 0 : lhs.price < rhs.price ? -1 : 1;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Ticket positions are checked first, so without a price section every position gets
        // TYPE_TICKET, matching the single view type reported.
        return mTicketsSet.contains(position) ? TYPE_TICKET : mGatesTitlePos == position ? TYPE_GATES_TITLE : TYPE_GATES;
    }

    @Override
    public int getViewTypeCount() {
        return mTypesCount;
    }

    @Override
    public int getCount() {
        // Counts the legs plus, when a price section exists, the title and the prices left after
        // filtering; for example, 3 legs and 4 native prices with one dropped give 3 + 3 + 1 = 7.
        return mTicketsSet.size() + (mGatesTitlePos == 0 ? 0 : mNativePrices.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View v = null;
        switch (type) {
            case TYPE_TICKET:
                // Добавляем вид билета
                TicketView ticketView = (TicketView) convertView;
                // A recycled view is cast and reused as is, which depends on the list handing back
                // only views of the same type.
                if (ticketView == null) ticketView = new TicketView(mContext);

                // Cities hold two entries per leg, departure then arrival, indexed by list
                // position across both directions, so the leg at position 2 reads cities 4 and 5.
                // Airlines are indexed within each direction instead.
                if (position < mDirTickets.size()) {
                    ticketView.setFlight(mDirTickets.get(position),
                            mDetails.getAirlinesDirect().get(position),
                            mDetails.getCities().get(position * 2),
                            mDetails.getCities().get(position * 2 + 1),
                            true, mDirTickets.size() > 1);
                } else if (mRetTickets != null) {
                    // Index of the leg within the return list; for example, with 2 direct legs,
                    // position 3 is return leg 1.
                    int i = position - mDirTickets.size();
                    ticketView.setFlight(mRetTickets.get(i),
                            mDetails.getAirlinesReturn().get(i),
                            mDetails.getCities().get(position * 2),
                            mDetails.getCities().get(position * 2 + 1),
                            false, mRetTickets.size() > 1);
                }
                v = ticketView;
                break;
            case TYPE_GATES_TITLE:
                // Добавляем вид заголовка нативных цен
                v = convertView == null ? View.inflate(mContext, R.layout.listitem_flight_details_gate_title, null) : convertView;
                break;
            case TYPE_GATES:
                // Добавляем вид нативной цены
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.listitem_flight_details_gate, null);
                }
                // Название в зависимости от id
                TextView txtGateLabel = (TextView) convertView.findViewById(R.id.txt_gate_label);
                int id = mNativePrices.get(position - mNtOffset).id;
                txtGateLabel.setText(mDetails.getGate(id).getLabel());

                // Цена в зависимости от id
                ((TextView) convertView.findViewById(R.id.txt_cost)).setText(
                        StringHelper.generateCostString(mContext, (int) mNativePrices.get(position - mNtOffset).price));

                // Вешаем клик по кнопке, по которому определяем order_id и открываем бронирование
                ((Button) convertView.findViewById(R.id.btn_buy)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mGatesTitlePos + 1 equals mNtOffset, so this picks the same price the
                        // row displays. The position is captured when the listener is set, and
                        // each rebind replaces the listener.
                        int id = mNativePrices.get(position - mGatesTitlePos - 1).id;
                        // Stays -1 when the flight has no order URL for this gate, and openBooking
                        // still receives that value.
                        int order_id = -1;
                        SparseArray<Integer> order_urls = mDetails.getFlight().getOrder_urls();

                        // Ищем order_url для выбранного гейта
                        for (int i = 0; i < order_urls.size(); i++) {
                            if (order_urls.keyAt(i) == id) {
                                order_id = order_urls.valueAt(i);
                                break;
                            }
                        }

                        Helper.openBooking(mContext, mDetails.getSearchId(), order_id);
                    }
                });

                v = convertView;

                break;
        }
        return v;
    }

    class Price {
        int id;
        double price;

        Price() {}

        Price (int id, double price) {
            this.id = id;
            this.price = price;
        }
    }
}
