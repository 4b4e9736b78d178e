package app.ui;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base backed by a mutable items list. Count and item lookup read the list directly, and
 * each row's id is its position.
 */
public abstract class ItemListAdapter extends BaseAdapter {
   public List items = new ArrayList();

   @Override
   public int getCount() {
      return items.size();
   }

   @Override
   public Object getItem(int position) {
      return items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }
}
