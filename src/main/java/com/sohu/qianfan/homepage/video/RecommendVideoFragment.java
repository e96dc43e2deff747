/*
 * Shows the recommended short-video feed as a two-column staggered grid and links it to the
 * full-screen player. Each loaded page is parsed from JSON. buildPlayList turns the non-ad items
 * into player entries and records in positionMap which adapter position each play-list index came
 * from. A tap on a video opens ShortVideoActivity with that play list and registers this fragment
 * with VideoDispatcher under its hashCode. onItemChanged and onItemDeleted then use positionMap to
 * scroll, load more or remove the matching grid item, while scroll and attach listeners add video
 * preloading and exposure statistics.
 */
package com.sohu.qianfan.homepage.video;

import app.stat.PlayParams;
import app.stat.StatReporter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.NetStatusUtil;
import app.util.UserPrefs;
import com.sohu.qianfan.base.videocache.VideoPreloader;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.HomeVideoBean;
import app.live2.RoomLauncher;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.VideoDispatcher;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.shortvideo.ranking.ShortVideoRankingActivity;
import com.sohu.qianfan.ui.activity.AskDetailActivity;
import com.sohu.qianfan.ui.activity.ChallengeActivity;
import app.util2.BitmapCache;
import com.sohu.qianfan.utils.VideoConfigManager;
import com.sohu.qianfan.utils.DeviceApi;
import app.util2.DebounceGuard;

import app.log.qf.Logger;
import app.batch.StringPair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@NBSInstrumented
public class RecommendVideoFragment extends BaseVideoFragment<HomeVideoBean> implements VideoDispatcher.PositionListener {

    private final String logTag = "RecommendVideoFragment";

    /**
     * Set by onItemChanged while the player is in front, so that onResume redraws the grid once on
     * return.
     */
    private boolean needsRefresh;
    /**
     * Maps a play-list index (ads skipped) to an adapter position (ads counted). buildPlayList
     * fills it only when no target bean is given.
     */
    private SparseIntArray positionMap = new SparseIntArray();
    private VideoConfigManager configManager;
    /**
     * Gap between grid items in pixels. It is split between the item decoration and the negative
     * margins set in initView.
     */
    private int itemSpacing;

    /**
     * The tab is stored under VIDEO_TAB in the arguments, which the fragment manager keeps when it
     * recreates the fragment.
     */
    public static RecommendVideoFragment newInstance(VideoPagerTabAdapter.VideoTab tab) {
        RecommendVideoFragment fragment = new RecommendVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEO_TAB", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.px_6);
        configManager = VideoConfigManager.getInstance();
    }


