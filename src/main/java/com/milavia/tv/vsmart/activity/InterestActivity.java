/*
 * Fetches a list of interest channels, shows each one as a toggleable tag, and saves the chosen
 * ids when the user confirms. onCreate binds the views, shows the loading state and starts the
 * request. On success, each channel becomes a TextView whose tag is its id. The selection lives in
 * mInterestItem as ids that each end in a comma, and every tag click edits that string and
 * restyles the confirm button. Confirming trims the last comma, stores the list in preferences,
 * reports a stat event, finishes, and posts a refresh event.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.entity.VMIS.InterestEntity;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.tv.vsmart.widget.WarpLinearLayout;
import com.funshion.share.DataUtil;

import org.greenrobot.eventbus.EventBus;

public class InterestActivity extends BaseFragmentActivity implements View.OnClickListener {

    @BindView(R.id.interest_back) ImageView mBackBtn;
    @BindView(R.id.interest_tag_layout) WarpLinearLayout mInterestTagLayout;
    @BindView(R.id.interest_select_ok) TextView mSelectOKBtn;

    @BindView(R.id.interest_data_loading_view) VPlusLoadingView mLoadingView;

    /**
     * Selected ids, each followed by a comma, for example "3,7,"; an empty string means nothing is
     * selected.
     */
    private String mInterestItem = "";
    /**
     * Kept in a field so onDestroy can unsubscribe the latest request.
     */
    private FSSubscriber<InterestEntity> mInterestSubscriber;

    private final String TAG = "InterestActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_select);
        ButterKnife.bind(this);
        setLoadingView();
        setListener();
        loadInterestData();
        new FSPageReporter().reportPage("interest","",this);
    }
    private void setLoadingView() {
        mLoadingView.show(VPlusLoadingView.Type.LOADING);
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, InterestActivity.class);
        context.startActivity(intent);
    }

    private void setListener() {
        // retry shows the loading state again and refetches, which replaces mInterestSubscriber
        // with a new subscriber.
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                setLoadingView();
                loadInterestData();
            }

            @Override
            public void option() {
            }
        });
    }
    private void loadInterestData() {
        mInterestSubscriber = new FSSubscriber<InterestEntity>() {
            @Override
            public void onSuccess(InterestEntity entity) {
                // A null entity, a msg other than "ok", or a missing or empty channel list all
                // show the no-data state instead of tags.
                if(entity == null || !entity.getMsg().equals("ok") || entity.getChannels() == null || entity.getChannels().size() == 0){
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                } else {
                    mLoadingView.show(VPlusLoadingView.Type.GONE);
                    mInterestTagLayout.setGrivate(WarpLinearLayout.GRAVITY_CENTER);
                    for (InterestEntity.Channel channel : entity.getChannels()) {
                        final TextView tagView = new TextView(InterestActivity.this);
                        tagView.setText(channel.getName());
                        // The channel id is stored as the view's tag; the click handler reads it
                        // back as a String.
                        tagView.setTag(channel.getId());

                        int leftRightPadding = getResources().getDimensionPixelOffset(R.dimen.interest_text_magin);
                        tagView.setBackgroundResource(R.drawable.interest_tag_background1);
                        tagView.setPadding(leftRightPadding, 0, leftRightPadding, 0);
                        tagView.setGravity(Gravity.CENTER);
                        tagView.setTextColor(getResources().getColor(R.color.color_444444));
                        tagView.setTextSize(14f);
                        tagView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String id = (String) tagView.getTag();
                                // The added leading comma lets the first id match too. With "3,7,"
                                // and id 3, the check ",3,7,".contains(",3,") is true, while id 3
                                // cannot match inside "13,".
                                if (("," + mInterestItem).contains("," + id + ",")) {
                                    tagView.setBackgroundResource(R.drawable.interest_tag_background1);
                                    // Removing id 3 turns ",3,7," into ",7,", and substring(1)
                                    // drops the added comma, leaving "7,". Removing the only id
                                    // turns ",7," into "," and then into "".
                                    mInterestItem = ("," + mInterestItem).replace("," + id + ",", ",").substring(1);
                                    // When the last tag is deselected, the confirm button returns
                                    // to its inactive look and stops taking clicks.
                                    if (TextUtils.isEmpty(mInterestItem)) {
                                        mSelectOKBtn.setBackgroundResource(R.drawable.interest_select_ok_background1);
                                        mSelectOKBtn.setClickable(false);
                                        mSelectOKBtn.setTextColor(getResources().getColor(R.color.color_999999));
                                    }

                                } else {
                                    tagView.setBackgroundResource(R.drawable.interest_tag_background2);
                                    // The id is appended with a trailing comma, which keeps the
                                    // format the removal branch relies on.
                                    mInterestItem += tagView.getTag() + ",";
                                    mSelectOKBtn.setBackgroundResource(R.drawable.interest_select_ok_background2);
                                    mSelectOKBtn.setClickable(true);
                                    mSelectOKBtn.setTextColor(getResources().getColor(R.color.color_444444));
                                }
                            }
                        });
                        // Width wraps the text; height is then fixed from a dimension resource.
                        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        param.height = getResources().getDimensionPixelOffset(R.dimen.interest_text_height);
                        mInterestTagLayout.addView(tagView, param);
                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // Error code 1 shows the no-data state; every other code shows the no-network
                // state.
                if (DataUtil.getErrorCode(e) == 1){
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                } else {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                }
            }
        };
        VMIS.instance().getInterestData(mInterestSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the subscriber from the most recent load or retry is held here.
        if (mInterestSubscriber != null) {
            mInterestSubscriber.unsubscribe();
        }
    }

    @OnClick({R.id.interest_select_ok, R.id.interest_back})
    @Override
    public void onClick(View v) {
        // Back always finishes. Confirm acts only when at least one id is selected, so an empty
        // selection does nothing.
        if (v.getId() == R.id.interest_back) {
            finish();
        } else if (v.getId() == R.id.interest_select_ok && !TextUtils.isEmpty(mInterestItem)) {
            // Drop the trailing separator before saving the selection
            mInterestItem = mInterestItem.substring(0, mInterestItem.length() - 1);
            // Saved without the trailing comma, for example "3,7".
            FSPreference.instance().putString(FSPreference.PrefID.PREF_INTEREST_ITEMS, mInterestItem);
            STAT.instance().reportEvent("interest", mInterestItem, "", "", "", this);
            finish();
            // NotifyRefresh is posted on the default EventBus after the selection has been saved
            // and reported.
            EventBus.getDefault().post(new MainActivity.NotifyRefresh());
        }
    }
}
