/*
 * Immutable value for one stack frame, holding program counter, symbol, optional file, offset and
 * importance, with value-based equality, hashing and text.
 */
package session.report;

public final class Frame extends FrameBase {
    public final String file;
    public final int importance;
    public final long offset;
    public final long programCounter;
    public final String symbol;

    /**
     * Arguments in order: programCounter, symbol, file, offset, importance. symbol must be
     * non-null for equals and hashCode; file may be null.
     */
    public Frame(long j, String str, String str2, long j2, int i) {
        this.programCounter = j;
        this.symbol = str;
        this.file = str2;
        this.offset = j2;
        this.importance = i;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FrameBase)) {
            return false;
        }
        FrameBase frameBase = (FrameBase) obj;
        // Every FrameBase reaching here is cast to Frame.
        Frame frame = (Frame) frameBase;
        String str = frame.file;
        String str2 = this.file;
        // Equal only when all five fields match; two null files count as equal.
        return this.programCounter == frame.programCounter && this.symbol.equals(frame.symbol) && (str2 == null ? str == null : str2.equals(str)) && this.offset == frame.offset && this.importance == frame.importance;
    }

    public final int hashCode() {
        long j = this.programCounter;
        int hashCode = this.symbol.hashCode();
        String str = this.file;
        int hashCode2 = str == null ? 0 : str.hashCode();
        long j2 = this.offset;
        // Folds each long into an int by XOR of its high and low halves. Each step multiplies by
        // 1000003 and XORs in the next field. A null file contributes 0.
        return ((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003 ^ hashCode) * 1000003 ^ hashCode2) * 1000003 ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003 ^ this.importance;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Frame{pc=");
        sb.append(this.programCounter);
        sb.append(", symbol=");
        sb.append(this.symbol);
        sb.append(", file=");
        sb.append(this.file);
        sb.append(", offset=");
        sb.append(this.offset);
        sb.append(", importance=");
        return androidx.activity.result.b_2.o(sb, "}", this.importance);
    }
}
