/*
 * Drives the comments of the play screen using views found in the activity. The comments are the
 * rows of the page's content ListView, below the moved page header. show() refreshes the rows,
 * count and empty view. The publish panel posts a comment, then reloads page "1" and scrolls to
 * the comments. Tapping a row opens a reply popup that prefills "@name " and opens the same panel.
 * setmCurVideoInfo must be called before publishComment.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISCommentEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/** 播放页的评论：评论数和列表（页面列表的行），发表评论的面板，点评论弹出的回复框 */
public class CommentModule {
    private static final String TAG = "CommentModule";

    private Activity mActivity;
    private ListView mListView;
    private TextView mCommentNumView;
    private View mEmptyView;
    private View mPublishLayout;
    private EditText mInputView;
    private PopupWindow mReplyPopupWindow;

    /**
     * Must be set before publishComment runs, which reads its ids directly.
     */
    private VMISVideoInfo mCurVideoInfo;
    /**
     * The adapter reads this list directly; show() clears and refills it in place, then notifies
     * the adapter.
     */
    private List<VMISCommentEntity.Comment> mComments = new ArrayList<>();
    private boolean mPlayNext;          /// 自动播放下一个时不把列表滚回顶部

    public CommentModule(Activity activity) {
        mActivity = activity;
        mListView = (ListView) activity.findViewById(R.id.video_content_list);
        mCommentNumView = (TextView) activity.findViewById(R.id.comment_num);
        mEmptyView = activity.findViewById(R.id.comment_empty);
        mPublishLayout = activity.findViewById(R.id.comment_publish_layout);
        mInputView = (EditText) activity.findViewById(R.id.comment_input);

        // 页面的信息、推荐和评论标题作为列表头，评论是列表的行
        View header = activity.findViewById(R.id.video_play_header);
        ((ViewGroup) header.getParent()).removeView(header);
        // A view placed in a ListView needs AbsListView.LayoutParams; the params from its old
        // parent are of another type.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 头部可选中，非触摸模式下setSelectionFromTop(0, ...)才能滚动到头部内的位置
        mListView.addHeaderView(header, null, true);
        // The header is added before setAdapter because ListView before Android 4.4 rejects
        // headers added after an adapter is set.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header, so comment i sits at position i plus the header
                // count, and getItemAtPosition maps that back.
                if (position < mListView.getHeaderViewsCount()) {
                    return;
                }
                showReplyPopWindow((VMISCommentEntity.Comment) parent.getItemAtPosition(position));
            }
        });

        activity.findViewById(R.id.comment_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishCommentModule();
            }
        });
        activity.findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishComment();
            }
        });
    }

    public void setmCurVideoInfo(VMISVideoInfo videoInfo) {
        mCurVideoInfo = videoInfo;
    }

    public void setPlayNext(boolean playNext) {
        mPlayNext = playNext;
    }

    /**
     * With a null entity the rows empty and the count text stays as it was. fromComment jumps to
     * the first comment row, e.g. position 1 with one header. Otherwise the list returns to the
     * top unless automatic next-play is set.
     */
    public void show(VMISCommentEntity entity, boolean fromComment) {
        mComments.clear();
        if (entity != null) {
            if (entity.getComments() != null) {
                mComments.addAll(entity.getComments());
            }
            setCommentNumView(entity.getTotal());
        }
        mEmptyView.setVisibility(mComments.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
        if (fromComment) {
            // 从评论入口进来，直接显示评论
            mListView.setSelection(mListView.getHeaderViewsCount());
        } else if (!mPlayNext) {
            mListView.setSelection(0);
        }
        FSLogcat.d(TAG, "show comments:" + mComments.size());
    }

    public void setCommentNumView(int num) {
        mCommentNumView.setText(mActivity.getString(R.string.video_comment_num, num));
    }

    /** 把列表滚动到页面头部中的y处 */
    public void scrollTo(int y) {
        // Position 0 is the header, so offset -y moves the header up by y pixels, e.g. y = 300
        // puts the header's point 300 at the list top.
        mListView.setSelectionFromTop(0, -y);
    }

    public boolean isPublishModuleShow() {
        return mPublishLayout.getVisibility() == View.VISIBLE;
    }

    public void showPublishCommentModule() {
        mPublishLayout.setVisibility(View.VISIBLE);
        // Focus comes first because showSoftInput acts only on the view that has input focus.
        mInputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hidePublishCommentModule() {
        mPublishLayout.setVisibility(View.GONE);
        Utils.hideSoftInputWindow(mActivity);
    }

    /** 发表评论，未登录先去登录（request 101，登录后activity再调用这里） */
    public void publishComment() {
        // Whitespace-only input becomes empty after trim and is stopped with a hint.
        final String content = mInputView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(mActivity, R.string.video_comment_empty_input);
            return;
        }
        if (!FSUser.getInstance().isLogin()) {
            // The typed text stays in the input, so a later call sends it after login.
            LoginActivity.start(mActivity);
            return;
        }
        final FSUserInfoEntity user = FSUser.getInstance().getUserInfo();
        // A video with a mis_vid is addressed by it, otherwise by video_id, e.g. an empty mis_vid
        // gives ("video_id", getVideo_id()).
        final String id_type = TextUtils.isEmpty(mCurVideoInfo.getMis_vid()) ? "video_id" : "mis_vid";
        final String id = TextUtils.isEmpty(mCurVideoInfo.getMis_vid()) ? mCurVideoInfo.getVideo_id() : mCurVideoInfo.getMis_vid();
        VMIS.instance().publishComment(user.getUser_id(), user.getToken(), id_type, id, content, new FSSubscriber<EntityBase>() {
            @Override
            public void onSuccess(EntityBase entity) {
                ToastUtil.show(mActivity, R.string.video_comment_success);
                mInputView.setText("");
                // The panel closes before the reload, whose show(entity, true) scrolls to the
                // comments so the new one is in view.
                hidePublishCommentModule();
                loadComments(user.getUser_id(), id_type, id);
            }

            @Override
            public void onFailed(Throwable e) {
                FSLogcat.e(TAG, "publishComment", e);
                // On failure the text and panel stay open for another try.
                ToastUtil.show(mActivity, R.string.video_comment_failed);
            }
        });
    }

    public boolean isReplyPopWindowShow() {
        return mReplyPopupWindow != null && mReplyPopupWindow.isShowing();
    }

    public void hideReplyPopWindow() {
        if (mReplyPopupWindow != null) {
            mReplyPopupWindow.dismiss();
        }
    }

    private void loadComments(String uid, String id_type, String id) {
        // Always fetches page "1" and replaces all rows; a failure is only logged, so the old rows
        // stay.
        VMIS.instance().getCommentData(uid, "1", id_type, id, new FSSubscriber<VMISCommentEntity>() {
            @Override
            public void onSuccess(VMISCommentEntity entity) {
                show(entity, true);
            }

            @Override
            public void onFailed(Throwable e) {
                FSLogcat.e(TAG, "loadComments", e);
            }
        });
    }

    /** 点一条评论弹出回复框，回复即带上“@用户名 ”打开发表面板 */
    private void showReplyPopWindow(final VMISCommentEntity.Comment comment) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_video_comment_reply, null);
        ((TextView) view.findViewById(R.id.comment_reply_content)).setText(
                mActivity.getString(R.string.video_comment_item, comment.getUser_name(), comment.getContent()));
        view.findViewById(R.id.comment_reply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReplyPopWindow();
                // The reply replaces any typed text, and the cursor moves to the end so typing
                // continues after "@name ".
                mInputView.setText("@" + comment.getUser_name() + " ");
                mInputView.setSelection(mInputView.getText().length());
                showPublishCommentModule();
            }
        });
        // Each tap creates a new focusable, screen-wide popup at the bottom; the field keeps only
        // the latest.
        mReplyPopupWindow = new PopupWindow(view, FSScreen.getScreenWidth(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mReplyPopupWindow.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
    }

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mComments.size();
        }

        @Override
        public Object getItem(int position) {
            return mComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews built here, so a recycled convertView casts safely; padding
            // is set only when a row is created.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(mActivity);
                int padding = (int) FSScreen.dip2px(mActivity, 12);
                view.setPadding(padding, padding, padding, padding);
            }
            VMISCommentEntity.Comment comment = mComments.get(position);
            view.setText(mActivity.getString(R.string.video_comment_item, comment.getUser_name(), comment.getContent()));
            return view;
        }
    };
}
