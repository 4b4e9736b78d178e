/*
 * Handles taps in the city list. In mode 0 it takes the tapped City and records its IATA code in
 * the descriptor's from or to city cache, chosen by CityActivity.isFromField, then calls
 * trimOldest on that same cache. Finally it hands the city and the direction back to the caller
 * through a result intent and finishes the activity. Any other mode does nothing.
 */
package app.cityselect;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import di.ServiceLocator;
import descriptor.Descriptor;

import database.CopyDirection;

import net.zentero.zentero.models.City;
import net.zentero.zentero.ui.start.CityActivity;


/**
 * Mode 0 selects a city, with data as the CityActivity.
 */
public final class CityItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * For mode 0 this must be the CityActivity being closed.
     */
    public final Object data;
    public final int mode;

    public CityItemClickListener(Object data, int mode) {
        this.mode = mode;
        this.data = data;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int mode = this.mode;
        Object data = this.data;
        switch (mode) {
            case 0:
                CityActivity cityActivity = (CityActivity) data;
                Object itemAtPosition = parent.getAdapter().getItem(position);
                // CityListAdapter returns null for its header row, so tapping the title does
                // nothing.
                if (itemAtPosition != null) {
                    City city = (City) itemAtPosition;
                    try {
                        // The caches are touched only while the database is open, and any failure
                        // is swallowed, so the result below is still delivered.
                        if (ServiceLocator.getInstance().database.isOpen()) {
                            Descriptor descriptor = ServiceLocator.getInstance().descriptor;
                            String iata = city.iata;
                            boolean isFrom = cityActivity.isFromField;
                            // The ordinal picks the cache: 0 uses fromCityCache, 1 uses
                            // toCityCache, and any other value uses neither.
                            int ordinal = (isFrom ? CopyDirection.FROM : CopyDirection.TO).ordinal();
                            if (ordinal != 0) {
                                if (ordinal == 1) {
                                    descriptor.toCityCache.addCity(iata);
                                }
                            } else {
                                descriptor.fromCityCache.addCity(iata);
                            }
                            // This step re-reads the descriptor and direction and runs after the
                            // add, so the city just added is already in the cache when trimOldest
                            // runs.
                            Descriptor pruneDescriptor = ServiceLocator.getInstance().descriptor;
                            boolean pruneIsFrom = cityActivity.isFromField;
                            int pruneOrdinal = (pruneIsFrom ? CopyDirection.FROM : CopyDirection.TO).ordinal();
                            if (pruneOrdinal != 0) {
                                if (pruneOrdinal == 1) {
                                    pruneDescriptor.toCityCache.trimOldest();
                                }
                            } else {
                                pruneDescriptor.fromCityCache.trimOldest();
                            }
                        }
                    } catch (Exception ignore) {
                    }
                    // The city goes back with result code 1 under "extra_city", and
                    // "extra_is_from" tells the caller which field was being picked, matching the
                    // extra SearchFormView sent when it opened this activity.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("extra_city", city);
                    resultIntent.putExtra("extra_is_from", cityActivity.isFromField);
                    cityActivity.setResult(1, resultIntent);
                    cityActivity.finish();
                    return;
                }
                return;
        }
    }
}
