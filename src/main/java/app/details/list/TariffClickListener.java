package app.details.list;

import android.content.Context;
import android.view.View;

import net.zentero.zentero.ui.details.DetailsFragment;

/**
 * Opens the tariff rules dialog; kind 0 is the info row, 1 its icon.
 */
public final class TariffClickListener implements View.OnClickListener {
    public final DetailsFragment fragment;
    public final int kind;

    public TariffClickListener(DetailsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.fragment.getContext();
        if (context != null) {
            DetailsFragment.showTariffRulesDialog(this.fragment, context);
        }
    }
}
