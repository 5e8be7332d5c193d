/*
 * Connects the download activity's layout views to its fields and later releases them. bind looks
 * up each of eight view ids in the given source, casts each view to its field's type and stores it
 * on the target. It then returns an unbinder that holds the target. Calling unbind on that
 * unbinder sets the same eight fields back to null, so the activity stops holding its views.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class PersonDownloadActivity$$ViewBinder<T extends PersonDownloadActivity> implements ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, which fails with the quoted field description when
   * the id is absent, so the layout must contain all eight views.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_view, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.left_img, "field 'mBackView'");
    target.mBackView = finder.castView(view, R.id.left_img, "field 'mBackView'");
    view = finder.findRequiredView(source, R.id.cancle_text, "field 'mCancleText'");
    target.mCancleText = finder.castView(view, R.id.cancle_text, "field 'mCancleText'");
    view = finder.findRequiredView(source, R.id.right_img, "field 'mDeleteView'");
    target.mDeleteView = finder.castView(view, R.id.right_img, "field 'mDeleteView'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mPageIndicator'");
    target.mPageIndicator = finder.castView(view, R.id.indicator, "field 'mPageIndicator'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.download_container, "field 'container'");
    target.container = finder.castView(view, R.id.download_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.download_notice_dote, "field 'downloadNotice'");
    target.downloadNotice = finder.castView(view, R.id.download_notice_dote, "field 'downloadNotice'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PersonDownloadActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // After the first call the target is null, so a second call throws and each unbinder clears
      // its bindings only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind set, in the same order.
     */
    protected void unbind(T target) {
      target.mTitle = null;
      target.mBackView = null;
      target.mCancleText = null;
      target.mDeleteView = null;
      target.mPageIndicator = null;
      target.mViewPager = null;
      target.container = null;
      target.downloadNotice = null;
    }
  }
}
