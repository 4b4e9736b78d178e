package app.ui.controls;

/**
 * Крайности тумблеров для передвижения.
 */
public enum Thumb {
    /**
     * MIN is the left thumb, MAX the right; a null pressedThumb means neither is held.
     */
    MIN, MAX
}
