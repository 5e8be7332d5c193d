/*
 * Wires the views of an InterestActivity layout into its fields and sends clicks on the back and
 * confirm buttons to its onClick, returning an unbinder that undoes this. bind looks up each
 * required view through the Finder and casts it into the target field. It also keeps the two
 * clickable views in the unbinder so their listeners can be cleared later. unbind works only once:
 * the first call nulls target, and a second call throws.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

// Generated code from Butter Knife. Do not modify!
public class InterestActivity$$ViewBinder<T extends InterestActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.interest_back, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = finder.castView(view, R.id.interest_back, "field 'mBackBtn'");
    unbinder.view2131558571 = view;
    // DebouncingOnClickListener filters out rapid repeat taps before forwarding the click to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.interest_tag_layout, "field 'mInterestTagLayout'");
    target.mInterestTagLayout = finder.castView(view, R.id.interest_tag_layout, "field 'mInterestTagLayout'");
    view = finder.findRequiredView(source, R.id.interest_select_ok, "field 'mSelectOKBtn' and method 'onClick'");
    target.mSelectOKBtn = finder.castView(view, R.id.interest_select_ok, "field 'mSelectOKBtn'");
    unbinder.view2131558575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.interest_data_loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.interest_data_loading_view, "field 'mLoadingView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends InterestActivity> implements Unbinder {
    private T target;

    /**
     * The back button's view is kept here so unbind can remove its click listener.
     */
    View view2131558571;

    /**
     * The confirm button's view is kept here for the same reason.
     */
    View view2131558575;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after the first unbind, so a repeated call fails here instead of clearing
      // the bindings twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are cleared through the views that bind stored, then every bound field is nulled,
     * so no view keeps calling back into the activity.
     */
    protected void unbind(T target) {
      view2131558571.setOnClickListener(null);
      target.mBackBtn = null;
      target.mInterestTagLayout = null;
      view2131558575.setOnClickListener(null);
      target.mSelectOKBtn = null;
      target.mLoadingView = null;
    }
  }
}
