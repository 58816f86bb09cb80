/*
 * Connects ProtractorActivity's fields to views found under a root view and sends clicks on three
 * image buttons to target.onClick. The constructor looks up each view by id and fails at once if a
 * required view is missing or has the wrong type. Each clickable view is also kept in a field of
 * its own, so that unbind can remove its listener after it has nulled the activity's fields.
 * unbind may run only once.
 */
package com.elranex.measure.protractorPages;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elranex.measure.R;
import com.elranex.measure.view.ProtractorView;

public class ProtractorActivity_ViewBinding implements Unbinder {
  private ProtractorActivity target;

  /**
   * These keep the clickable views after the target is released, so that their listeners can still
   * be removed in unbind.
   */
  private View protractorCloseOrOpenView;
  private View protractorLockOrUnlockView;
  private View protractorBackView;

  public ProtractorActivity_ViewBinding(ProtractorActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set;
    // otherwise the required views are not found and construction fails.
    this(target, target.getWindow().getDecorView());
  }

  public ProtractorActivity_ViewBinding(final ProtractorActivity target, View source) {
    this.target = target;

    View view;
    target.mySurfaceView = Utils.findRequiredViewAsType(source, R.id.mySurfaceView, "field 'mySurfaceView'", SurfaceView.class);
    target.mDraw = Utils.findRequiredViewAsType(source, R.id.mDraw, "field 'mDraw'", ProtractorView.class);
    // The description names both the field and the method, and it appears in the error raised when
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.protractor_close_or_open, "field 'protractorCloseOrOpen' and method 'onClick'");
    target.protractorCloseOrOpen = Utils.castView(view, R.id.protractor_close_or_open, "field 'protractorCloseOrOpen'", ImageView.class);
    protractorCloseOrOpenView = view;
    // The debouncing listener makes a rapid double tap reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All three buttons share one onClick, so the activity must tell them apart by the clicked
        // view's id.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.protractor_lock_or_unlock, "field 'protractorLockOrUnlock' and method 'onClick'");
    target.protractorLockOrUnlock = Utils.castView(view, R.id.protractor_lock_or_unlock, "field 'protractorLockOrUnlock'", ImageView.class);
    protractorLockOrUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.protractor_back, "field 'protractorBack' and method 'onClick'");
    target.protractorBack = Utils.castView(view, R.id.protractor_back, "field 'protractorBack'", ImageView.class);
    protractorBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.myFramelayout = Utils.findRequiredViewAsType(source, R.id.myFramelayout, "field 'myFramelayout'", FrameLayout.class);
    target.protractorTxt = Utils.findRequiredViewAsType(source, R.id.protractor_txt, "field 'protractorTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ProtractorActivity target = this.target;
    // A second call to unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mySurfaceView = null;
    target.mDraw = null;
    target.protractorCloseOrOpen = null;
    target.protractorLockOrUnlock = null;
    target.protractorBack = null;
    target.myFramelayout = null;
    target.protractorTxt = null;

    // Removing the listeners stops the views from holding a reference back to the activity.
    protractorCloseOrOpenView.setOnClickListener(null);
    protractorCloseOrOpenView = null;
    protractorLockOrUnlockView.setOnClickListener(null);
    protractorLockOrUnlockView = null;
    protractorBackView.setOnClickListener(null);
    protractorBackView = null;
  }
}
