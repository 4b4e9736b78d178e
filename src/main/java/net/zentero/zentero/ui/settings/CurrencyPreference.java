/*
 * Replaces the list dialog of a ListPreference with CurrencyDialog. A click hands the dialog
 * whatever listener the owner last stored in changeListener. The four constructors only forward to
 * ListPreference, so the preference can be inflated from preference XML.
 */
package net.zentero.zentero.ui.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;

import currency.CurrencyDialog;
import currency.CurrencySelectListener;

public class CurrencyPreference extends ListPreference {
    /**
     * The settings fragment assigns this in onResume. If a click comes before that, the dialog
     * receives null.
     */
    public CurrencySelectListener changeListener;

    public CurrencyPreference(@NonNull Context context) {
        super(context);
    }

    public CurrencyPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrencyPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CurrencyPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onClick() {
        CurrencyDialog.showDialog(getContext(), changeListener);
    }
}
