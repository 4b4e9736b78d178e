package app.details.list;

/**
 * Marks the activity that hosts DetailsFragment; the fragment reads the flight from it.
 */
public interface DetailsListener {
}
