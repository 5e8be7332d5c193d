/*
 * Lists the topics the logged-in user follows, using a topic subscriber that feeds showVideos. A
 * tapped topic opens TopicActivity instead of playing. When logged out, loadData only shows the
 * login button. onResume calls loadData again if that button is still visible and a user has since
 * logged in.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISTopicListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.login.FSUser;

/**
 * The topics the logged-in user follows; logged out it offers the login and lists them once
 * logged in.
 */
public class FollowMyFollowListFragment extends CommonFragment {
    private View mLoginButton;

    @Override
    protected void loadData() {
        showTitle(getString(R.string.pages_my_follow), false);
        // Looked up in the fragment's view, which already exists because CommonFragment calls
        // loadData from onViewCreated.
        mLoginButton = getView().findViewById(R.id.common_login);
        if (!FSUser.getInstance().isLogin()) {
            mLoginButton.setVisibility(View.VISIBLE);
            mLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(getActivity());
                }
            });
            return;
        }
        // Hides the button again when this runs from onResume after a login.
        mLoginButton.setVisibility(View.GONE);
        FSUserInfoEntity user = FSUser.getInstance().getUserInfo();
        FSSubscriber<VMISTopicListEntity> subscriber = new FSSubscriber<VMISTopicListEntity>() {
            @Override
            public void onSuccess(VMISTopicListEntity entity) {
                showVideos(entity.getTopics());
            }

            @Override
            public void onFailed(Throwable throwable) {
                showError(throwable);
            }
        };
        // Kept in mSubscriber so that onDestroyView unsubscribes it.
        mSubscriber = subscriber;
        VMIS.instance().getFollowTopics(user.getUser_id(), user.getToken(), subscriber);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the login page: list the topics of the user now logged in.
        if (mLoginButton.getVisibility() == View.VISIBLE && FSUser.getInstance().isLogin()) {
            loadData();
        }
    }

    @Override
    protected void onVideoClick(View itemView, VMISVideoInfo video) {
        // Opens the topic's own page with the SUBSCRIBE type instead of playing it in place.
        TopicActivity.start(video, getActivity(), CommonFragment.FragmentType.SUBSCRIBE);
    }
}
