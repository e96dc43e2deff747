/*
 * Shows up to two of the anchor's short videos in a horizontal strip, loaded on each refresh by a
 * request keyed on the room's anchor uid and room id. An empty or failed result hides the strip
 * and forwards the response's anchors (null on failure) to the LiveShowRecordListener. A non-empty
 * result resets the listener, replaces videos and shows the strip. Each card attached to the
 * window posts its vid to the batch reporter under key 9, whose callback sends the batched
 * exposures; the registration made on inflate is dropped on detach. Tapping a card opens
 * ShortVideoActivity with a play list built from every loaded video, and the space link opens the
 * anchor's space page.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.LiveShortVideoBean;
import com.sohu.qianfan.bean.RandomAnchorBean;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.space.ui.SpaceActivity;

import app.util2.StringUtils;
import com.sohu.qianfan.utils.LiveApi;

import app.batch.StringPair;
import app.batch.ListCallback;

import app.stat.StatReporter;
import app.stat.PlayParams;

import app.live2.RoomInfoManager;

import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveShowShortVideoLayout extends RelativeLayout implements View.OnClickListener {

    public RadioAdapter adapter;
    /**
     * Backing list for the adapter; replaced wholesale by each successful non-empty fetch.
     */
    public List<LiveShortVideoBean> videos = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView gotoSpaceView;

    /**
     * Built lazily on the first card tap from all of videos, and set back to null whenever videos
     * change so it is rebuilt for the new list.
     */
    public ArrayList<ShortVideoPlayBean> playList;
    public LiveShowRecordListener recordListener;
    // 曝光上报回调
    public ListCallback<StringPair> exposureCallback = new ListCallback<StringPair>() {
        @Override
        public void onResult(int event, List<StringPair> data) {
            String joinedString = StringUtils.joinWith(data, "7");
            Map<String, String> param = PlayParams.buildParams("", null, null, null, null);
            StatReporter.sendSvideo(102073, param, joinedString);
        }
    };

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
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are wired here rather than in the constructors because the child views exist only
        // after inflation.
        initViews();
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.radio_list);
        gotoSpaceView = findViewById(R.id.goto_space);
        gotoSpaceView.setOnClickListener(this);

        adapter = new RadioAdapter();
        LinearLayoutManager gm = new LinearLayoutManager(getContext());
        gm.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(gm);
        recyclerView.setAdapter(adapter);

        // 注册曝光上报
        app.batch.StatReporter.getInstance().register(9, 1000L, exposureCallback);
        // Every attach posts the card's vid, including cards that scroll back into view.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // getChildAdapterPosition returns -1 (NO_POSITION) for a view without a position,
                // and videos.get(-1) throws IndexOutOfBoundsException; the catch swallows that and
                // any other error, so no exposure is posted for that card.
                try {
                    int position = recyclerView.getChildAdapterPosition(view);
                    LiveShortVideoBean video = videos.get(position);
                    app.batch.StatReporter.getInstance().
                            post(9, StringPair.ofKey(video.vid));
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }


    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    private void getNetData() {
        // Requests videos for the anchor uid and room id currently held by RoomInfoManager.
        LiveApi.getLiveFinishVideos(getBaseDataService().getAnchorUid(), getBaseDataService().getRoomId2(), new ResponseCallback<LiveShortVideoBean.LiveFinishModel>() {
            @Override
            public void onSuccess(@NonNull LiveShortVideoBean.LiveFinishModel model) throws Exception {
                // Null or empty videos: the anchors from the same response go to the listener and
                // the strip is hidden.
                if (model.videos == null || model.videos.isEmpty()) {
                    notifyRecordAnchors(model.anchors);
                    setVisibility(GONE);
                } else {
                    if (recordListener != null) {
                        recordListener.onRecordReset();
                    }
                    setVisibility(VISIBLE);
                    videos.clear();
                    videos.addAll(model.videos);
                    // Dropping the old play list makes the next tap rebuild it from the new
                    // videos.
                    playList = null;
                    adapter.notifyDataSetChanged();
                    // With fewer than two videos the space link is made INVISIBLE, which keeps its
                    // layout space.
                    if (model.videos.size() < 2) {
                        gotoSpaceView.setVisibility(INVISIBLE);
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                // Any error or failure hides the strip and reports null anchors to the listener.
                super.onErrorOrFail();
                setVisibility(GONE);
                notifyRecordAnchors(null);
            }
        });
    }

    public void refresh() {
        getNetData();
    }

    public final void notifyRecordAnchors(List<RandomAnchorBean> anchors) {
        if (recordListener != null) {
            recordListener.onRecordAnchors(anchors);
        }
    }

    public void setOnLiveShowRecordListener(LiveShowRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public class RadioAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
            final LiveShortVideoBean video = videos.get(position);
            radioViewHolder.likeText.setText(video.zan);
            radioViewHolder.contentText.setText(video.content);
            // Prefers the webp URI when it is non-empty and falls back to the cover; autoplay
            // starts any animation once the image loads.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(TextUtils.isEmpty(video.webp) ? video.cover : video.webp)
                    .setAutoPlayAnimations(true)
                    .build();
            radioViewHolder.cover.setController(controller);
            radioViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list covers all videos, not only the two shown, so its indices match
                    // positions in videos.
                    if (playList == null) {
                        playList = new ArrayList<>();
                        for (LiveShortVideoBean aBean : videos) {
                            // Type 2 is handed to the player as 1; every other type is passed
                            // through unchanged.
                            int type = aBean.type == 2 ? 1 : aBean.type;
                            ShortVideoPlayBean playBean = new ShortVideoPlayBean(type, getBaseDataService().getAnchorUid(), aBean.vid, aBean.cover);
                            playList.add(playBean);
                        }
                    }
                    LiveShortVideoBean aVideo = videos.get(position);
                    // The cast requires the view's context to be an Activity; position is the one
                    // captured when this card was bound.
                    ShortVideoActivity.startWithList((Activity) getContext(), playList, position, "7");
                    Map<String, String> params = PlayParams.buildParamsNoMid("0", aVideo.vid, "", "");
                    // The mid key is filled in explicitly as "111" before event 102007 is sent.
                    params.put("mid", "111");
                    StatReporter.sendSvideo(102007, params, "7");
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_radio, parent, false);
            return new RadioViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Caps the strip at two cards: 5 videos show 2, 1 video shows 1, and an empty list
            // shows none.
            return videos.size() < 2 ? videos.size() : 2;
        }

        public class RadioViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView cover;
            public TextView likeText;
            public TextView contentText;

            public RadioViewHolder(View itemView) {
                super(itemView);
                cover = (SimpleDraweeView) itemView.findViewById(R.id.show_video_cover);
                likeText = (TextView) itemView.findViewById(R.id.show_video_like);
                contentText = (TextView) itemView.findViewById(R.id.show_video_content);

            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goto_space) {
            Map<String, String> params = PlayParams.buildParams("", null, null, null, null);
            StatReporter.sendSvideo(102075, params);
            SpaceActivity.startByUid(getContext(), getBaseDataService().getAnchorUid());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the key-9 registration made in initViews, which only runs on inflate.
        app.batch.StatReporter.getInstance().unregister(9);
    }

    public interface LiveShowRecordListener {
        void onRecordReset();
        void onRecordAnchors(List<RandomAnchorBean> anchors);
    }
}
