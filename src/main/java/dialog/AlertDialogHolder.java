package dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * An AppCompat AlertDialog made from a DialogBuilder. The positive button calls the builder's
 * callback as it is when pressed, so it may be set after the dialog is made.
 */
public class AlertDialogHolder extends AlertDialog implements DialogInterface.OnClickListener {
    public final DialogBuilder builder;

    public AlertDialogHolder(DialogBuilder builder) {
        super(builder.context);
        this.builder = builder;
        setTitle(builder.title);
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.customView != null) {
            setView(builder.customView);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, this);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, this);
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setOnCancelListener(builder.onCancelListener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && builder.callback != null) {
            builder.callback.onClick(dialog, which);
        }
    }
}
