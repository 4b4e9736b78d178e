package app.weekcalendar;

import android.view.View;

import java.util.Date;

/**
 * Interface for creating a new view for a specific date.
 */
public interface ViewFactory {
    /**
     * Creates a view for the given date.
     */
    View createView(Date date);
}
