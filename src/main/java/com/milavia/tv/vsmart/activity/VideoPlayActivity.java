/*
 * Shows one video with its details, related list and comments, and keeps the playing position in
 * step with that list. onCreate posts a stop event through EventBus, binds views, builds the
 * toolbar, information, related and comment modules, and sizes the player for the orientation;
 * only then does it read the video from the intent, start it and load data. loadData requests
 * related videos, then loadPartData sets praise and collection state from the local database and
 * requests detail or info and comments over VMIS. A non-empty related answer triggers an ad
 * request, and the delivered ads are spliced into still blocks. mCurPosition and
 * mPlayData.curPosition must track the same item as playNext, setmCurVideoInfo and the ad splicing
 * move it, and onDestroy unsubscribes requests and releases the ad request.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fsad.FSAd;
import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.request.FSAdLoadListener;
import com.milavia.tv.fsad.request.FSAdRequest;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSPlayUtil;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.MyCollection;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.VMIS.VMISCommentEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateDataEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDetailEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VideoInfoEntity;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.inter.FSShareResultUtils;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.playcontrol.CommentModule;
import com.milavia.tv.vsmart.playcontrol.DownloadPopupWindow;
import com.milavia.tv.vsmart.playcontrol.InfomationModule;
import com.milavia.tv.vsmart.playcontrol.ToolbarModule;
import com.milavia.tv.vsmart.playcontrol.VideoRelateModule;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.FsBlurView;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.tv.vsmart.widget.WlanHintLayout;
import com.funshion.share.DataUtil;
import com.funshion.share.FSShare;
import com.funshion.share.ui.FSShareView;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 详情播放界面
 */
public class VideoPlayActivity extends MediaBaseFragmentActivity{

    private final String TAG = "VideoPlayActivity";
    /**
     * Intent extra key under which both start methods store the serialized video and
     * getDataFromIntent reads it back.
     */
    private static final String VIDEO_INFO = "video_info";
    /**
     * Static, so the drawable given to the four-argument start reaches the activity it launches;
     * it is passed to playData on the first load and on retry, and the two-argument start leaves
     * the previous value in place.
     */
    private static Drawable mPlayerBackGround = null;
    @BindView(R.id.player_layout)
    View mView;
    @BindView(R.id.media_player_layout)
    FrameLayout mPlayerViewContainer;// 播放器
    @BindView(R.id.load_more_content_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;
    @BindView(R.id.info_layout_top_view)
    View mInfoTopView;
    @BindView(R.id.comment_bottom_layout)
    View mCommentBottomView;    /// 评论的底部view
    @BindView(R.id.share_button)
    ImageView mShareBtn;        /// 分享按钮
    @BindView(R.id.btn_download)
    ImageView mDownloadBtn;     /// 下载按钮
    @BindView(R.id.data_loading_view)
    VPlusLoadingView mLoadingView;
    @BindView(R.id.wlan_hint_layout)
    WlanHintLayout mWlanHintLayout;
    @BindView(R.id.player_blurview)
    FsBlurView mBlurView;

    /**
     * Static, so one value is shared by every instance. While true, loadPartData skips comments
     * and the related-data success loads them instead; it is cleared after comments load or fail,
     * and when setPlayerViewSize finds landscape.
     */
    public static boolean isComeFromComment = false;    /// 是否从评论时过来的
    /**
     * Index of the playing item in the first related block; -1 means the entry video itself.
     * playNext advances it, and the still-layout download list, which puts the entry video at
     * index 0, uses it plus one.
     */
    private int mCurPosition = -1;                      /// 推荐栏目播放的item position
    private ToolbarModule mToolbarModule;
    private InfomationModule mInfomationModule;
    private VideoRelateModule mVideoRelateModule;
    private CommentModule mCommentModule;

    /**
     * Each load replaces its subscriber; any that is not null is unsubscribed in onDestroy.
     */
    private FSSubscriber mDetailSubscriber;
    private FSSubscriber mVideoInfoSubscriber;
    private FSSubscriber mCommentSubscriber;
    private FSSubscriber mRelateSubscriber;

    /**
     * mCurVideoInfo is the video now playing and changes on every switch, while mEnterVideoInfo
     * stays the one read from the intent and heads the still download list.
     */
    private VMISVideoInfo mCurVideoInfo;
    private VMISRelateDataEntity mRelateDataEntity;

    private VMISVideoInfo mEnterVideoInfo;          /// activity传入的videoInfo，，切换视频时也应该记录其传入的数据

    private FSAdRequest mAdRequest;                 /// 详情广告请求
    /**
     * Reused for every ad delivery: cleared, then filled with one wrapper per delivered ad.
     */
    List<FSAdVMISEntity> mAdsVMIS = new ArrayList<>();  /// 给vmis数据解析的广告实体

    private SharePopupWindow mSharePopupWindow;     /// 分享popupwindow
    private DownloadPopupWindow mDownloadPopupWindow;    /// 下载的popupwindow

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsPlayerActivity = true;
        finishMainPlaying();
        setContentView(R.layout.activity_video_player);
        // ButterKnife.bind must precede initView, which uses mLoadingView. The modules must exist
        // before setPlayerViewSize, whose screen-mode methods call the comment and related
        // modules. getDataFromIntent comes last, because its loadData fills those modules.
        ButterKnife.bind(this);
        initView();
        initModule();
        setPlayerViewSize();
        setListener();
        getDataFromIntent(getIntent());
        registerLocalBroadCastReceiver();
        // Paired with delObserver in onDestroy.
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A publish panel that was open when the screen paused is shown again, and a share popup
        // still open is dismissed.
        if (mCommentModule != null && mCommentModule.isPublishModuleShow()) {
            mCommentModule.showPublishCommentModule();
        }
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }

