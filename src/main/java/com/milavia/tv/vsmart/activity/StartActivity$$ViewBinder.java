/*
 * Implements ButterKnife's ViewBinder for StartActivity. bind finds start_container in source
 * through the Finder, casts it into the activity's container field, and returns an unbinder
 * holding the activity. Calling unbind on that unbinder clears the field and drops the reference.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

/**
 * Binds start_container to container. findRequiredView fails if the layout lacks that
 * id.
 */
public class StartActivity$$ViewBinder<T extends StartActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before the lookup; it keeps the target until unbind clears container.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.start_container, "field 'container'");
    target.container = finder.castView(view, R.id.start_container, "field 'container'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply an InnerUnbinder that clears more fields in its
   * unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends StartActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbind may run only once; a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared so the unbinder no longer holds the activity and a repeated unbind throws.
      target = null;
    }

    protected void unbind(T target) {
      target.container = null;
    }
  }
}
