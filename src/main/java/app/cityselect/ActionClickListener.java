/*
 * Routes a click on one multi-city segment row to the owning MultiCityView. Mode 0 marks the
 * origin field and opens the city picker, and mode 1 does the same for the destination. Any other
 * mode records the row and switches loading on. Each branch stores the row position in
 * selectedIndex first, so the picker or loader knows which segment it acts on.
 */
package app.cityselect;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final SegmentAdapter host;
    public final int position;

    /**
     * The third argument becomes mode and the second becomes the row position.
     */
    public ActionClickListener(SegmentAdapter adapter, int position, int index) {
        this.mode = index;
        this.host = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SegmentAdapter adapter;
        MultiCityView multiCityView;

        switch(this.mode) {
            default:
                adapter = this.host;
                multiCityView = adapter.parentView;
                multiCityView.selectedIndex = this.position;
                multiCityView.setLoading(true);
                break;
            case 0:
                adapter = this.host;
                multiCityView = adapter.parentView;
                multiCityView.fromSelected = true;
                multiCityView.selectedIndex = this.position;
                multiCityView.openCityPicker(true);
                break;
            case 1:
                adapter = this.host;
                multiCityView = adapter.parentView;
                multiCityView.fromSelected = false;
                multiCityView.selectedIndex = this.position;
                multiCityView.openCityPicker(false);
        }
    }
}
