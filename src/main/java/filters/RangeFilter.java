package filters;

/**
 * A range filter: the bounds found in the results (min, max) and the part of them the user keeps
 * (selectedMin, selectedMax). Prices and durations are Integers, times are Long milliseconds.
 */
public final class RangeFilter {
    public Number min;
    public Number max;
    public Number selectedMin;
    public Number selectedMax;

    public RangeFilter(Number min, Number max) {
        this.min = min;
        this.max = max;
        this.selectedMin = min;
        this.selectedMax = max;
    }

    /**
     * Selects the whole range again.
     */
    public final void reset() {
        selectedMin = min;
        selectedMax = max;
    }

    @Override
    public final RangeFilter clone() {
        RangeFilter copy = new RangeFilter(min, max);
        copy.selectedMin = selectedMin;
        copy.selectedMax = selectedMax;
        return copy;
    }

    /**
     * True when the results span more than one value, so there is something to narrow.
     */
    public final boolean hasRange() {
        return min.doubleValue() < max.doubleValue();
    }

    /**
     * True when the selection leaves out part of the range.
     */
    public final boolean isActive() {
        return selectedMin.doubleValue() > min.doubleValue() || selectedMax.doubleValue() < max.doubleValue();
    }

    /**
     * Takes the bounds of the current results. An end the user has not moved follows its bound;
     * a moved end is kept inside the new bounds.
     */
    public final void updateBounds(Number newMin, Number newMax) {
        boolean minMoved = selectedMin.doubleValue() != min.doubleValue();
        boolean maxMoved = selectedMax.doubleValue() != max.doubleValue();
        min = newMin;
        max = newMax;
        if (!minMoved || selectedMin.doubleValue() < newMin.doubleValue()
                || selectedMin.doubleValue() > newMax.doubleValue()) {
            selectedMin = newMin;
        }
        if (!maxMoved || selectedMax.doubleValue() > newMax.doubleValue()) {
            selectedMax = newMax;
        }
    }

    /**
     * Prices the range in another currency, in which each price is factor times what it was.
     * Prices are tested as whole numbers: the lower ends round down, and the upper ends take in
     * every price below the next whole one, so that a price inside stays inside.
     */
    public final void convert(double factor) {
        min = (int) Math.floor(min.doubleValue() * factor);
        selectedMin = (int) Math.floor(selectedMin.doubleValue() * factor);
        max = (int) Math.ceil((max.doubleValue() + 1) * factor) - 1;
        selectedMax = (int) Math.ceil((selectedMax.doubleValue() + 1) * factor) - 1;
    }

    /**
     * True when value lies in the selection, both ends included.
     */
    public final boolean contains(long value) {
        return value >= selectedMin.longValue() && value <= selectedMax.longValue();
    }
}
