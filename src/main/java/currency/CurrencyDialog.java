/*
 * Currency picker dialog. showDialog builds the layout with an OK button, then assigns the lists
 * and the listener before show. onCreate loads codes and names from resource arrays. It picks the
 * saved currency, or USD if that is absent, fills the list, and wires the RecyclerView, search
 * field and clear button. Each text change runs filter, which rebuilds filteredCurrencies with the
 * selected currency first.
 */
package currency;

import app.results.ClickActionListener;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.AlertDialogHolder;
import dialog.DialogBuilder;

import java.util.ArrayList;

import flights.Currency;

import net.zentero.zentero.App;
import net.zentero.zentero.R;

public final class CurrencyDialog extends AlertDialogHolder implements TextWatcher {
    public Currency selected;
    public EditText searchInput;
    public ArrayList<Currency> allCurrencies;
    public ArrayList<Currency> filteredCurrencies;
    public CurrencyAdapter adapter;
    public ImageView clearButton;
    public CurrencySelectListener listener;
    public RecyclerView recyclerView;

    /**
     * The selected item always goes to index 0, whatever the text. Others stay if the text is
     * empty or their key contains it. Example: keys [usd, eur, gbp], selected eur, text "u" gives
     * [eur, usd]. contains is case-sensitive against the lowercased query.
     */
    public final void filter(String text) {
        ArrayList<Currency> db = allCurrencies;
        ArrayList<Currency> dest = filteredCurrencies;
        dest.clear();

        for(int i = 0; i < db.size(); ++i) {
            Currency item = db.get(i);
            String key = item.key;

            if ((selected != null) && (selected.key != null) && key.equals(selected.key)) {
                dest.add(0, item);
            } else if (text.equals("") || ((key != null) && key.contains(text))) {
                dest.add(item);
            }
        }

        // The adapter is still null on the first call from onCreate, because it is created
        // afterwards.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        String text = s.toString();
        filter(text.trim().toLowerCase());
        // The raw, untrimmed text decides visibility, so spaces alone still show the clear button.
        if (text.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    public final void onCreate(Bundle savedInstanceState) {
        // allCurrencies must already be non-null here; showDialog assigns it before show.
        ArrayList<Currency> db = allCurrencies;
        super.onCreate(savedInstanceState);
        String code = App.settings.getCurrencyCode();
        String[] currencies = getContext().getResources().getStringArray(R.array.currency_values);
        String[] names = getContext().getResources().getStringArray(R.array.currency_names);

        int i;
        // names is indexed in parallel with currencies, so it must be at least as long. If several
        // codes match, the last one wins.
        for(i = 0; i < currencies.length; ++i) {
            Currency currency = new Currency();
            currency.key = currencies[i];
            currency.displayName = names[i];
            db.add(currency);

            if (currencies[i].equals(code)) {
                selected = currency;
            }
        }

        // USD is matched case-insensitively. If neither USD nor the saved code is present,
        // selected stays null.
        if ((selected == null) && !db.isEmpty()) {
            for(i = 0; i < db.size(); ++i) {
                Currency item = db.get(i);
                if ("USD".equalsIgnoreCase(item.key)) {
                    selected = item;
                    break;
                }
            }
        }

        // An empty query fills filteredCurrencies with every currency, the selected one first.
        filter("");
        DialogBuilder builder = this.builder;
        View contentView = builder.customView;

        // The views come from the custom view that showDialog passed to the builder.
        if (contentView != null) {
            recyclerView = (RecyclerView)contentView.findViewById(R.id.rv_items);
            searchInput = (EditText)contentView.findViewById(R.id.et_search);
            clearButton = (ImageView)contentView.findViewById(R.id.iv_clear);
        }

        adapter = new CurrencyAdapter(this);
        RecyclerView rv = recyclerView;
        Context context = getContext();
        rv.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new ClickActionListener(this, 1));
        searchInput.addTextChangedListener(this);

        builder.callback = new CurrencyConfirmListener(this);

    }

    public CurrencyDialog(DialogBuilder builder) {
        super(builder);
    }

    /**
     * onCreate reads allCurrencies and filteredCurrencies, so both lists are created before show.
     */
    public static void showDialog(Context context, CurrencySelectListener listener) {
        DialogBuilder builder = new DialogBuilder(context);
        View contentView = LayoutInflater.from(builder.context).inflate(R.layout.dialog_currency, null);
        builder.customView(contentView);
        builder.positiveText(R.string.btn_ok);

        CurrencyDialog dialog = new CurrencyDialog(builder);
        dialog.allCurrencies = new ArrayList<>();
        dialog.filteredCurrencies = new ArrayList<>();
        dialog.listener = listener;
        dialog.show();
    }
}
