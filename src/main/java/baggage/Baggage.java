package baggage;

import flights.BaggageInfo;

/**
 * A baggage allowance read from the offer's baggage text: "1PC23" is one piece of 23 kg, "2PC" two
 * pieces of unknown weight, "20" 20 kg in any number of pieces, "0PC" no baggage and "false" none
 * included in the fare. Fields a text does not give stay null.
 */
public final class Baggage {
    public BaggageInfo info;
    public Integer pieces;
    public Integer weightKg;

    public Baggage(BaggageInfo info, Integer pieces, Integer weightKg) {
        this.info = info;
        this.pieces = pieces;
        this.weightKg = weightKg;
    }

    /**
     * True when the fare includes baggage: pieces, a weight or both.
     */
    public final boolean isPaid() {
        return info == BaggageInfo.WITH_WEIGHT || info == BaggageInfo.WITHOUT_WEIGHT
                || info == BaggageInfo.WEIGHT_ONLY;
    }

    /**
     * An empty or unreadable text gives NO_INFO. After "PC" anything from an x on (sizes such as
     * "10x55x40x20") is left out of the weight.
     */
    public static Baggage parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new Baggage(BaggageInfo.NO_INFO, null, null);
        }
        String str = text.trim();
        if (str.equalsIgnoreCase("false")) {
            return new Baggage(BaggageInfo.NOT_INCLUDED, null, null);
        }
        try {
            int pcIndex = str.toUpperCase().indexOf("PC");
            if (pcIndex < 0) {
                int weight = Integer.parseInt(str);
                if (weight == 0) {
                    return new Baggage(BaggageInfo.WITHOUT_BAGGAGE, 0, 0);
                }
                return new Baggage(BaggageInfo.WEIGHT_ONLY, null, weight);
            }
            String count = str.substring(0, pcIndex).trim();
            // "PC23" names no count, which means one piece.
            int pieces = count.isEmpty() ? 1 : Integer.parseInt(count);
            if (pieces == 0) {
                return new Baggage(BaggageInfo.WITHOUT_BAGGAGE, 0, null);
            }
            String weight = str.substring(pcIndex + 2).trim();
            int xIndex = weight.toLowerCase().indexOf('x');
            if (xIndex >= 0) {
                weight = weight.substring(0, xIndex).trim();
            }
            if (weight.isEmpty()) {
                return new Baggage(BaggageInfo.WITHOUT_WEIGHT, pieces, null);
            }
            return new Baggage(BaggageInfo.WITH_WEIGHT, pieces, Integer.parseInt(weight));
        } catch (NumberFormatException e) {
            return new Baggage(BaggageInfo.NO_INFO, null, null);
        }
    }
}
