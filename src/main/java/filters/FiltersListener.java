package filters;

/**
 * Told by FiltersView after the filters changed, so the screen can show the new counts.
 */
public interface FiltersListener {
    void requestUpdate();
}
