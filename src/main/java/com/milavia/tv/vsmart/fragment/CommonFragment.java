/*
 * Base of the list pages. newInstance picks a subclass by PageType, and onCreateView builds the
 * list, title bar and edit controls. onViewCreated then calls the subclass's loadData, which fills
 * the list through showVideos or showError, often via the subscriber from newVideosSubscriber.
 * mVideoInfoList backs the adapter and mChosen holds the rows picked in edit mode. bindRow draws
 * each row from both lists plus mIsEdit, so every change to them is followed by
 * notifyDataSetChanged. Outside edit mode, a tap hands the row view and its video to the
 * activity's flying view scheduler and starts playback.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.funshion.share.DataUtil;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoListEntity;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of videos. A tap plays the item in the page's player; in edit mode a tap chooses the
 * item and the delete button removes the chosen ones.
 */
public abstract class CommonFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "CommonFragment";

    /**
     * Page kinds read by newInstance; TOPIC_LIST has no case of its own and, like any unmatched
     * kind, gets a TopicListFragment.
     */
    public enum PageType {
        PERSON_HISTORY, MY_COLLECTION, MY_DOWNLOADED, MY_DOWNLOADING, TOPIC_LIST, NEWS_TOPIC_LIST, TOPIC_COMMON
    }

    public enum FragmentType {
        PLAY, NEWS_TOPIC_LIST, COLLECTION, HISTORY, THEME, TOPIC, SUBSCRIBE, MORE, SEARCH_RESULT
    }

    public static class EntityEvent {
        public Object entity;
    }

    /**
     * Backing list of the adapter; a row's ListView position is its index here, and item ids equal
     * positions.
     */
    public List<VMISVideoInfo> mVideoInfoList = new ArrayList<>();
    /**
     * Videos chosen in edit mode, matched with the video's equals; setEditMode clears it on every
     * switch.
     */
    protected final List<VMISVideoInfo> mChosen = new ArrayList<>();
    protected boolean mIsEdit;
    /**
     * Last subscriber handed out, by newVideosSubscriber or a subclass; onDestroyView unsubscribes
     * it.
     */
    protected FSSubscriber<?> mSubscriber;
    private VideoAdapter mAdapter;
    private View mTitleBar;
    private TextView mTitleView;
    private TextView mEditView;
    private TextView mEmptyView;
    private View mDeleteButton;

    /**
     * Builds the subclass for type and gives it args; for example, MY_DOWNLOADING yields a
     * PersonDownloadingFragment, and TOPIC_LIST falls to the default TopicListFragment.
     */
    public static CommonFragment newInstance(PageType type, Bundle args) {
        CommonFragment fragment;
        switch (type) {
            case PERSON_HISTORY:
                fragment = new PersonHistoryFragment();
                break;
            case MY_COLLECTION:
                fragment = new PersonCollectionFragment();
                break;
            case MY_DOWNLOADED:
                fragment = new PersonDownloadedFragment();
                break;
            case MY_DOWNLOADING:
                fragment = new PersonDownloadingFragment();
                break;
            case NEWS_TOPIC_LIST:
                fragment = new TopicNewsListFragment();
                break;
            case TOPIC_COMMON:
                fragment = new TopicCommonListFragment();
                break;
            default:
                fragment = new TopicListFragment();
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onViewCreated after every view below is bound, so subclasses may call showTitle,
     * showVideos and getView from it.
     */
    protected abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, container, false);
        mTitleBar = view.findViewById(R.id.common_title_bar);
        mTitleView = (TextView) view.findViewById(R.id.common_title);
        mEditView = (TextView) view.findViewById(R.id.common_edit);
        mEmptyView = (TextView) view.findViewById(R.id.common_empty);
        mDeleteButton = view.findViewById(R.id.common_delete);
        ListView listView = (ListView) view.findViewById(R.id.common_list);
        mAdapter = new VideoAdapter();
        listView.setAdapter(mAdapter);
        // With no rows the list is replaced by mEmptyView, whose text is set by showVideos or
        // showError.
        listView.setEmptyView(mEmptyView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The player over a row follows the list (the follow list has no player).
                if (getActivity() instanceof MediaBaseFragmentActivity) {
                    ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().onViewPosChanged();
                }
            }
        });
        mEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label toggles edit mode; setEditMode also clears the choices and changes the
                // label's text.
                setEditMode(!mIsEdit);
            }
        });
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands onDelete a copy, so the list it receives stays whole after the setEditMode
                // call inside onDelete clears mChosen.
                onDelete(new ArrayList<>(mChosen));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreateView, so getView() already returns the
        // inflated view.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
    }

    /**
     * Makes the title bar visible; editable decides whether the edit label is shown.
     */
    protected void showTitle(CharSequence title, boolean editable) {
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
        mEditView.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies videos into the backing list rather than keeping the caller's list; an empty list
     * leaves the empty view showing the no-data text.
     */
    protected void showVideos(List<VMISVideoInfo> videos) {
        mVideoInfoList.clear();
        mVideoInfoList.addAll(videos);
        mEmptyView.setText(R.string.pages_no_data);
        mAdapter.notifyDataSetChanged();
    }

    protected void showError(Throwable e) {
        FSLogcat.e(TAG, "load failed", e);
        // An error code of 1 from DataUtil shows the no-data text and any other code shows the
        // network error text; rows already listed stay.
        mEmptyView.setText(DataUtil.getErrorCode(e) == 1 ? R.string.pages_no_data : R.string.error_network);
    }

    /**
     * Routes the reply to showVideos or showError and stores the subscriber in mSubscriber for
     * onDestroyView.
     */
    protected FSSubscriber<VMISVideoListEntity> newVideosSubscriber() {
        FSSubscriber<VMISVideoListEntity> subscriber = new FSSubscriber<VMISVideoListEntity>() {
            @Override
            public void onSuccess(VMISVideoListEntity entity) {
                showVideos(entity.getVideos());
            }

            @Override
            public void onFailed(Throwable throwable) {
                showError(throwable);
            }
        };
        mSubscriber = subscriber;
        return subscriber;
    }

    /**
     * Each switch, on or off, drops the choices, shows the delete button only in edit mode, and
     * redraws the rows so the check boxes appear or vanish.
     */
    protected void setEditMode(boolean edit) {
        mIsEdit = edit;
        mChosen.clear();
        mDeleteButton.setVisibility(edit ? View.VISIBLE : View.GONE);
        mEditView.setText(edit ? R.string.edit_complete : R.string.edit);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true after leaving edit mode, and false, changing nothing, when edit mode was off.
     */
    public boolean getCurrentState() {
        if (mIsEdit) {
            setEditMode(false);
            return true;
        }
        return false;
    }

    /**
     * Only drops the rows from the list and leaves edit mode; subclasses that store items also
     * delete them and call this.
     */
    protected void onDelete(List<VMISVideoInfo> chosen) {
        mVideoInfoList.removeAll(chosen);
        setEditMode(false);
    }

    protected void onVideoClick(View itemView, VMISVideoInfo video) {
        // Clicks require a MediaBaseFragmentActivity host. The scheduler gets the tapped row and
        // video before playData starts, along with the file from getFile.
        MediaBaseFragmentActivity activity = (MediaBaseFragmentActivity) getActivity();
        activity.getFlyingViewScheduler().setViewToAttachViewCheckData(itemView, video);
        activity.playData(video, null, getFile(video));
    }

    /**
     * Local file to play; null here, while the download tabs return a finished task's file.
     */
    protected String getFile(VMISVideoInfo video) {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VMISVideoInfo video = mVideoInfoList.get(position);
        if (mIsEdit) {
            // Toggle: remove returns false when the video was not chosen, so it is added instead;
            // a second tap on the same row unchooses it.
            if (!mChosen.remove(video)) {
                mChosen.add(video);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            onVideoClick(view, video);
        }
    }

    /**
     * Tags the row with its video, shows the check box only in edit mode and ticks it when mChosen
     * holds the video; subclasses add their own views after calling this.
     */
    protected void bindRow(View row, int position) {
        VMISVideoInfo video = mVideoInfoList.get(position);
        row.setTag(video);
        ((TextView) row.findViewById(R.id.item_title)).setText(video.getTitle());
        CheckBox check = (CheckBox) row.findViewById(R.id.item_check);
        check.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        check.setChecked(mChosen.contains(video));
    }

    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mVideoInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mVideoInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one; bindRow sets the title and check box
            // again on every call.
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_video, parent, false);
            }
            bindRow(row, position);
            return row;
        }
    }
}
