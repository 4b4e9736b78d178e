/*
 * Returns an array of d. The list starts empty and gains no elements, so it is set to null and
 * invoke always returns the shared array k_2.a.
 */
package dependency;

import k4.d;
import dependency.k_2;
import app.function.a_2;

import java.util.ArrayList;
import java.util.Collection;

public final class DependencyArrayProvider implements a_2 {
    @Override
    public final Object invoke() {
        Collection list = new ArrayList(0);
        d[] descriptors = null;
        if (!list.isEmpty()) {
        } else {
            list = null;
        }
        if (list != null && (descriptors = (d[]) list.toArray(new d[0])) != null) {
        } else {
            descriptors = k_2.a;
        }
        return descriptors;
    }
}
