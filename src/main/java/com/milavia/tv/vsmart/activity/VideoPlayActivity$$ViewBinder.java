/*
 * Copies each required view of the activity's layout into its annotated fields and returns an
 * unbinder that clears them again. bind looks up every id with findRequiredView, which takes a
 * field description for its error report. It uses castView where the field's declared type is
 * narrower than View, while the plain View fields take the result directly. The returned
 * InnerUnbinder keeps the target until unbind is called once.
 */
package com.milavia.tv.vsmart.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;


public class VideoPlayActivity$$ViewBinder<T extends VideoPlayActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is made through createUnbinder before any lookup, so a subclass can supply
        // its own InnerUnbinder subtype.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.player_layout, "field 'mView'");
        // mView and the other plain View fields need no cast, so findRequiredView's result is
        // stored as is.
        target.mView = view;
        view = finder.findRequiredView(source, R.id.media_player_layout, "field 'mPlayerViewContainer'");
        target.mPlayerViewContainer = finder.castView(view, R.id.media_player_layout, "field 'mPlayerViewContainer'");
        view = finder.findRequiredView(source, R.id.load_more_content_view_container, "field 'mLoadMoreContainer'");
        target.mLoadMoreContainer = finder.castView(view, R.id.load_more_content_view_container, "field 'mLoadMoreContainer'");
        view = finder.findRequiredView(source, R.id.info_layout_top_view, "field 'mInfoTopView'");
        target.mInfoTopView = view;
        view = finder.findRequiredView(source, R.id.comment_bottom_layout, "field 'mCommentBottomView'");
        target.mCommentBottomView = view;
        view = finder.findRequiredView(source, R.id.share_button, "field 'mShareBtn'");
        target.mShareBtn = finder.castView(view, R.id.share_button, "field 'mShareBtn'");
        view = finder.findRequiredView(source, R.id.btn_download, "field 'mDownloadBtn'");
        target.mDownloadBtn = finder.castView(view, R.id.btn_download, "field 'mDownloadBtn'");
        view = finder.findRequiredView(source, R.id.data_loading_view, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.data_loading_view, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.wlan_hint_layout, "field 'mWlanHintLayout'");
        target.mWlanHintLayout = finder.castView(view, R.id.wlan_hint_layout, "field 'mWlanHintLayout'");
        view = finder.findRequiredView(source, R.id.player_blurview, "field 'mBlurView'");
        target.mBlurView = finder.castView(view, R.id.player_blurview, "field 'mBlurView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    /**
     * Holds the bound activity; the target field also serves as the marker that unbinding has
     * already happened.
     */
    protected static class InnerUnbinder<T extends VideoPlayActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
          this.target = target;
        }

        @Override
        public final void unbind() {
          // A second call finds target null and throws, because the line below clears it after the
          // fields are reset.
          if (target == null) throw new IllegalStateException("Bindings already cleared.");
          unbind(target);
          target = null;
        }

        /**
         * Resets the same ten fields bind assigned, so the activity no longer references its
         * views; a subclass that binds more can override this.
         */
        protected void unbind(T target) {
          target.mView = null;
          target.mPlayerViewContainer = null;
          target.mLoadMoreContainer = null;
          target.mInfoTopView = null;
          target.mCommentBottomView = null;
          target.mShareBtn = null;
          target.mDownloadBtn = null;
          target.mLoadingView = null;
          target.mWlanHintLayout = null;
          target.mBlurView = null;
        }
    }
}
