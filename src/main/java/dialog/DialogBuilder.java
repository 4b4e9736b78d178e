package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * What a dialog shows: title, message or custom view, buttons and how it may be closed. show()
 * builds it as an AlertDialogHolder and shows it.
 */
public class DialogBuilder {
    public final Context context;
    public CharSequence title;
    public CharSequence content;
    public View customView;
    public CharSequence positiveText;
    public CharSequence negativeText;
    /**
     * Called when the positive button is pressed.
     */
    public DialogInterface.OnClickListener callback;
    public DialogInterface.OnCancelListener onCancelListener;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /**
     * Set false by the passengers dialog, whose own buttons (in its custom view) close it. Nothing
     * reads it: the builder's buttons always close the dialog.
     */
    public boolean autoDismiss = true;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public final DialogBuilder title(int titleRes) {
        this.title = context.getText(titleRes);
        return this;
    }

    public final DialogBuilder customView(View view) {
        this.customView = view;
        return this;
    }

    public final DialogBuilder positiveText(int textRes) {
        this.positiveText = context.getText(textRes);
        return this;
    }

    public final DialogBuilder negativeText(int textRes) {
        this.negativeText = context.getText(textRes);
        return this;
    }

    public final AlertDialogHolder show() {
        AlertDialogHolder dialog = new AlertDialogHolder(this);
        dialog.show();
        return dialog;
    }
}
