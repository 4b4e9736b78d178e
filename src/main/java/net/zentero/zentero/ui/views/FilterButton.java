/*
 * A pill-shaped filter chip built from one of two inflated layouts, a default one and a details
 * one, chosen by detailsStyle. Each layout holds a text view and a reset view, wrapped in a
 * GateHolder; only the holder for the current style is filled, and every setter writes through
 * that holder. setActive paints a rounded background and recolours the text and its start drawable
 * from the active flag and the style. setDetailsStyle throws away the inflated views and builds
 * the other layout, so text, drawables and listeners must be applied again after calling it.
 */
package net.zentero.zentero.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBindings;

import bindings.FilterResetBinding;
import bindings.GateHolder;

import net.zentero.zentero.R;

public class FilterButton extends LinearLayout {
    public static final int DEFAULT_STYLE = 0;

    public boolean active = false;
    public boolean detailsStyle = false;

    /**
     * Construction always inflates the default layout, because detailsStyle is still false when
     * the constructor runs.
     */
    public FilterButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflateViews();
    }

    public void setText(String text) {
        if (detailsStyle && detailsBinding != null) {
            detailsBinding.text.setText(text);
        } else if (binding != null) {
            binding.text.setText(text);
        }
    }

    public void setText(int resId) {
        if (detailsStyle && detailsBinding != null) {
            detailsBinding.text.setText(resId);
        } else if (binding != null) {
            binding.text.setText(resId);
        }
    }

    public GateHolder binding;
    public GateHolder detailsBinding;

    /**
     * Inflates the layout for the current style and binds its reset and text children. The root is
     * inflated with attachToRoot false and then added, so it becomes this chip's only child. Both
     * branches end in the same horizontal padding. If a required child is absent, the resource
     * name of the last ID looked up goes into the exception message.
     */
    public final void inflateViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        if (detailsStyle) {
            View root = layoutInflater.inflate(R.layout.view_filter_button_details, this, false);

            addView(root);

            int id;

            // id is assigned inside each lookup so that the error below names whichever view was
            // not found.
            View view = ViewBindings.findChildViewById(root, id = R.id.filter_reset);
            if (view != null) {
                FilterResetBinding resetBinding = FilterResetBinding.bind(view);
                TextView textView = (TextView) ViewBindings.findChildViewById(root, id = R.id.filter_text);
                if (textView != null) {
                    detailsBinding = new GateHolder((LinearLayout) root, resetBinding, textView, 1);

                    int padding = getResources().getDimensionPixelSize(R.dimen.filter_button_padding);
                    setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                    return;
                }
            }
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        } else {
            View root = layoutInflater.inflate(R.layout.view_filter_button, this, false);

            addView(root);

            int id;

            View view = ViewBindings.findChildViewById(root, id = R.id.filter_reset);
            if (view != null) {
                FilterResetBinding resetBinding = FilterResetBinding.bind(view);
                TextView textView = (TextView) ViewBindings.findChildViewById(root, id = R.id.filter_text);
                if (textView != null) {
                    binding = new GateHolder((LinearLayout) root, resetBinding, textView, DEFAULT_STYLE);

                    int padding = getResources().getDimensionPixelSize(R.dimen.filter_button_padding);
                    setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                    return;
                }
            }
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }

    /**
     * The right padding shrinks to 0 while the reset view shows, and goes back to
     * filter_button_padding once it is hidden.
     */
    public final void setResetVisible(boolean visible) {
        if (detailsStyle && detailsBinding != null) {
            detailsBinding.reset.root.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (binding != null) {
            binding.reset.root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (!visible) {
            int padding = getResources().getDimensionPixelSize(R.dimen.filter_button_padding);
            setPadding(getPaddingLeft(), getPaddingTop(), padding, getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
        }
    }

    /**
     * Rebuilds the background on every call instead of changing a shared one. An active chip is
     * blue in the default style and grey in the details style, and an inactive chip uses bg_input.
     */
    public void setActive(boolean active) {
        this.active = active;

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        int defaultColor = detailsStyle ? R.color.grey : R.color.blue;
        gradientDrawable.setColor(ContextCompat.getColor(getContext(), active ? defaultColor : R.color.bg_input));
        gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.filter_button_corner_radius));
        setBackground(gradientDrawable);

        // Queued with post(), so it runs on the UI thread after this method returns, not during
        // it: once the chip is laid out its ends are rounded to half its height.
        post(() -> {
            if (getHeight() > 0) {
                gradientDrawable.setCornerRadius(getHeight() / 2f);
            }
        });

        // White text only for an active default-style chip. In the details branch below
        // detailsStyle is true, so text and tint always come out black there.
        int textColor = active && !detailsStyle ? android.R.color.white : android.R.color.black;
        if (detailsStyle && detailsBinding != null) {
            detailsBinding.text.setTextColor(ContextCompat.getColor(getContext(), textColor));

            // Index 0 of getCompoundDrawables is the start drawable set by setDrawableStart, which
            // may be null.
            Drawable drawable = detailsBinding.text.getCompoundDrawables()[0];
            if (drawable != null) {
                int tint = active && !detailsStyle ? android.R.color.white : android.R.color.black;
                drawable.setTint(ContextCompat.getColor(getContext(), tint));
            }
        } else if (binding != null) {
            binding.text.setTextColor(ContextCompat.getColor(getContext(), textColor));

            Drawable drawable = binding.text.getCompoundDrawables()[0];
            if (drawable != null) {
                int tint = active && !detailsStyle ? android.R.color.white : android.R.color.black;
                drawable.setTint(ContextCompat.getColor(getContext(), tint));
            }
        }
    }

    /**
     * The views are rebuilt only if some binding was created before. The old binding fields are
     * cleared before inflateViews runs, so the stale holder cannot be used. setActive(true) is run
     * again because the new views start with their layout's default colours.
     */
    public void setDetailsStyle(boolean detailsStyle) {
        if (this.detailsStyle != detailsStyle) {
            this.detailsStyle = detailsStyle;

            if (binding != null || detailsBinding != null) {
                removeAllViews();
                binding = detailsBinding = null;
                inflateViews();
            }
        }

        if (active) {
            setActive(true);
        }
    }

    public void setDrawablePadding(int value) {
        if (detailsStyle && detailsBinding != null) {
            detailsBinding.text.setCompoundDrawablePadding(value);
        } else if (binding != null) {
            binding.text.setCompoundDrawablePadding(value);
        }
    }

    /**
     * The tint is worked out when the drawable is set. A later setActive recolours it through
     * getCompoundDrawables.
     */
    public void setDrawableStart(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable != null) {
            int tint = active && !detailsStyle ? android.R.color.white : android.R.color.black;
            drawable.setTint(ContextCompat.getColor(getContext(), tint));

            if (detailsStyle && detailsBinding != null) {
                detailsBinding.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else if (binding != null) {
                binding.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }

    public void setOnResetClickListener(View.OnClickListener onClickListener) {
        if (detailsStyle && detailsBinding != null) {
            detailsBinding.reset.root.setOnClickListener(onClickListener);
        } else if (binding != null) {
            binding.reset.root.setOnClickListener(onClickListener);
        }
    }

    /**
     * A boolean shorthand. false maps to GONE, so a hidden chip takes up no layout space.
     */
    public void setVisibility(boolean value) {
        setVisibility(value ? View.VISIBLE : View.GONE);
    }
}
