/*
 * Wires StartOnewayRoundtripView by hand: the constructor looks up each annotated view by its id
 * in source and stores it in the matching field, then resolves the two colors from the context of
 * source. It must run after the layout is inflated into source, because every lookup needs its
 * view to be present; the string passed with each lookup names the field being filled. unbind does
 * nothing, so the fields keep their references after it is called.
 */
package net.zentero.zentero.ui.start;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import internal.Utils;

import net.zentero.zentero.R;

public class StartOnewayRoundtripView_ViewBinding implements Unbinder {
    @UiThread
    public StartOnewayRoundtripView_ViewBinding(StartOnewayRoundtripView view, View source) {
        view.mTxtGoDate = Utils.findRequiredViewAsType(source, R.id.txt_go_date, "field 'mTxtGoDate'", TextView.class);
        view.mTxtGoBackDate = Utils.findRequiredViewAsType(source, R.id.txt_go_back_date, "field 'mTxtGoBackDate'", TextView.class);
        view.mTxtCityFrom = Utils.findRequiredViewAsType(source, R.id.txt_from_city, "field 'mTxtCityFrom'", TextView.class);
        view.mTxtIataFrom = Utils.findRequiredViewAsType(source, R.id.txt_from_iata, "field 'mTxtIataFrom'", TextView.class);
        view.mTxtCityWhere = Utils.findRequiredViewAsType(source, R.id.txt_where_city, "field 'mTxtCityWhere'", TextView.class);
        view.mTxtIataWhere = Utils.findRequiredViewAsType(source, R.id.txt_where_iata, "field 'mTxtIataWhere'", TextView.class);
        view.mLayoutGo = Utils.findRequiredView(source, R.id.layout_go, "field 'mLayoutGo'");
        view.mLayoutGoBack = Utils.findRequiredView(source, R.id.layout_go_back, "field 'mLayoutGoBack'");
        view.mLayoutReverse = Utils.findRequiredView(source, R.id.layout_reverse, "field 'mLayoutReverse'");
        view.mImageReverse = Utils.findRequiredViewAsType(source, R.id.image_reverse, "field 'mImageReverse'", ImageView.class);
        view.layoutFrom = Utils.findRequiredView(source, R.id.layout_from, "field 'layoutFrom'");
        view.layoutWhere = Utils.findRequiredView(source, R.id.layout_where, "field 'layoutWhere'");

        Context context = source.getContext();
        // The colors are read once here as ints, so later theme or configuration changes do not
        // reach these fields.
        view.greyColor = ContextCompat.getColor(context, R.color.grey);
        view.blackColor = ContextCompat.getColor(context, android.R.color.black);
    }

    @Override
    public void unbind() {
    }
}