    @Override
    protected BaseQuickAdapter createAdapter() {
        return new RecommendVideoAdapter(dataList);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public void scrollToPosition(int position) {
                // An offset of 0 puts the target item at the top of the list rather than just
                // bringing it on screen, and onItemChanged relies on this to line the grid up with
                // the player.
                super.scrollToPositionWithOffset(position, 0);
            }
        };
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 0;
                // Each item gets half the gap on both sides and the full gap below. With
                // itemSpacing 6 that is 3 px left, 3 px right and 6 px bottom, so neighbouring
                // columns sit 6 px apart, and integer halving drops an odd pixel.
                outRect.left = itemSpacing / 2;
                outRect.right = itemSpacing / 2;
                outRect.bottom = itemSpacing;
            }
        };
    }

    @Override
    protected void loadPage(int page, int pageSize) {
        // The page argument is not passed on; the request sends pageSize and a fixed 20, and the
        // answer arrives through dataCallback.
        DeviceApi.getRecommendVideoList(pageSize, 20, dataCallback);
    }

    @Override
    public List<HomeVideoBean> parseItems(String response) throws JSONException {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<HomeVideoBean>>() {}.getType();
        // gson is always a Gson, so the NBSGsonInstrumentation branch is the one taken; both
        // branches read a JSON array into a HomeVideoBean list.
        return (List) (!(gson instanceof Gson) ? gson.fromJson(response, listType)
                : NBSGsonInstrumentation.fromJson(gson, response, listType));
    }

    @Override
    protected void onPageLoaded(List<HomeVideoBean> items) {
        // On the first page only positionMap is rebuilt, because buildPlayList clears it. Later
        // pages also build player entries for the new items and send them to VideoDispatcher under
        // this fragment's hashCode.
        if (pageIndex == 1) {
            findPlayIndex(null, items, null);
        } else if (items != null) {
            ArrayList<ShortVideoPlayBean> playList = new ArrayList<>();
            findPlayIndex(null, items, playList);
            VideoDispatcher.getInstance().dispatchDataAdded(hashCode(), playList);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Preloading runs only once scrolling stops. It covers each on-screen item of view
                // type 0 whose view carries its bean under video_perload_id, provided there is a
                // network, VideoConfigManager has preload on, and the bean has an MP4 URL.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    for (int i = 0; i < RecommendVideoFragment.this.recyclerView.getChildCount(); i++) {
                        View childView = RecommendVideoFragment.this.recyclerView.getChildAt(i);
                        if (RecommendVideoFragment.this.recyclerView.getChildViewHolder(childView) == null)
                            continue;
                        BaseViewHolder baseViewHolder = (BaseViewHolder) RecommendVideoFragment.this.recyclerView.getChildViewHolder(childView);
                        if (baseViewHolder.getItemViewType() == 0) {
                            HomeVideoBean bean = (HomeVideoBean) baseViewHolder.itemView.getTag(R.id.video_perload_id);
                            if (bean != null && NetStatusUtil.getNetType(getContext()) != NetStatusUtil.NetType.NONE && configManager.isPreload() && !TextUtils.isEmpty(bean.getMp4PlayUrl())) {
                                VideoPreloader.preload(bean.getVid(), bean.getMp4PlayUrl());
                            }
                        }
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeVideoBean bean = (HomeVideoBean) adapter.getItem(position);
                if (bean == null)
                    return;
                List<HomeVideoBean> dataList = adapter.getData();
                // Question types 0 to 2 are playable videos and type 3 is an ad card dispatched on
                // adType; any other type does nothing.
                switch (bean.getQuestionType()) {
                    case 0:
                    case 1:
                    case 2:
                        if (DebounceGuard.isDebounced(view, 1000L)) return;
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_recomvideo_cover);
                        Bitmap shareIcon = null;
                        // The cover bitmap is put in BitmapCache, keyed by the cover URL, only
                        // when the cell's image is a BitmapDrawable.
                        if (imageView != null && imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable) {
                            shareIcon = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        }
                        if (shareIcon != null) {
                            BitmapCache.getInstance().put(bean.getCover(), shareIcon);
                        }
                        ArrayList<ShortVideoPlayBean> playList = new ArrayList<>();
                        // The index counts only non-ad items, so it is the tapped video's place in
                        // playList: for data [video, ad, video], tapping the last cell gives 1.
                        int index = findPlayIndex(bean, dataList, playList);
                        int instanceCode = RecommendVideoFragment.this.hashCode();
                        ShortVideoActivity.startWithFrom(getActivity(), playList, index, instanceCode, "1");
                        // Uses the same hashCode that was passed to the player, so position
                        // reports under that code reach onItemChanged and onItemDeleted here.
                        VideoDispatcher.getInstance().bindPositionListener(instanceCode, RecommendVideoFragment.this);
                        String aid = "" + bean.getTime();
                        String vid = bean.getVid();
                        String questionId = bean.getQuestionId();
                        String questionType = bean.getQuestionType() + "";
                        // The publish time is sent as aid, and an empty pn falls back to qf.
                        StatReporter.sendSvideo(102007, PlayParams.buildParamsNoMid(aid, vid, questionId, questionType), "1", TextUtils.isEmpty(bean.getPn()) ? "qf" : bean.getPn());
                        break;
                    case 3:
                        switch (bean.getAdType()) {
                            case 0:
                                // An empty roomId returns before the 102006 report below.
                                if (TextUtils.isEmpty(bean.getRoomId()))
                                    return;
                                String roomId = bean.getRoomId().trim();
                                if (roomId.startsWith("roomid://")) {
                                    RoomLauncher.launchDefault(roomId.replace("roomid://", ""), getContext());
                                } else {
                                    QFWebViewConfig webViewConfig = new QFWebViewConfig();
                                    webViewConfig.params.put("uid", UserPrefs.getUserId());
                                    QFWebViewActivity.openUrlWithConfig(getContext(), roomId, webViewConfig);
                                }
                                break;
                            case 1:
                                AskDetailActivity.start(getContext(), bean.getQuestionId());
                                break;
                            case 2:
                                ChallengeActivity.start(getContext(), bean.getQuestionId());
                                break;
                            case 3:
                                StatReporter.reportSvideo(102076);
                                ShortVideoRankingActivity.start(getActivity());
                                break;
                        }
                        // Sent for every ad tap that gets past the roomId check, including adType
                        // values with no case.
                        StatReporter.reportSvideo(102006, bean.getNickName());
                        break;
                }
            }
        });
        //监听视频进入/滑出屏幕
        attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (!isUserVisible) return;//非当前用户可见时不处理
                int index = recyclerView.getChildAdapterPosition(view);//item 的索引
                if (index < 0) {
                    return;
                }
                HomeVideoBean bean = adapter.getItem(index);//对应的数据
                // Ad cards are not counted.
                if (bean == null || bean.getQuestionType() == 3) {
                    return;
                }
                // Event 1 is posted at once and event 2 is scheduled 1000 ms later. Detaching
                // cancels event 2, so it goes out only for items that stay attached for at least
                // one second.
                app.batch.StatReporter.getInstance().post(1, StringPair.of(bean.getVid(), bean.getPn()));
                app.batch.StatReporter.getInstance().dispatch(2, StringPair.of(bean.getVid(), bean.getPn()), 1000L);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Detach is handled even while the fragment is not user-visible, so a pending
                // event 2 is still cancelled.
                int index = recyclerView.getChildAdapterPosition(view);//item 的索引
                if (index < 0) {
                    return;
                }
                HomeVideoBean bean = adapter.getItem(index);//对应的数据
                if (bean == null || bean.getQuestionType() == 3) {
                    return;
                }
                app.batch.StatReporter.getInstance().cancelDelayed(2, StringPair.of(bean.getVid(), bean.getPn()));
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    private boolean isNearEnd(int position) {
        // True for the last three items: with 20 items, positions 17, 18 and 19 qualify.
        return position >= adapter.getData().size() - 3;
    }


    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // Negative margins of half the gap cancel the outer half-gaps added by the item
        // decoration, so the outer columns sit flush with the container.
        int marginH = -(itemSpacing / 2);
        params.setMargins(marginH, 0, marginH, 0);
        recyclerView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws only if the player moved while this fragment was away and the fragment is shown;
        // the flag is cleared either way.
        if (needsRefresh && isUserVisible && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        needsRefresh = false;
    }

    @Override
    public void onItemChanged(int positionInList) {
        // positionInList is a play-list index, and -1 means positionMap holds no entry for it.
        Integer rawPosition = positionMap.get(positionInList, -1);
        if (rawPosition < 0) return;
        Logger.e(logTag, "play position=" + positionInList + " rawPosition=" + rawPosition);
        // Loading more as the player nears the grid's last three items lets new videos reach the
        // player through onPageLoaded.
        if (hasMore && isNearEnd(rawPosition)) {
            Logger.e(logTag, "onLoadMoreRequested()");
            onLoadMoreRequested();
        }
        // Scrolls the grid to the item now playing and marks it for a redraw in onResume.
        if (adapter.getItemCount() > rawPosition) {
            recyclerView.scrollToPosition(rawPosition);
            needsRefresh = true;
        }
    }

    @Override
    public void onItemDeleted(int positionInList) {
        Integer rawPosition = positionMap.get(positionInList, -1);
        if (rawPosition < 0) return;
        // Removal shifts all later adapter positions, so the whole map is rebuilt from the current
        // data as page 1.
        adapter.remove(rawPosition);
        buildPlayList(1, null, adapter.getData(), null);
    }

    private int findPlayIndex(HomeVideoBean targetBean, List<HomeVideoBean> dataList, ArrayList<ShortVideoPlayBean> playList) {
        return buildPlayList(pageIndex, targetBean, dataList, playList);
    }

    /**
     * @param pageIndex  page
     * @param targetBean 指定的 bean, 返回 playIndex
     * @param dataList   传入播放的列表
     * @param playList   （可选）传出播放列表
     * @return 如果有传入 targetBean, 返回该视频在 playList 中的位置
     */
    private int buildPlayList(int pageIndex, HomeVideoBean targetBean, List<HomeVideoBean> dataList, ArrayList<ShortVideoPlayBean> playList) {
        // Null data returns -1 without touching positionMap.
        if (dataList == null) {
            return -1;
        }
        int offset = 0;
        // Page 1 clears the map; later pages extend it, placing new items after the adapter's
        // current size. With 10 items already in the adapter, a new page [video, video] maps to 10
        // and 11.
        if (pageIndex == 1) {
            positionMap.clear();
        } else {
            offset = adapter.getData().size();
        }
        int playIndex = -1;//目标视频在列表中的位置
        ShortVideoPlayBean videoPlayBean;
        List<HomeVideoBean> items = dataList;
        int size = items.size();
        int type;
        for (int i = 0; i < size; i++) {
            HomeVideoBean bean = items.get(i);
            // Ads get neither a player entry nor a map key, which keeps map keys in step with
            // play-list indexes.
            if (bean.getQuestionType() == 3) {
                //广告
                continue;
            }
            if (playList != null) {
                // Question types 1 and 2 play as type 1; all others play as type 0.
                type = (bean.getQuestionType() == 1 || bean.getQuestionType() == 2) ? 1 : 0;
                videoPlayBean = new ShortVideoPlayBean(type, bean.getUid(), bean.getVid(), bean.getCover());
                videoPlayBean.mp4PlayUrl = bean.getMp4PlayUrl();
                videoPlayBean.m3u8PlayUrl = bean.getM3u8PlayUrl();
                playList.add(videoPlayBean);
                // Matched by identity, so the target must be an element of dataList itself.
                if (bean == targetBean) {
                    playIndex = playList.size() - 1;
                }
            }
            if (targetBean == null) {//仅在数据更新时记录位置映射
                int positionInList = offset + i;
                // Keys run 0, 1, 2 and so on via positionMap.size(), while values count ads: page
                // 1 data [video, ad, video] gives 0→0 and 1→2.
                positionMap.put(positionMap.size(), positionInList);
            }
        }
        return playIndex;
    }
}
