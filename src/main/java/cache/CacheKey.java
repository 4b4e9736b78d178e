/*
 * Key combining a Descriptor, a ResourceRef and an extra string. The hash is computed once in the
 * constructor from all three values, and equals compares the same three values through
 * EqualityUtil. This keeps equal keys giving equal hashes.
 */
package cache;

import model.Descriptor;

import common.EqualityUtil;
import common.ResourceRef;

import java.util.Arrays;

public final class CacheKey {
    public final int hash;
    public final ResourceRef resourceRef;
    public final Descriptor descriptor;
    public final String extra;

    public CacheKey(Descriptor descriptor, ResourceRef refs, String extra) {
        this.descriptor = descriptor;
        resourceRef = refs;
        this.extra = extra;
        // Arrays.hashCode counts a null element as 0, so any of the three parts may be null.
        hash = Arrays.hashCode(new Object[]{descriptor, refs, extra});
    }

    public final boolean equals(Object o) {
        if (o != null) {
            if (o == this) {
                return true;
            } else if (!(o instanceof CacheKey)) {
                return false;
            } else {
                CacheKey e = (CacheKey)o;
                return EqualityUtil.equal(descriptor, e.descriptor) && EqualityUtil.equal(resourceRef, e.resourceRef) && EqualityUtil.equal(extra, e.extra);
            }
        } else {
            return false;
        }
    }

    public final int hashCode() {
        return hash;
    }
}
