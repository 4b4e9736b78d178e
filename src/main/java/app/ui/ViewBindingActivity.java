package app.ui;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

/**
 * Activity base that asks the subclass for a view binding in onCreate, stores it and sets its root
 * as the content view.
 */
public abstract class ViewBindingActivity extends BaseActivity {
   public ViewBinding binding;

   public abstract ViewBinding createBinding();

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      setContentView((binding = createBinding()).getRoot());
   }
}
