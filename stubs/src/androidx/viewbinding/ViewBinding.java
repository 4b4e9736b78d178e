/*
 * Stand-in for androidx.viewbinding (no artifact of it is served here): the binding interface that
 * the hand-written bindings implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
