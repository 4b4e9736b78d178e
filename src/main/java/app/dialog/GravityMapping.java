/*
 * Holds a lookup from GravitySide ordinals to case numbers: START maps to 1, END maps to 2, and
 * any other constant stays 0.
 */
package app.dialog;

import dialog.GravitySide;

public abstract class GravityMapping {

    // Maps GravitySide ordinals to switch case indices.
    public static final int[] $SwitchMap$dialog$GravitySide = new int[GravitySide.values().length];

    static {
        // Each entry has its own guard, so a missing constant skips only its entry.
        try {
            $SwitchMap$dialog$GravitySide[GravitySide.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dialog$GravitySide[GravitySide.END.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
