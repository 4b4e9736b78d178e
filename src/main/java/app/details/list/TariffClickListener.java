package app.details.list;

import android.content.Context;
import android.view.View;

import net.zentero.zentero.ui.details.DetailsFragment;

/**
 * Opens the tariff rules dialog, from the info row (kind 0) or its icon (kind 1) alike.
 */
public final class TariffClickListener implements View.OnClickListener {
    public final DetailsFragment fragment;

    public TariffClickListener(DetailsFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.fragment.getContext();
        if (context != null) {
            DetailsFragment.showTariffRulesDialog(this.fragment, context);
        }
    }
}
