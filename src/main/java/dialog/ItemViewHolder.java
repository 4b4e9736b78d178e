/*
 * Holds one choice row: it finds the row's compound button and registers itself for both short and
 * long taps on the whole row. Each tap is forwarded to the adapter's itemListener with the current
 * adapter position and a flag that tells a long press from a short one.
 */
package dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
   public final CompoundButton control;
   public final ChoiceAdapter adapter;

   public ItemViewHolder(View itemView, ChoiceAdapter adapter) {
      super(itemView);
      control = (CompoundButton)itemView.findViewById(DialogIds.md_control);
      TextView title = (TextView)itemView.findViewById(DialogIds.md_title);
      this.adapter = adapter;
      itemView.setOnClickListener(this);
      itemView.setOnLongClickListener(this);
   }

   @Override
   public final void onClick(View view) {
      if (this.adapter.itemListener != null) {
         // -1 is RecyclerView's NO_POSITION, reported while the row is being removed or rebound;
         // skipping it avoids passing a stale index.
         if (this.getAdapterPosition() != -1) {
            this.adapter.itemListener.onItemSelected(view, this.getAdapterPosition(), false);
         }
      }
   }

   @Override
   public final boolean onLongClick(View view) {
      if (this.adapter.itemListener != null) {
         if (this.getAdapterPosition() != -1) {
            return this.adapter.itemListener.onItemSelected(view, this.getAdapterPosition(), true);
         }
      }

      // Without a listener or a valid position, the long press is left unconsumed.
      return false;
   }
}