        // Audio focus is requested again on every resume, not only once at create.
        FSPlayUtil.requestAudioFocus(this);

        FSLogcat.d(TAG, "VideoPlayActiviity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FSLogcat.d(TAG, "VideoPlayActiviity onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Created in initModule, so it is not null once onCreate has run.
        mVideoRelateModule.onDestroy();

        FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        FSShare.getInstance().detachWXAPI();
        // Each request subscriber is unsubscribed only if its load ran; the ad request is
        // destroyed and dropped.
        if (mRelateSubscriber != null) {
            mRelateSubscriber.unsubscribe();
        }
        if (mDetailSubscriber != null) {
            mDetailSubscriber.unsubscribe();
        }
        if (mCommentSubscriber != null) {
            mCommentSubscriber.unsubscribe();
        }
        if (mVideoInfoSubscriber != null) {
            mVideoInfoSubscriber.unsubscribe();
        }
        if(mAdRequest != null){
            mAdRequest.destroy();
            mAdRequest = null;
        }
    }

    // 停止主页面播放
    private void finishMainPlaying() {
        // Posts a FinishPlayEvent of type stop_item_play on the default EventBus; it reaches
        // whatever subscribers are registered at that moment.
        FinishPlayEvent event = new FinishPlayEvent();
        event.eventType = "stop_item_play";
        EventBus.getDefault().post(event);
    }

    private void initView() {
        // The player starts at the small-screen size, and the loading view stays up until a
        // detail, info or related response hides it.
        mPlayerView = (FSPlayView) findViewById(R.id.media_player_view);
        mPlayRootViewWidth = FSMediaScreen.mWidth;
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
        mLoadingView.show(VPlusLoadingView.Type.LOADING);
    }

