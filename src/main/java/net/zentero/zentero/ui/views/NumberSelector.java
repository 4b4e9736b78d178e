/*
 * A counter with decrement and increment buttons either side of a text view showing the value. Its
 * starting value and bounds come from XML attributes. The constructor inflates and binds the
 * layout, then shows the starting value through setValue and sends both button clicks to
 * NumberStepListener instances. setValue is the single path that changes the value: it enforces
 * the bounds, updates the text and tells changeCallback.
 */
package net.zentero.zentero.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.ui.controls.NumberStepListener;

import binding.NumberSelectorBinding;

import net.zentero.zentero.R;

public class NumberSelector extends FrameLayout {
    public int value = 0;
    public int minValue = 0;
    /**
     * The default max is Integer.MAX_VALUE, so with no attribute the value has no upper limit.
     */
    public int maxValue = Integer.MAX_VALUE;

    public Handler.Callback changeCallback;

    public final NumberSelectorBinding binding;

    public NumberSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // Styleable index 2 is the starting value, 1 is the minimum and 0 is the maximum.
            // recycle runs in finally even if a read throws.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.NumberSelector, 0, 0);
            try {
                value = typedArray.getInteger(2, 0);
                minValue = typedArray.getInteger(1, 0);
                maxValue = typedArray.getInteger(0, Integer.MAX_VALUE);
            } finally {
                typedArray.recycle();
            }
        }

        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_number_selector, this, false);

        addView(root);

        int id;

        Button decrement = (Button) ViewBindings.findChildViewById(root, id = R.id.number_selector_decrement);
        if (decrement != null) {
            Button increment = (Button) ViewBindings.findChildViewById(root, id = R.id.number_selector_increment);
            if (increment != null) {
                TextView valueView = (TextView) ViewBindings.findChildViewById(root, id = R.id.number_selector_value);
                if (valueView != null) {
                    binding = new NumberSelectorBinding((LinearLayout) root, decrement, increment, valueView);

                    // changeCallback is still null here, so the initial display sends no message.
                    setValue(value);

                    // The two listeners differ only by their second argument, 0 for decrement and
                    // 1 for increment.
                    binding.numberSelectorDecrement.setOnClickListener(new NumberStepListener(this, 0));
                    binding.numberSelectorIncrement.setOnClickListener(new NumberStepListener(this, 1));
                    return;
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public int getValue() {
        return value;
    }

    public void setCallback(Handler.Callback callback) {
        changeCallback = callback;
    }

    /**
     * The range check is inclusive. With min 0 and max 5, setValue(5) is applied and setValue(6)
     * is silently ignored, leaving the text unchanged and sending no callback. The accepted value
     * is delivered in Message.what.
     */
    public void setValue(int value) {
        if (value >= this.minValue && value <= this.maxValue) {
            this.value = value;
            binding.numberSelectorValue.setText(this.value + "");

            if (changeCallback != null) {
                Message message = new Message();
                message.what = this.value;
                changeCallback.handleMessage(message);
            }
        }
    }
}
