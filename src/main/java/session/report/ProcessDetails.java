/*
 * Immutable value for one process: name, pid, importance and whether it is the default process.
 * Equality, hashing and text are all value-based.
 */
package session.report;

public final class ProcessDetails extends ProcessBase {
    public final boolean defaultProcess;
    public final int importance;
    public final String processName;
    public final int pid;

    /**
     * Arguments come as pid, importance, name, defaultProcess, not in field order. processName
     * must be non-null, or equals and hashCode throw.
     */
    public ProcessDetails(int i, int i2, String str, boolean z) {
        this.processName = str;
        this.pid = i;
        this.importance = i2;
        this.defaultProcess = z;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ProcessBase)) {
            return false;
        }
        ProcessBase processBase = (ProcessBase) obj;
        // Any ProcessBase argument is cast to ProcessDetails.
        ProcessDetails processDetails = (ProcessDetails) processBase;
        return this.processName.equals(processDetails.processName) && this.pid == processDetails.pid && this.importance == processDetails.importance && this.defaultProcess == processDetails.defaultProcess;
    }

    public final int hashCode() {
        // Same 1000003 multiply-and-XOR chain as Frame. 1231 and 1237 are the values
        // Boolean.hashCode gives for true and false.
        return (((this.processName.hashCode() ^ 1000003) * 1000003 ^ this.pid) * 1000003 ^ this.importance) * 1000003 ^ (this.defaultProcess ? 1231 : 1237);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ProcessDetails{processName=");
        sb.append(this.processName);
        sb.append(", pid=");
        sb.append(this.pid);
        sb.append(", importance=");
        sb.append(this.importance);
        sb.append(", defaultProcess=");
        sb.append(this.defaultProcess);
        sb.append("}");
        return sb.toString();
    }
}
