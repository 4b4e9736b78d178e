package app.cityselect;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import app.core.ServiceLocator;
import app.history.Descriptor;
import app.tasks.HistoryLoadTask;

import database.CopyDirection;

import net.zentero.zentero.models.City;
import net.zentero.zentero.ui.start.CityActivity;

import storage.CityCache;

/**
 * Mode 0 selects a city, with data as the CityActivity; any other mode loads the clicked history
 * row.
 */
public final class CityItemClickListener implements AdapterView.OnItemClickListener {
    public final Object data;
    public final int mode;

    public CityItemClickListener(Object obj, int i) {
        this.mode = i;
        this.data = obj;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int i = this.mode;
        Object obj = this.data;
        switch (i) {
            case 0:
                CityActivity cityActivity = (CityActivity) obj;
                Object itemAtPosition = parent.getAdapter().getItem(position);
                // A null item is ignored and the activity stays open.
                if (itemAtPosition != null) {
                    City city = (City) itemAtPosition;
                    try {
                        // History is written only while the database is open; any failure is
                        // swallowed so the selection still completes.
                        if (((SQLiteDatabase) ServiceLocator.getInstance().database).isOpen()) {
                            Descriptor descriptor = (Descriptor) ServiceLocator.getInstance().descriptor;
                            String iata = city.iata;
                            boolean isFrom = cityActivity.isFrom;
                            // The ordinal picks the cache: 0 uses fromCache, 1 uses toCache, and
                            // any other value uses neither.
                            int ordinal = (isFrom ? CopyDirection.FROM : CopyDirection.TO).ordinal();
                            if (ordinal != 0) {
                                if (ordinal == 1) {
                                    ((CityCache) descriptor.toCache).updateHistory(iata);
                                }
                            } else {
                                ((CityCache) descriptor.fromCache).updateHistory(iata);
                            }
                            // Pruning runs after the update, on the cache the same direction
                            // picks.
                            Descriptor descriptor2 = (Descriptor) ServiceLocator.getInstance().descriptor;
                            boolean isFrom2 = cityActivity.isFrom;
                            int ordinal2 = (isFrom2 ? CopyDirection.FROM : CopyDirection.TO).ordinal();
                            if (ordinal2 != 0) {
                                if (ordinal2 == 1) {
                                    ((CityCache) descriptor2.toCache).prune();
                                }
                            } else {
                                ((CityCache) descriptor2.fromCache).prune();
                            }
                        }
                    } catch (Exception ignore) {
                    }
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("extra_city", city);
                    resultIntent.putExtra("extra_is_from", cityActivity.isFrom);
                    // Result code 1 equals Activity.RESULT_FIRST_USER; the city and the direction
                    // go back to the caller.
                    cityActivity.setResult(1, resultIntent);
                    cityActivity.finish();
                    return;
                }
                return;
            default:
                // Disabled rows start no load.
                if (view.isEnabled()) {
                    new HistoryLoadTask(this, position).execute(new Void[0]);
                    return;
                }
                return;
        }
    }
}
