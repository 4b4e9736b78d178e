/*
 * Search form for a flight with one outbound segment and an optional return segment: it shows the
 * origin and destination cities of segment 0 and its departure date, and turns taps on its rows
 * into city or date pickers through the base class. Picker results come back through
 * applyCityResult and applyDateResult, which write into the shared searchParams and then redraw.
 * The layout must be inflated and bound in initView before any update method runs, because every
 * update writes into the bound views. The reverse control swaps the two cities of segment 0 in
 * place.
 */
package net.zentero.zentero.ui.start;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import utils.AnimationUtils;
import utils.DateUtils;
import utils.FormatUtils;

import java.util.Calendar;
import java.util.Date;

import net.zentero.zentero.R;
import net.zentero.zentero.models.City;
import net.zentero.zentero.models.SearchParams;

public abstract class StartOnewayRoundtripView extends BaseSearchView implements View.OnClickListener {
    @BindView(R.id.txt_go_date) TextView mTxtGoDate;
    @BindView(R.id.txt_go_back_date) TextView mTxtGoBackDate;

    @BindView(R.id.layout_from) View layoutFrom;

    @BindView(R.id.txt_from_city) TextView mTxtCityFrom;

    @BindView(R.id.txt_from_iata) TextView mTxtIataFrom;
    @BindView(R.id.layout_where) View layoutWhere;

    @BindView(R.id.txt_where_city) TextView mTxtCityWhere;

    @BindView(R.id.txt_where_iata) TextView mTxtIataWhere;

    @BindView(R.id.layout_go) View mLayoutGo;
    @BindView(R.id.layout_go_back) View mLayoutGoBack;
    @BindView(R.id.layout_reverse) View mLayoutReverse;
    @BindView(R.id.image_reverse) ImageView mImageReverse;

    @BindColor(R.color.grey) int greyColor;
    @BindColor(android.R.color.black) int blackColor;

    /**
     * The view hierarchy is built during construction, so all bound fields are set before onResume
     * or refresh can be called.
     */
    public StartOnewayRoundtripView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void applyCityResult(Intent data) {
        // A result without the flag counts as the origin, so it sets the from city of segment 0.
        boolean isFrom = data.getBooleanExtra("extra_is_from", true);
        City city = data.getParcelableExtra("extra_city");
        if (isFrom) {
            searchParams.segments.get(0).from = city;
        } else {
            searchParams.segments.get(0).to = city;
        }
        updateCityViews();
    }

    @Override
    public void applyDateResult(Intent data) {
        // Each date arrives as epoch milliseconds; the 0 default is never used because hasExtra is
        // checked first.
        if(data.hasExtra("extra_go_date")) {
            searchParams.segments.get(0).date = new Date(data.getLongExtra("extra_go_date", 0));
        }
        // The return date is stored only when a second segment exists, so in a one-way search it
        // is dropped.
        if (data.hasExtra("extra_go_back_date") && searchParams.segments.size() > 1) {
            searchParams.segments.get(1).date = new Date(data.getLongExtra("extra_go_back_date", 0));
        }

        refreshAll();
    }

    @Override
    public void refresh() {
        refreshAll();
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_start_oneway_roundtrip, this);
        ButterKnife.bind(this);

        mLayoutGo.setOnClickListener(this);
        mLayoutGoBack.setOnClickListener(this);
        layoutFrom.setOnClickListener(this);
        layoutWhere.setOnClickListener(this);
        mLayoutReverse.setOnClickListener(this);
    }

    /**
     * Cities are drawn first, then the date; both read segment 0 only.
     */
    public void refreshAll() {
        updateCityViews();
        updateDateView();
    }

    protected void updateCityViews() {
        SearchParams.FlightSegment flightSegment = searchParams.segments.get(0);
        if (flightSegment == null) {
            return;
        }

        City cityFrom = flightSegment.from;
        City cityWhere = flightSegment.to;

        if (cityFrom != null) {
            mTxtCityFrom.setText(cityFrom.getName());
            mTxtCityFrom.setTextColor(Color.BLACK);
            mTxtIataFrom.setText(cityFrom.getIata());
            mTxtIataFrom.setTextColor(Color.GRAY);
        } else {
            // With no city, the field shows a placeholder title in grey and the IATA line is
            // emptied.
            mTxtCityFrom.setText(R.string.title_from);
            mTxtIataFrom.setText("");
            mTxtCityFrom.setTextColor(Color.GRAY);
            mTxtCityFrom.setTypeface(Typeface.DEFAULT);
        }

        if (cityWhere != null) {
            mTxtCityWhere.setText(cityWhere.getName());
            mTxtCityWhere.setTextColor(Color.BLACK);
            mTxtIataWhere.setText(cityWhere.getIata());
            mTxtIataWhere.setTextColor(Color.GRAY);
        } else {
            mTxtCityWhere.setText(R.string.title_where);
            mTxtIataWhere.setText("");
            mTxtCityWhere.setTextColor(Color.GRAY);
            mTxtCityWhere.setTypeface(Typeface.DEFAULT);
        }

        // Reverse is disabled only when both cities are missing; with one city set it stays
        // active, and a swap then moves the empty slot to the other side.
        if(cityFrom == null && cityWhere == null){
            mImageReverse.setImageResource(R.drawable.revers_na);
            mLayoutReverse.setEnabled(false);
        } else {
            mImageReverse.setImageResource(R.drawable.revers);
            mLayoutReverse.setEnabled(true);
        }
    }

    protected void updateDateView() {
        SearchParams.FlightSegment flightSegment = searchParams.segments.get(0);
        if (flightSegment == null) {
            return;
        }

        Date date = flightSegment.date;
        Calendar now = DateUtils.getToday();

        // A date before getToday() is moved forward by changing the Date object itself, so the
        // clamped value is also kept in segment 0 and not only shown.
        if (date.before(now.getTime())) {
            date.setTime(now.getTimeInMillis());
        }

        mTxtGoDate.setText(FormatUtils.formatDate(getContext(), date));
    }

    // EVENTS

    @Override
    public void onClick(View v) {
        // The go and go-back rows call selectDate with true for the outbound date and false for
        // the return; the from and where rows call selectCity with true and false, the same sense
        // that applyCityResult gives extra_is_from, where true means the from city.
        switch (v.getId()) {
            case R.id.layout_go_back:
                selectDate(false);
                break;

            case R.id.layout_go:
                selectDate(true);
                break;

            case R.id.layout_from:
                selectCity(true);
                break;

            case R.id.layout_where:
                selectCity(false);
                break;

            case R.id.layout_reverse: {
                // The icon is rotated as feedback, then the from and to cities of segment 0 are
                // swapped through a temporary, and only the city views are redrawn because the
                // dates do not change.
                AnimationUtils.rotate(mImageReverse, 180, 300);

                SearchParams.FlightSegment flightSegment = searchParams.segments.get(0);
                City temp = flightSegment.from;
                flightSegment.from = flightSegment.to;
                flightSegment.to = temp;

                updateCityViews();
                break;
            }
        }
    }
}
