/*
 * Connects a ProtractorActivity to its layout: bind builds an InnerUnbinder whose constructor
 * looks up each view by id, casts it, stores it in the activity's package-level fields and routes
 * clicks on the three image buttons to the activity's onClick. unbind later clears those fields
 * and listeners, and it can run only once per binder.
 */
package com.elranex.measure.protractorPages;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elranex.measure.R;
import com.elranex.measure.view.ProtractorView;

/**
 * bind keeps no state of its own; each call returns a new InnerUnbinder that holds the target.
 */
public class ProtractorActivity$$ViewBinder<T extends com.elranex.measure.protractorPages.ProtractorActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.elranex.measure.protractorPages.ProtractorActivity> implements Unbinder {
    /**
     * target becomes null once unbind has run, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * The three clickable views are kept here so unbind can still detach their listeners after the
     * activity's fields are nulled.
     */
    private View protractorCloseOrOpenView;
    private View protractorLockOrUnlockView;
    private View protractorBackView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is absent or the view has another type; the
      // quoted text names the field in that error.
      target.mySurfaceView = finder.findRequiredViewAsType(source, R.id.mySurfaceView, "field 'mySurfaceView'", SurfaceView.class);
      target.mDraw = finder.findRequiredViewAsType(source, R.id.mDraw, "field 'mDraw'", ProtractorView.class);
      View view;
      // The raw view is fetched first so the same object can be cast into the field and also
      // receive the click listener.
      view = finder.findRequiredView(source, R.id.protractor_close_or_open, "field 'protractorCloseOrOpen' and method 'onClick'");
      target.protractorCloseOrOpen = (ImageView) finder.castView(view, R.id.protractor_close_or_open, "field 'protractorCloseOrOpen'");
      protractorCloseOrOpenView = view;
      // DebouncingOnClickListener filters rapid repeat clicks before forwarding to the activity's
      // onClick, which then tells the buttons apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.protractor_lock_or_unlock, "field 'protractorLockOrUnlock' and method 'onClick'");
      target.protractorLockOrUnlock = (ImageView) finder.castView(view, R.id.protractor_lock_or_unlock, "field 'protractorLockOrUnlock'");
      protractorLockOrUnlockView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.protractor_back, "field 'protractorBack' and method 'onClick'");
      target.protractorBack = (ImageView) finder.castView(view, R.id.protractor_back, "field 'protractorBack'");
      protractorBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      // Fields without click handling are looked up and cast in one step.
      target.myFramelayout = finder.findRequiredViewAsType(source, R.id.myFramelayout, "field 'myFramelayout'", FrameLayout.class);
      target.protractorTxt = finder.findRequiredViewAsType(source, R.id.protractor_txt, "field 'protractorTxt'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields drops the activity's references to its views.
      target.mySurfaceView = null;
      target.mDraw = null;
      target.protractorCloseOrOpen = null;
      target.protractorLockOrUnlock = null;
      target.protractorBack = null;
      target.myFramelayout = null;
      target.protractorTxt = null;

      // Listeners are removed so these views no longer call back into the activity.
      protractorCloseOrOpenView.setOnClickListener(null);
      protractorCloseOrOpenView = null;
      protractorLockOrUnlockView.setOnClickListener(null);
      protractorLockOrUnlockView = null;
      protractorBackView.setOnClickListener(null);
      protractorBackView = null;

      this.target = null;
    }
  }
}
