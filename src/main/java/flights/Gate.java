/*
 * Identifies a booking gate by gateId alone. equals requires exactly the Gate class and the same
 * id, and hashCode is the id, so the name and flags never affect equality. toString prints the
 * payment methods separated by commas.
 */
package flights;

import java.util.Iterator;
import java.util.List;

public final class Gate {
    public int gateId;
    public String gateName;
    public List paymentMethods;
    public boolean hasMobileSite;

    public boolean isAirline;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && Gate.class == obj.getClass() && this.gateId == ((Gate) obj).gateId) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.gateId;
    }

    @Override
    public final String toString() {
        // paymentMethods is iterated here, so it must be non-null for toString to work.
        String gateString = "Gate [id=" + this.gateId + ", name=" + this.gateName + ", isAirline=" + this.isAirline + ", hasMobileSite=" + this.hasMobileSite + ", paymentMethods=";
        List list = this.paymentMethods;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Each method is followed by a comma, so ["card", "cash"] builds "card,cash," before
            // the last comma is cut to give "card,cash".
            gateString = gateString + ((String) it.next()) + ",";
        }
        // A trailing comma, if any, is dropped before the closing bracket is added.
        return (list.isEmpty() ? gateString : gateString.substring(0, gateString.length() - 1)) + "]";
    }
}
