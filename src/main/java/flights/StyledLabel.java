/*
 * Display data for a label: text, tooltip, accessibility text, colour, a start and end index, and
 * a prepared SpannableStringBuilder.
 */
package flights;

import android.text.SpannableStringBuilder;

public final class StyledLabel {
    public String label;
    public String tooltip;
    public String accessibilityText;
    public int color;
    public int startIndex;
    public int endIndex;
    public SpannableStringBuilder styledText;

}
