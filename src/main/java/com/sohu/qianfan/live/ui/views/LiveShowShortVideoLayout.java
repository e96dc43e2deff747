/*
 * Shows a horizontal strip of the anchor's short videos in the live room after a show ends, and
 * reports which ones are seen and clicked. refresh asks LiveApi for the finish data. A non-empty
 * video list replaces the shared videos list, drops the cached playList and redraws the strip. An
 * empty list or a failed request hides the layout and passes recommended anchors, or null, to the
 * LiveShowRecordListener. Cover clicks build the play list from videos on first use and open
 * ShortVideoActivity, and each attached item posts its vid to batch reporter channel 9, whose
 * results dataListener sends as one stat.
 */
package com.sohu.qianfan.live.ui.views;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.LiveShortVideoBean;
import com.sohu.qianfan.bean.RandomAnchorBean;
import app.live.controller.LiveDataManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.space.ui.SpaceActivity;
import app.util2.StringUtils;
import com.sohu.qianfan.utils.LiveApi;

import app.stat.PlayParams;
import app.stat.StatReporter;
import com.sohu.qianfan.actionhook.ExposureTracker;
import app.batch.ListCallback;
import app.batch.StringPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播间短视频布局
 */

@NBSInstrumented
public class LiveShowShortVideoLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Horizontal list that shows at most two entries of videos, as capped by getItemCount.
     */
    private RecyclerView radioList;
    private TextView gotoSpaceView;
    private RadioAdapter adapter;
    private LiveDataManager liveDataManager;
    /**
     * Play list handed to ShortVideoActivity; built from videos on the first cover click and set
     * back to null whenever new videos arrive, so the next click rebuilds it.
     */
    private ArrayList<ShortVideoPlayBean> playList;
    private LiveShowRecordListener recordListener;
    /**
     * Backs both the adapter and the exposure listener; handleFinish clears and refills it in
     * place, so the adapter keeps reading the same list instance.
     */
    private List<LiveShortVideoBean> videos = new ArrayList<>();


    public LiveShowShortVideoLayout(Context context) {
        this(context, null);
    }

    public LiveShowShortVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowShortVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // liveDataManager must be set before refresh, since getNetData reads the anchor uid and
        // room id from it.
        initLiveData();
    }

    private void initViews() {
        radioList = (RecyclerView) findViewById(R.id.radio_list);
        gotoSpaceView = (TextView) findViewById(R.id.goto_space);
        gotoSpaceView.setOnClickListener(this);
        adapter = new RadioAdapter();
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        radioList.setLayoutManager(lm);
        radioList.setAdapter(adapter);
        // Registers dataListener for channel 9 with 1000L; the attach listener below posts into
        // this channel and onDetachedFromWindow drops the registration.
        app.batch.StatReporter.getInstance().register(9, 1000L, dataListener);
        radioList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                try {
                    // Maps the attached child back to its index in videos; if the position is
                    // NO_POSITION (-1) or out of range, videos.get throws, the catch absorbs it
                    // and nothing is posted for that child.
                    int pos = radioList.getChildAdapterPosition(view);
                    LiveShortVideoBean shortVideoBean = videos.get(pos);
                    app.batch.StatReporter.getInstance().post(9, StringPair.ofKey(shortVideoBean.vid));
                } catch (Exception e) {
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }

    private ListCallback<StringPair> dataListener = new ListCallback<StringPair>() {
        @Override
        public void onResult(int state, List<StringPair> items) {
            // Combines the pairs collected for channel 9 through StringUtils.joinWith with "7"
            // into the position string sent with stat 102073, so one report can cover several
            // exposed videos.
            String posId = StringUtils.joinWith(items, "7");
            StatReporter.sendSvideo(102073,
                    PlayParams.buildParams("111", null, null, null, null), posId);
        }
    };


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the channel 9 registration made in initViews, so dataListener receives no more
        // results.
        app.batch.StatReporter.getInstance().unregister(9);
    }

    private void initLiveData() {
        liveDataManager = LiveDataManager.getInstance();
    }

    public void refresh() {
        getNetData();
    }

    private void notifyAnchors(List<RandomAnchorBean> anchors) {
        if (recordListener != null) {
            recordListener.onAnchorsLoaded(anchors);
        }
    }

    /**
     * Requests the finish videos for the current anchor uid and room id; the callback decides
     * between showing this strip and handing recommended anchors to the listener.
     */
    private void getNetData() {
        LiveApi.getLiveFinishVideos(liveDataManager.getAnchorUid(), liveDataManager.getRoomId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) throws Exception {
                // The cast assumes the response was parsed into a LiveFinishModel; any other type
                // throws ClassCastException out of onSuccess.
                LiveShortVideoBean.LiveFinishModel finishModel = (LiveShortVideoBean.LiveFinishModel) obj;
                handleFinish(finishModel);
            }

            public void handleFinish(LiveShortVideoBean.LiveFinishModel finishModel) throws Exception {
                // A null or empty video list counts as no short videos, and the anchors branch
                // below runs instead.
                if (finishModel.videos != null && !finishModel.videos.isEmpty()) {
                    if (recordListener != null) {
                        // The listener is told before the list is replaced, matching its contract
                        // of being called when short videos were found.
                        recordListener.onReset();
                    }
                    setVisibility(View.VISIBLE);
                    videos.clear();
                    videos.addAll(finishModel.videos);
                    // Invalidates the cached play list so the next cover click rebuilds it from
                    // the new videos.
                    playList = null;
                    adapter.notifyDataSetChanged();
                    // The adapter shows at most two items, so the space entry appears only with
                    // two or more videos; with a single video it is INVISIBLE and keeps its layout
                    // space.
                    if (finishModel.videos.size() < 2) {
                        gotoSpaceView.setVisibility(INVISIBLE);
                    } else {
                        gotoSpaceView.setVisibility(VISIBLE);
                    }
                } else {
                    // finishModel.anchors is passed on unchanged, so the listener may also receive
                    // null or an empty list from this branch.
                    notifyAnchors(finishModel.anchors);
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                setVisibility(View.GONE);
                // null tells the listener the request failed, as its javadoc states.
                notifyAnchors(null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.goto_space:
                StatReporter.sendSvideo(102075, PlayParams.buildParams("111", null, null,
                        null, null));
                // Opens the space page for the anchor uid held by the LiveDataManager singleton at
                // click time.
                SpaceActivity.startByUid(getContext(), LiveDataManager.getInstance().getAnchorUid());
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public class RadioAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_radio, parent, false);
            return new RadioViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RadioViewHolder radioHolder = (RadioViewHolder) holder;
            // position is below getItemCount, which never exceeds videos.size(), so this lookup
            // stays in range while the list is unchanged.
            final LiveShortVideoBean video = videos.get(position);
            radioHolder.likeView.setText(video.zan);
            radioHolder.contentView.setText(video.content);
            if (!TextUtils.isEmpty(video.cover)) {
                radioHolder.coverView.setImageURI(Uri.parse(video.cover));
            }
            radioHolder.coverView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The play list covers every entry of videos, not only the two shown; e.g.
                    // with five videos and a tap on the second item, the player gets all five with
                    // start index 1.
                    if (playList == null) {
                        playList = new ArrayList<>();
                        for (LiveShortVideoBean bean : videos) {
                            ShortVideoPlayBean shortVideo = new ShortVideoPlayBean
                                    (bean.type == 2 ? 1 : bean.type, LiveDataManager.getInstance().getAnchorUid(),
                                            bean.vid, bean.cover);
                            playList.add(shortVideo);
                        }
                    }
                    // Re-reads the item from videos at click time using the position captured when
                    // the holder was bound.
                    LiveShortVideoBean video = videos.get(position);
                    // getContext() must be an Activity for this cast; the "7" source tag matches
                    // the one sent with stat 102007 below.
                    ShortVideoActivity.startWithList((Activity) getContext(), playList, position, "7");
                    Map<String, String> statParam = PlayParams.buildParamsNoMid("0", video.vid, "qf", "");
                    // Replaces any mid entry from buildParamsNoMid with 111.
                    statParam.put("mid", String.valueOf(111));

                    StatReporter.sendSvideo(102007, statParam, "7");
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the strip at two items: zero or one video shows that many, and three or more
            // show two.
            return videos.size() < 2 ? videos.size() : 2;
        }

        /**
         * 曝光统计
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Reports exposure for each holder as it attaches, under this adapter's class name, id
            // 7 and the holder's adapter position.
            ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
        }


        private class RadioViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView coverView; //封面
            TextView likeView; // 赞数
            TextView contentView; // 内容

            public RadioViewHolder(View itemView) {
                super(itemView);
                coverView = (SimpleDraweeView) itemView.findViewById(R.id.show_video_cover);
                likeView = (TextView) itemView.findViewById(R.id.show_video_like);
                contentView = (TextView) itemView.findViewById(R.id.show_video_content);
            }
        }

    }

    /**
     * Lets the owner of this layout choose between the video strip and anchor recommendations
     * after each refresh.
     */
    public interface LiveShowRecordListener {

        /**
         * 获取到短视频时回调
         */
        public void onReset();

        /**
         * 没有短视频时回调推荐主播
         *
         * @param anchors 请求失败时为null
         */
        public void onAnchorsLoaded(List<RandomAnchorBean> anchors);
    }

    public void setOnLiveShowRecordListener(LiveShowRecordListener listener) {
        this.recordListener = listener;
    }
}
