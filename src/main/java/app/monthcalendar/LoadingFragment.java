package app.monthcalendar;

import androidx.fragment.app.Fragment;

/**
 * Loading placeholder of the month price calendar, added under the tag "d"; the price load removes
 * it before showing its own progress bar.
 */
public final class LoadingFragment extends Fragment {
}
