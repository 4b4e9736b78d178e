package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

/**
 * Fragment base that holds the subclass-created binding from onCreateView until onDestroyView. It
 * then clears the binding, so it is null whenever the fragment has no view.
 */
public abstract class ViewBindingFragment<T extends ViewBinding> extends BaseFragment {
    public T binding;

    public abstract ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The cast is unchecked, so inflateBinding must return an instance of T.
        return (binding = (T) inflateBinding(inflater, container)).getRoot();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
