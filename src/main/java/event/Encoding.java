/*
 * Wraps a non-null name as a value object: two instances are equal, and hash alike, exactly when
 * their names are equal.
 */
package event;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        // A null name is rejected at construction, so equals and hashCode can dereference name
        // without checks.
        if (name != null) {
            this.name = name;
            return;
        }
        throw new NullPointerException("name is null");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Encoding)) {
            return false;
        }
        return this.name.equals(((Encoding) obj).name);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "Encoding{name=\"" + this.name + "\"}";
    }
}
