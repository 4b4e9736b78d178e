/*
 * Shows the route cities of the shared SearchParams as a tappable header and reopens StartActivity
 * on a tap. The SearchParams reference is taken from the FlightFilterManager singleton when the
 * fragment is built, so bindView renders whatever that object holds at the time. ResultsActivity
 * calls bindView(null) after a new search to refresh the text in place.
 */
package net.zentero.zentero.ui.result;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.ViewBindingFragment;

import databinding.FragmentParamsBinding;

import locale.Formatters;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.start.StartActivity;

public class ParamsFragment extends ViewBindingFragment<FragmentParamsBinding> implements View.OnClickListener {

    public final SearchParams searchParams;

    public ParamsFragment() {
        super();
        // Captured once; if the manager later assigns a different SearchParams object, this
        // fragment keeps reading the old one.
        searchParams = FlightFilterManager.getInstance().searchParams;
    }

    @Override
    public final ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_params, container, false);
        TextView citiesView = ViewBindings.findChildViewById(view, R.id.txt_params_cities);
        // Only the cities TextView is required; without it inflation fails with the resource name
        // of the missing ID.
        if (citiesView == null) {
            String resourceName = view.getResources().getResourceName(R.id.txt_params_cities);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new FragmentParamsBinding((LinearLayout) view, citiesView);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
    }

    public final void bindView(View view) {
        // A null view falls back to the current root view, which must already exist or
        // setOnClickListener below throws NullPointerException.
        if (view == null) {
            view = getView();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.txtParamsCities.setSingleLine();
        }
        binding.txtParamsCities.setText(Formatters.formatRouteCities(searchParams));
        // The whole root view is the click target, not just the text.
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        Context context = getContext();
        // FLAG_ACTIVITY_SINGLE_TOP reuses a StartActivity already at the top of the task, which
        // then gets this intent in onNewIntent instead of a new instance being created.
        Intent intent = new Intent(context, StartActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_FROM_PARAMS", true);
        context.startActivity(intent);
    }
}
