/*
 * Connects RulerActivity's back ImageView to its rulerBack field and sends debounced clicks on it
 * to target.onClick. unbind clears the field and the listener, and it throws if it is called a
 * second time.
 */
package com.elranex.measure.rulerPages;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elranex.measure.R;

public class RulerActivity_ViewBinding implements Unbinder {
  private RulerActivity target;

  private View rulerBackView;

  public RulerActivity_ViewBinding(RulerActivity target) {
    // Requires the activity's layout to be set already, because the lookup searches the window's
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RulerActivity_ViewBinding(final RulerActivity target, View source) {
    this.target = target;

    View view;
    // Fails at once with this description if ruler_back is absent from the layout.
    view = Utils.findRequiredView(source, R.id.ruler_back, "field 'rulerBack' and method 'onClick'");
    target.rulerBack = Utils.castView(view, R.id.ruler_back, "field 'rulerBack'", ImageView.class);
    rulerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RulerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rulerBack = null;

    // Removing the listener releases the view's reference to the activity.
    rulerBackView.setOnClickListener(null);
    rulerBackView = null;
  }
}
