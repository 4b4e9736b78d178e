/*
 * Supplies rows for a dialog's choice list in a RecyclerView: each row is inflated from one layout
 * id, given a list selector drawable as its background, and wrapped in an ItemViewHolder that
 * routes taps back through this adapter's itemListener. Binding reads shared state from the
 * dialog's builder, such as the selected index and widget color, and in single-choice mode tints
 * and checks the row's radio button.
 */
package dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import util.DialogUtils;

public final class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public final int layoutId;
   public final AlertDialogHolder dialog;
   /**
    * Assigned by the caller; while it is null, ItemViewHolder ignores both short and long taps.
    */
   public AlertDialogHolder itemListener;

   public ChoiceAdapter(AlertDialogHolder dialog, int layoutRes) {
      this.dialog = dialog;
      this.layoutId = layoutRes;
      ItemGravity gravity = dialog.builder.itemsGravity;
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
      DialogBuilder builder = this.dialog.builder;
      Context context = builder.context;
      // The selector comes from the builder's context first, and only when that lookup yields null
      // from the dialog's own context, so a row gets a background from whichever theme defines the
      // attribute.
      Drawable selector = DialogUtils.resolveDrawable(context, DialogAttrs.md_list_selector);
      if (selector == null) {
         selector = DialogUtils.resolveDrawable(this.dialog.getContext(), DialogAttrs.md_list_selector);
      }

      v.setBackground(selector);
      return new ItemViewHolder(v, this);
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder1, int index) {
      ItemViewHolder holder = (ItemViewHolder)holder1;
      View itemView = holder.itemView;
      CompoundButton control = holder.control;
      AlertDialogHolder dialog = this.dialog;
      DialogBuilder builder = dialog.builder;
      int color = builder.itemColor;
      holder.itemView.setEnabled(true);


      switch(dialog.choiceMode) {
         case SINGLE:
            RadioButton rb = (RadioButton)control;
            boolean checked;
            // Only the row whose position equals builder.selectedIndex is checked; with
            // selectedIndex 2, row 2 is checked and every other bound row is unchecked, which
            // matters because a recycled holder keeps its previous checked state until set again.
            checked = builder.selectedIndex == index;
            int widgetColor = builder.widgetColor;
            // цвет неактивного переключателя: полупрозрачный чёрный или белый в зависимости от темы
            int disabledColor = DialogUtils.adjustAlpha(
                  DialogUtils.isColorDark(DialogUtils.resolveColor(rb.getContext(), android.R.attr.textColorPrimary, 0))
                        ? -16777216 : -1, 0.3F);
            // The four state sets pair one to one with the colors array: enabled and unchecked
            // takes colorControlNormal, enabled and checked takes the builder's widgetColor, and
            // both disabled states share the color at 30 percent alpha.
            int[][] states = {{android.R.attr.state_enabled, -android.R.attr.state_checked},
                  {android.R.attr.state_enabled, android.R.attr.state_checked},
                  {-android.R.attr.state_enabled, -android.R.attr.state_checked},
                  {-android.R.attr.state_enabled, android.R.attr.state_checked}};
            int[] colors = {DialogUtils.resolveColor(rb.getContext(), DialogAttrs.colorControlNormal, 0),
                  widgetColor, disabledColor, disabledColor};
            ColorStateList csl = new ColorStateList(states, colors);
            rb.setButtonTintList(csl);
            rb.setChecked(checked);
            rb.setEnabled(true);
            break;
         case MULTI:
            CheckBox cb = (CheckBox)control;
            throw null;
         default:
            break;
      }

      throw null;
   }

   @Override
   public final int getItemCount() {
      return 0;
   }
}