    protected void setPlayerViewSize() {
        // Landscape goes straight to full screen and clears isComeFromComment; portrait uses the
        // small player; any other orientation value changes neither.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isComeFromComment = false;
            setPlayerFullScreen();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPlayerSmallScreen();
        }
    }

    private void initModule() {
        mToolbarModule = new ToolbarModule(this);
        mInfomationModule = new InfomationModule(this);
        mVideoRelateModule = new VideoRelateModule(this);
        mCommentModule = new CommentModule(this);
    }

    private void setListener() {
        // 分享按钮
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click, after the share URL is derived from the
                // current video and stored on it; its width is the screen width and its height the
                // root view's.
                String share = DataUtil.getShareUrl(mCurVideoInfo);
                mCurVideoInfo.setShare(share);
                mSharePopupWindow = new SharePopupWindow(VideoPlayActivity.this, FSScreen.getScreenWidth(VideoPlayActivity.this), mView.getHeight(),
                        mCurVideoInfo, FSShareView.ShareViewPlaceType.MEDIA_INNER, FSShareResultUtils.getShareResultListener());
                mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                mSharePopupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            }
        });

        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                // When mIsLian is set only the per-video part is reloaded, leaving related data as
                // is; afterwards playback restarts if a video is known and the player is not
                // already playing.
                if (mIsLian) {
                    loadPartData();
                }else {
                    loadData();
                }

                if (mCurVideoInfo != null && !mPlayerView.isPlaying()) {
                    playData(mCurVideoInfo, mPlayerBackGround);
                }

            }

            @Override
            public void option() {

            }
        });

        // 下载按钮
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Download needs both the resolution list and the current resolution; until
                // playback has supplied them, a toast is shown instead.
                if (mPlayData.resolutions != null && mPlayData.curResolution != null) {
                    // A popup already showing is left alone, so repeated clicks do not stack
                    // popups.
                    if(mDownloadPopupWindow == null || !mDownloadPopupWindow.isShowing()){
                        // The popup fills the area below the player: root height minus player
                        // height.
                        mDownloadPopupWindow = new DownloadPopupWindow(VideoPlayActivity.this, mView.getWidth(), mView.getHeight() - mPlayerView.getHeight());
                        // With no related videos the list holds only the entry video, at position
                        // mCurPosition + 1; for example, -1 becomes 0. If there is no entry video,
                        // nothing is shown.
                        if(mRelateDataEntity == null || mRelateDataEntity.getData() == null || mRelateDataEntity.getData().size() == 0){
                            if(mEnterVideoInfo != null){
                                List<VMISVideoInfo> videos = new ArrayList<>();
                                videos.add(0, mEnterVideoInfo);
                                mDownloadPopupWindow.show(mPlayData.resolutions, videos, mPlayData.curResolution, mCurPosition + 1);
                                mDownloadPopupWindow.showAsDropDown(mPlayerView);
                            }
                        }else{
                            // Only the first block is used. In the still layout the entry video is
                            // put before the block's videos and ads are removed, moving the play
                            // position down for each ad at or before it.
                            if (mRelateDataEntity.getData().get(0).getBlock_style().equals("still")) {
                                List<VMISVideoInfo> videos = new ArrayList<>();
                                videos.add(0, mEnterVideoInfo);
                                videos.addAll(mRelateDataEntity.getData().get(0).getVideos());
                                int playPosition = mCurPosition + 1;
                                // Example: block [A, ad, B] gives [entry, A, ad, B]. With
                                // mCurPosition 2 (B), playPosition starts at 3, and the ad at
                                // index 2 lowers it to 2. The i-- then rechecks the item that
                                // moved into that index, leaving [entry, A, B] with B at 2.
                                for (int i = 0; i < videos.size(); i++) {
                                    if (videos.get(i) instanceof FSAdVMISEntity) {
                                        if (playPosition >= i) {
                                            playPosition--;
                                        }
                                        videos.remove(i--);
                                    }
                                }
                                mDownloadPopupWindow.show(mPlayData.resolutions, videos, mPlayData.curResolution, playPosition);
                            } else {
                                // Other block styles show the block's videos unchanged and use
                                // mCurPosition directly.
                                mDownloadPopupWindow.show(mPlayData.resolutions, mRelateDataEntity.getData().get(0).getVideos(), mPlayData.curResolution, mCurPosition);
                            }
                            mDownloadPopupWindow.showAsDropDown(mPlayerView);
                        }
                    }
                } else {
                    ToastUtil.show(VideoPlayActivity.this, R.string.can_not_download_when_video_loading);
                }

            }
        });
    }

    /**
     * Related data first, then the toolbar, detail and comment part; loadPartData alone is used
     * when switching videos.
     */
    private void loadData() {
        loadRelateData();
        loadPartData();
    }

    private void loadPartData() {
        // The modules are handed the current video before its data is requested.
        mToolbarModule.setmCurVideoInfo(mCurVideoInfo);
        mCommentModule.setmCurVideoInfo(mCurVideoInfo);

        // 设置赞的状态
        PersonLike like = FSDB.instance().getPersonLikeAPI().getLikeById(mCurVideoInfo.getMis_vid());
        if (like != null) {
            mToolbarModule.setPraiseState(true);
            mPlayData.info.setPraised(true);
        } else {
            mToolbarModule.setPraiseState(false);
            mPlayData.info.setPraised(false);
        }

        // 设置收藏的状态
        MyCollection collection = FSDB.instance().getMyCollectionAPI().getMyCollection(mCurVideoInfo.getMis_vid(), mCurVideoInfo.getTitle());
        if (collection != null) {
            mToolbarModule.setCollectState(true);
        } else {
            mToolbarModule.setCollectState(false);
        }

        // An empty or null mis_vid falls back to the video_id lookup; otherwise the detail lookup
        // by mis_vid is used.
        if (TextUtils.isEmpty(mCurVideoInfo.getMis_vid())) {
            loadVideoInfo();
        } else {
            loadVideoDetail();
        }
        // 从评论页面过来没必要再加载评论列表
        if (!isComeFromComment) {
            loadCommentData();
        }
    }

    private void loadVideoDetail() {
        // Any earlier detail subscriber is unsubscribed before the new one is made.
        if (mDetailSubscriber != null) {
            mDetailSubscriber.unsubscribe();
        }
        mDetailSubscriber = new FSSubscriber<VMISVideoDetailEntity>(){

            @Override
            public void onSuccess(VMISVideoDetailEntity entity) {
                // A null entity leaves every view as it was, including the loading view.
                if (entity == null) {
                    return;
                }
                // A non-numeric playnum or likenum jumps to the catch below, so only the toolbar
                // counts are not shown.
                mCurVideoInfo.setPlaynum(entity.getPlaynum().equals("") ? "" : entity.getPlaynum());
                try {
                    mInfomationModule.show(entity.getTitle(), entity.getDesc(), entity.getTag());
                    mLoadingView.show(VPlusLoadingView.Type.GONE);
                    mCommentModule.setCommentNumView(entity.getComment_num());
                    mToolbarModule.show(Integer.parseInt(entity.getPlaynum()), Integer.parseInt(entity.getLikenum()));

                } catch (Exception ex) {
                    FSLogcat.e(TAG, "loadData getVideoDetail error:" + ex.getMessage());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // getErrorCode returning 1 selects the no-data state, and anything else the
                // no-network state; either way the toolbar shows zero counts and the information
                // block is emptied.
                if (DataUtil.getErrorCode(e) == 1) {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                } else {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                }
                mToolbarModule.show(0, 0);
                mInfomationModule.show("", "", null);
            }
        };
        VMIS.instance().getVideoDetail(mCurVideoInfo.getMis_vid(), mDetailSubscriber);
    }

    // 非VMIS接口提供video_id 获取视频信息
    private void loadVideoInfo() {
        if (mVideoInfoSubscriber != null) {
            mVideoInfoSubscriber.unsubscribe();
        }
        mVideoInfoSubscriber = new FSSubscriber<VideoInfoEntity>() {
            @Override
            public void onSuccess(VideoInfoEntity entity) {
                if (entity == null) {
                    return;
                }
                // Here the toolbar is filled first, so an exception from it skips the information
                // block, the hiding of the loading view and the comment count.
                try {
                    mToolbarModule.show(entity.getPlaynum(), entity.getLikenum());
                    mInfomationModule.show(entity.getTitle(), entity.getDesc(), entity.getTag());
                    mLoadingView.show(VPlusLoadingView.Type.GONE);
                    mCommentModule.setCommentNumView(entity.getComment_num());
                } catch (Exception ex) {
                    FSLogcat.e(TAG, "loadData loadVideoInfo error:" + ex.getMessage());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (DataUtil.getErrorCode(e) == 1) {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                } else {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                }
                mToolbarModule.show(0, 0);
                mInfomationModule.show("", "", null);
            }
        };
        VMIS.instance().getVideoInfo(mCurVideoInfo.getVideo_id(), mVideoInfoSubscriber);
    }

    private void loadRelateData() {
        // An empty uid is sent when no user is logged in.
        String uid = "";
        if (FSUser.getInstance().isLogin()) {
            uid = FSUser.getInstance().getUserInfo().getUser_id();
        }
        mRelateSubscriber = new FSSubscriber<VMISRelateDataEntity>() {
            @Override
            public void onSuccess(VMISRelateDataEntity entity) {
                // Null or empty data is handled like a failure: related data is cleared, the
                // module shows nothing and the player's relation button is hidden; the loading
                // view is left as it is.
                if(entity == null || entity.getData() == null || entity.getData().size() == 0){
                    mRelateDataEntity = null;
                    mVideoRelateModule.show(null);
                    mPlayerView.showRelationBtn(false);
                }else{
                    mRelateDataEntity = entity;
                    mVideoRelateModule.show(entity);
                    mLoadingView.show(VPlusLoadingView.Type.GONE);

                    // Ads are requested only once related data is stored, since delivery splices
                    // them into it.
                    requestAd();
                    // Comments that loadPartData skipped for a visit from the comment screen are
                    // loaded here.
                    if (isComeFromComment) {
                        loadCommentData();
                    }
                    // The player's relation list is the first block's videos; a slide block also
                    // resets its position to 0.
                    mPlayData.relationVideos = entity.getData().get(0).getVideos();
                    if(entity.getData().get(0).getBlock_style().equals("slide")){
                        mPlayData.curPosition = 0;
                    }
                    mPlayerView.showRelationBtn(true);
                }

            }

            @Override
            public void onFailed(Throwable e) {
                mRelateDataEntity = null;
                mVideoRelateModule.show(null);
                mPlayerView.showRelationBtn(false);
            }
        };

        VMIS.instance().getRelateData(uid, mCurVideoInfo.getVideo_id(), mCurVideoInfo.getMis_vid(), mCurVideoInfo.getTopic_id(), mRelateSubscriber);
    }

    private void loadCommentData() {
        String uid = "";
        if (FSUser.getInstance().isLogin()) {
            uid = FSUser.getInstance().getUserInfo().getUser_id();
        }
        // isComeFromComment is passed as it stands at callback time, and is cleared after a
        // non-null result or a failure; a null result keeps it set.
        mCommentSubscriber = new FSSubscriber<VMISCommentEntity>() {
            @Override
            public void onSuccess(VMISCommentEntity entity) {
                if (entity == null) {
                    mCommentModule.show(null, isComeFromComment);
                } else {
                    mCommentModule.show(entity, isComeFromComment);
                    isComeFromComment = false;
                }
            }

            @Override
            public void onFailed(Throwable e) {
                mCommentModule.show(null, isComeFromComment);
                isComeFromComment = false;
            }
        };
        // mis_vid is preferred; when it is empty, video_id and the matching type name are sent
        // instead.
        String id = mCurVideoInfo.getMis_vid();
        String id_type = "mis_vid";
        if (TextUtils.isEmpty(mCurVideoInfo.getMis_vid())) {
            id = mCurVideoInfo.getVideo_id();
            id_type = "video_id";
        }

        VMIS.instance().getCommentData(uid, "1", id_type, id, mCommentSubscriber);
    }

    private void requestAd(){
        //请求视频详情广告
        if(TextUtils.equals("aphone_v_smart", FSAppType.getName())) {
            Map<String, String> datas = new HashMap<>();
            // A video template sends video_id as vid and the channel as vtype; a media template
            // sends it as videoid and the channel as mtype. Unused keys are sent as empty strings,
            // and any other template sends an empty map.
            if (TextUtils.equals(mCurVideoInfo.getTemplate(), VMISVideoInfo.Template.VIDEO.name)) {
                datas.put("vid", mCurVideoInfo.getVideo_id());
                datas.put("videoid", "");
                if (!TextUtils.isEmpty(mCurVideoInfo.getChannelId())) {
                    datas.put("vtype", mCurVideoInfo.getChannelId());
                }else{
                    datas.put("vtype", "");
                }
                datas.put("mtype", "");
            } else if (TextUtils.equals(mCurVideoInfo.getTemplate(), VMISVideoInfo.Template.MEDIA.name)) {
                datas.put("vid", "");
                datas.put("videoid", mCurVideoInfo.getVideo_id());
                datas.put("vtype", "");
                if (!TextUtils.isEmpty(mCurVideoInfo.getChannelId())) {
                    datas.put("mtype", mCurVideoInfo.getChannelId());
                }else{
                    datas.put("mtype", "");
                }
            }

            // The earlier request is destroyed before the field is replaced.
            if (mAdRequest != null) {
                mAdRequest.destroy();
            }
            mAdRequest = FSAd.getInstance().newRequest(FSAdSpot.APE_PPV, new FSAdLoadListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onError(int state, int reason) {

                }

                @Override
                public void onDeliver(List<FSAdEntity.AD> ads) {
                    // Ads already spliced into related data are removed before the new ones are
                    // inserted, so a second delivery does not leave two sets in the list.
                    mAdsVMIS.clear();
                    for (FSAdEntity.AD ad : ads) {
                        mAdsVMIS.add(new FSAdVMISEntity(ad));
                    }
                    if(mVideoRelateModule != null){
                        mVideoRelateModule.insertVideoAD(mAdsVMIS);
                    }
                    removeADFromRelateData();
                    insertAD2RelateData(mAdsVMIS);
                }

                @Override
                public void onComplete() {

                }
            }, datas);
            mAdRequest.request();
        }
    }

    /**
     * Takes every ad wrapper out of the still blocks. When the still layout is playing an item
     * after an ad's slot, mPlayData.curPosition is lowered by one; mCurPosition itself is not
     * changed.
     */
    private void removeADFromRelateData(){
        if(mRelateDataEntity == null){
            return;
        }
        for(VMISRelateDataEntity.Block block: mRelateDataEntity.getData()){
            if (block.getBlock_style().equals("still") && block.getVideos() != null && block.getVideos().size() > 0) {
                for(int i = 0; i< block.getVideos().size(); i++){
                    if(block.getVideos().get(i) instanceof FSAdVMISEntity){
                        // Example: an ad at location 3 sits at index 2, so with mCurPosition 4 the
                        // player's position drops by one. The i-- after removal rechecks the item
                        // that moved into index i.
                        if(mVideoRelateModule.getmCurrentPlayType().equals("still") && mCurPosition > ((FSAdVMISEntity)(block.getVideos().get(i))).getAd().getLocation() - 1){
                            mPlayData.curPosition -= 1;
                        }
                        block.getVideos().remove(i--);
                    }
                }
            }
        }
    }

    private void insertAD2RelateData(List<FSAdVMISEntity> ads){
        if(mRelateDataEntity != null){
            // Only still blocks that already hold videos receive ads. They are inserted in
            // delivery order, each index clamped against the list's size at that moment.
            for(VMISRelateDataEntity.Block block: mRelateDataEntity.getData()){
                if (block.getBlock_style().equals("still") && block.getVideos() != null && block.getVideos().size() > 0) {
                    for(FSAdVMISEntity entity: ads){
                        // Inserts at location - 1 (the end when past it), as removed above. Example: location
                        // 3 is index 2, and with mCurPosition 2 or more, mPlayData.curPosition
                        // moves up by one.
                        block.getVideos().add(Math.min(entity.getAd().getLocation() - 1, block.getVideos().size()), entity);
                        if(mVideoRelateModule.getmCurrentPlayType().equals("still") && mCurPosition >= entity.getAd().getLocation() - 1){
                            mPlayData.curPosition += 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * 传入播放的数据
     *
     * @param ctx     appCtx
     * @param info    视频的数据
     * @param background 背景百高斯drawable
     */
    public static void start(Context ctx, VMISVideoInfo info, CommonFragment.FragmentType fragmentType, Drawable background) {
        // Stores the background and fragment type in static fields before launching. A
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. The slide
        // transition applies only to an Activity caller, and a page view named play is reported
        // after each launch.
        Intent intent = new Intent(ctx, VideoPlayActivity.class);
        intent.putExtra(VIDEO_INFO, info);
        mPlayerBackGround = background;
        mFragmentType = fragmentType;
        if (!Activity.class.isInstance(ctx)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ctx.startActivity(intent);

        if(ctx instanceof Activity){
            ((Activity)ctx).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        }
        new FSPageReporter().reportPage("play", "", FSVPlusApp.mFSVPlusApp);
    }

    /**
     * 传入播放的数据
     *
     * @param ctx  appCtx
     * @param info 视频的数据
     */
    public static void start(Context ctx, VMISVideoInfo info) {
        // Same launch without a background or fragment type, so the static background from an
        // earlier four-argument call stays in use.
        Intent intent = new Intent(ctx, VideoPlayActivity.class);
        intent.putExtra(VIDEO_INFO, info);
        if (!Activity.class.isInstance(ctx)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);

        if(ctx instanceof Activity){
            ((Activity)ctx).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        }

        new FSPageReporter().reportPage("play", "", FSVPlusApp.mFSVPlusApp);
    }

    private void getDataFromIntent(Intent intent) {
        if (intent != null) {
            // A missing video ends the activity at once; otherwise it becomes both the entry and
            // the current video, starts playing with the static background, and all data is
            // loaded.
            mCurVideoInfo = (VMISVideoInfo) intent.getSerializableExtra(VIDEO_INFO);
            if(mCurVideoInfo == null){
                finish();
                return;
            }
            mEnterVideoInfo = mCurVideoInfo;
            playData(mCurVideoInfo, mPlayerBackGround);
            loadData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            try {
                mIsNewIntent = true;
                mCurPosition = -1;
                mPlayData.curPosition = -1;
                mIsLian = false;
                mPlayerView.setIsPause(false);
                if(mVideoRelateModule != null){
                    mVideoRelateModule.clearADList();
                }
                getDataFromIntent(intent);
                mCommentModule.setPlayNext(false);
                if(mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()){
                    mDownloadPopupWindow.dismiss();
                }
            } catch (Exception e) {
                FSLogcat.e(TAG, "onNewIntent", e);
            }
        }
    }

    public void setmCurVideoInfo(VMISVideoInfo curVideoInfo, int curPosition, boolean isLian){

        // Selecting the video that is already playing is ignored.
        if(TextUtils.equals(curVideoInfo.getMis_vid(), mCurVideoInfo.getMis_vid()) && TextUtils.equals(curVideoInfo.getVideo_id(), mCurVideoInfo.getVideo_id())){
            return;
        }
        // Unlike the first load, playback starts without a background and related data is kept;
        // only the part data and ads are fetched again, and both position fields are set
        // afterwards.
        mIsLian = isLian;

        mCurVideoInfo = curVideoInfo;
        playData(mCurVideoInfo, null);
        loadPartData();
        requestAd();
        mCurPosition = curPosition;
        mPlayData.curPosition = curPosition;
        // An open relation popup is moved to the same position.
        if(mRelationPopupWindow != null && mRelationPopupWindow.isShowing()){
            mRelationPopupWindow.setCurPosition(curPosition);
        }
    }

    @Override
    protected void setPlayerFullScreen() {
        // Full screen hides what belongs to the portrait layout: comment bar, publish panel, share
        // popup, blur view and download popup.
        super.setPlayerFullScreen();
        mCommentBottomView.setVisibility(View.GONE);
        mCommentModule.hidePublishCommentModule();
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        mBlurView.setVisibility(View.GONE);
        if(mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()){
            mDownloadPopupWindow.dismiss();
        }
    }

    @Override
    protected void setPlayerSmallScreen() {
        super.setPlayerSmallScreen();
        mCommentBottomView.setVisibility(View.VISIBLE);

        // The player's layout params and surface go back to the small-screen width and height.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlayerView.getLayoutParams();
        params.width = FSMediaScreen.mWidth;
        params.height = FSMediaScreen.mSmallHeight;
        mPlayerView.setSurfaceViewSize(BaseViewControl.ScreenMode.SMALL, FSMediaScreen.mWidth, FSMediaScreen.mSmallHeight);

        mBlurView.setVisibility(View.VISIBLE);
        mIsFullScreen = false;

        // Moves the related list to the playing item. A slide block scrolls to it. In a still
        // block, an item beyond the shown count first expands the list, then scrolls to item
        // mCurPosition - 1 one second later. An index in range is scrolled to at once, and -1
        // scrolls nothing.
        if(mVideoRelateModule.getmCurrentPlayType().equals("slide")){
            mVideoRelateModule.slideToPlayPosition(mCurPosition);
        }else if(mVideoRelateModule.getmCurrentPlayType().equals("still")){
            if(mCurPosition >= mVideoRelateModule.getVideosCount()){
                mVideoRelateModule.clickShowMoreView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCommentModule.scrollTo(mVideoRelateModule.getScrollLocation(mCurPosition - 1));
                    }
                }, 1000);
            }else if(mCurPosition >= 0 && mCurPosition < mVideoRelateModule.getVideosCount()){
                mCommentModule.scrollTo(mVideoRelateModule.getScrollLocation(mCurPosition));
            }
            mVideoRelateModule.stillToPlayPosition(mCurPosition);
        }

        if(mRelationPopupWindow != null && mRelationPopupWindow.isShowing()){
            mRelationPopupWindow.dismiss();
        }
    }

    @Override
    protected void playNext() {
        mCommentModule.setPlayNext(true);
        if(mRelationPopupWindow != null && mRelationPopupWindow.isShowing()){
            mRelationPopupWindow.dismiss();
        }
        if(mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()){
            mDownloadPopupWindow.dismiss();
        }

        if (mRelateDataEntity != null && mRelateDataEntity.getData() != null && mRelateDataEntity.getData().size() > 0) {
            // mCurPosition is raised first and lowered again below when no matching block holds
            // that index, so a failed advance keeps the old value and shows play done.
            mCurPosition++;
            VMISVideoInfo video;
            for (VMISRelateDataEntity.Block block : mRelateDataEntity.getData()) {
                if (block.getBlock_style().equals(mVideoRelateModule.getmCurrentPlayType())) {
                    if (mVideoRelateModule.getmCurrentPlayType().equals("slide")) {
                        if (mCurPosition < block.getVideos().size()) {
                            mVideoRelateModule.slideToPlayPosition(mCurPosition);
                            video = block.getVideos().get(mCurPosition);
                            setmCurVideoInfo(video, mCurPosition, true);
                            if(mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()){
                                mDownloadPopupWindow.setPlayPosition(mCurPosition);
                            }
                            return;
                        }
                    } else if (mVideoRelateModule.getmCurrentPlayType().equals("still")) {
                        if (mCurPosition < block.getVideos().size()) {
                            video = block.getVideos().get(mCurPosition);
                            // 跳过插入的广告
                            if(video instanceof FSAdVMISEntity){
                                // Ads are skipped forward. Example: in block [A, ad, B], position
                                // 0 moves to 1 (ad), then 2 (B). In block [A, ad], the skip
                                // reaches 2, equal to the size, so mCurPosition returns to next -
                                // 1, which is 0, and play done is shown.
                                int next = mCurPosition;
                                while(video instanceof FSAdVMISEntity){
                                    mCurPosition++;
                                    // only ads are left: play done
                                    if (mCurPosition == block.getVideos().size()) {
                                        mCurPosition = next - 1;
                                        mPlayerView.showPlayDone();
                                        return;
                                    }
                                    video = block.getVideos().get(mCurPosition);
                                }
                            }
                            // Same scroll rule as the small-screen case, but without the delay
                            // after expanding.
                            if (mCurPosition >= mVideoRelateModule.getVideosCount()) {
                                mVideoRelateModule.clickShowMoreView();
                                mCommentModule.scrollTo(mVideoRelateModule.getScrollLocation(mCurPosition - 1));
                            } else {
                                mCommentModule.scrollTo(mVideoRelateModule.getScrollLocation(mCurPosition));
                            }
                            mVideoRelateModule.stillToPlayPosition(mCurPosition);
                            setmCurVideoInfo(video, mCurPosition, true);
                            if(mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()){
                                mDownloadPopupWindow.setPlayPosition(mCurPosition + 1);
                            }
                            return;
                        }
                    }
                }
            }
            mCurPosition--;
        }
        mPlayerView.showPlayDone();
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first, then closes an open reply popup, and only then finishes.
        if (mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL) {
            setPortraitMode();
        } else if(mCommentModule.isReplyPopWindowShow()){
            mCommentModule.hideReplyPopWindow();
        } else {
            finish();
        }
    }

    @Subscribe
    public void handleEvent(CommonFragment.EntityEvent event) {
        if (event == null) {
            return;
        }

        if (event.entity != null) {
            mToolbarModule.onPraiseClick();
        }
    }

    /**
     * Sets only mCurPosition; mPlayData.curPosition is left unchanged.
     */
    public void setCurPosition(int position){
        mCurPosition = position;
    }

    public int getCurPosition(){
        return mCurPosition;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result 1 replays the current video and sets mIsTopicReturn. Request
        // code 101 with result 1 publishes a comment if the publish panel is still open. Other
        // codes and results are ignored.
        switch (requestCode) {
            case 1:
                if(resultCode == 1){// 专题播放完成
                    if(mCurVideoInfo != null){
                        mIsTopicReturn = true;
                        replayData(mCurVideoInfo);
                    }
                }
                break;
            case 101:
                if (resultCode == 1) {
                    if (mCommentModule.isPublishModuleShow()) {
                        mCommentModule.publishComment();
                    }
                }
                break;
        }

    }

    /**
     * Only lost connectivity is acted on: the hint is shown, then hidden 8000 ms later through the
     * view's own message queue. Each loss posts its own hide, and regaining the connection does
     * not hide it sooner.
     */
    private FSNetObserver mFsNetObserver = new FSNetObserver() {
        @Override
        public void notify(FSNetObserver.NetAction fsNetAction) {
            if (!fsNetAction.isAvailable()) {
                mWlanHintLayout.setVisibility(View.VISIBLE);
                mWlanHintLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWlanHintLayout.setVisibility(View.GONE);
                    }
                }, 8000);
            }
        }
    };

}
