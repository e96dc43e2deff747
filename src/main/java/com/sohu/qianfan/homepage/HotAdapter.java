/*
 * Binds a mixed home-page list in which each ItemBean's type picks one of six bindings: a banner
 * carousel, a vertical news carousel with a ranking entry, a horizontal label strip, two kinds of
 * anchor cards and an activity card. init registers the layout for each type and a span lookup, so
 * some types take a full grid row and others take half. Anchor and activity cards share the
 * helpers setCoverColor, loadCover, setLiveIcon and setMarks. The offset and positions fields, set
 * from outside, shift the reported click positions and the cover color cycle. A single news
 * carousel controller is reused across rebinds and released when the adapter is detached.
 */
package com.sohu.qianfan.homepage;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.image.ConfigHolder;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import app.runtime.Event;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.verticalvp.VerticalAdLayout;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.HomeActivitiesBean;
import com.sohu.qianfan.bean.HomeHeadlineAnchorBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.bean.HomePageLabelBean;
import com.sohu.qianfan.bean.ItemBean;
import com.sohu.qianfan.modules.mylabel.LabelBean;
import com.sohu.qianfan.focus.LabelLiveActivity;
import app.live2.RoomLauncher;
import app.live.control.StreamUrlParser;
import com.sohu.qianfan.ui.activity.AllTagsActivity;
import com.sohu.qianfan.ui.fragment.RankingListFragment;
import news.NewsCarouselController;
import com.sohu.qianfan.utils.BannerGlideImageLoader;
import com.sohu.qianfan.utils.CountFormatUtil;
import app.util2.UrlRouter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;


import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends BaseQianfanAdapter {
    /**
     * Four cover background colors, filled once in init and picked cyclically by setCoverColor, so
     * the list is never empty when the modulo runs.
     */
    private List<Integer> colors = new ArrayList<>();
    /**
     * One controller shared by every type-4 row, created on the first bind and reattached on later
     * ones, then released in onDetachedFromRecyclerView.
     */
    private NewsCarouselController verticalAdHelper;
    private BaseFragment fragment;
    private int itemWidth;
    /**
     * Subtracted from the adapter position when anchor clicks are reported, so the reported order
     * can skip rows that were inserted above.
     */
    private int offset;
    /**
     * Adapter positions of extra inserted items; setCoverColor only reads the last entry, as the
     * point after which the color cycle starts again.
     */
    private List<Integer> positions;

    public HotAdapter(@Nullable List data) {
        super(data);
        // Runs in the constructor so the type delegate and span lookup exist before the first
        // bind.
        init();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        dispatchItem(helper, (ItemBean) item);
    }

    protected void init() {
        colors.add(Color.parseColor("#eee8c8"));
        colors.add(Color.parseColor("#efc8c9"));
        colors.add(Color.parseColor("#f0deca"));
        colors.add(Color.parseColor("#efd4c9"));

        // Maps each entity to its layout by its own type field; the cast means every element of
        // the data list must be an ItemBean.
        setMultiTypeDelegate(new MultiTypeDelegate() {
            @Override
            protected int getItemType(Object entity) {
                return typeOf((ItemBean) entity);
            }

            protected int typeOf(ItemBean item) {
                return item.getType();
            }
        });
        getMultiTypeDelegate().registerItemType(5, R.layout.item_hot_banner);
        getMultiTypeDelegate().registerItemType(4, R.layout.item_hot_news);
        getMultiTypeDelegate().registerItemType(1, R.layout.item_hot_label_list);
        getMultiTypeDelegate().registerItemType(3, R.layout.item_hot_anchor);
        // Types 2 and 3 share one layout and differ only in how bindAnchor and bindHeadlineAnchor
        // fill it.
        getMultiTypeDelegate().registerItemType(2, R.layout.item_hot_anchor);
        getMultiTypeDelegate().registerItemType(6, R.layout.item_hot_wawa_machine);

        setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // The position is used directly as an index into mData, so the lookup assumes grid
                // positions line up with data indices.
                ItemBean itemBean = (ItemBean) mData.get(position);
                // Half-width by default (types 2, 3 and 6, and any unregistered type), full width
                // for types 1, 4 and 5; with 4 spans that is 2 versus 4, and with an odd count of
                // 3, integer division gives 1 versus 3.
                int spanSize = gridLayoutManager.getSpanCount() / 2;
                switch (itemBean.getType()) {
                    case 1:
                    case 4:
                    case 5:
                        spanSize = gridLayoutManager.getSpanCount();
                        break;
                }
                return spanSize;
            }
        });
    }

    /**
     * Must be set before binding, because each anchor click position is computed and captured at
     * bind time.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stopping, releasing and clearing the field make the next type-4 bind build a fresh
        // controller instead of reusing a released one.
        if (verticalAdHelper != null) {
            verticalAdHelper.stopAutoScroll();
            verticalAdHelper.release();
            verticalAdHelper = null;
        }
    }

    protected void dispatchItem(BaseViewHolder helper, ItemBean item) {
        // Computed only while still zero, so it is fixed by the first bind: for example, a 1080 px
        // screen with px_10 resolving to 10 gives (1080 − 10) / 2 = 535.
        if (itemWidth == 0) {
            itemWidth = (int) ((DeviceInfo.getInstance().getScreenWidth() -
                    mContext.getResources().getDimensionPixelOffset(R.dimen.px_10)) / 2.0f);
        }

        // Types outside 1–6 fall through and bind nothing.
        switch (item.getType()) {
            case 1:
                bindLabelList(helper, item);
                break;
            case 2:
                bindAnchor(helper, item);
                break;
            case 3:
                bindHeadlineAnchor(helper, item);
                break;
            case 4:
                bindVerticalAd(helper, item);
                break;
            case 5:
                bindBanner(helper, item);
                break;
            case 6:
                bindWawaMachine(helper, item);
                break;
        }
    }


    private void bindBanner(BaseViewHolder helper, ItemBean item) {
        // The cast assumes the value of a type-5 item is a list of BannerBean.
        final List<BannerBean> banners = (List<BannerBean>) item.getValue();
        Banner banner = (Banner) helper.getView(R.id.banner);
        // 设置图片加载器
        banner.setImages(banners)
                .setImageLoader(new BannerGlideImageLoader())
                .setIndicatorGravity(7)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        onBannerClick(banners, position);
                    }
                }).start();
    }

    private void onBannerClick(List<BannerBean> banners, int position) {
        BannerBean banner = banners.get(position);
        // The position is reported 1-based, so a click on the first slide sends "1".
        StatReporter.report(100001, 100, "" + (position + 1));//Banner位点击
        UrlRouter.openUrl(mContext, banner.getLinkUrl());
    }

    private void bindVerticalAd(BaseViewHolder helper, ItemBean item) {
        VerticalAdLayout verticalPager = (VerticalAdLayout) helper.getView(R.id.vertical_pager);
        // If the row is rebound into a different view holder, the existing controller is moved to
        // the new layout instead of a second one being created.
        if (verticalAdHelper == null) {
            verticalAdHelper = new NewsCarouselController(mContext, verticalPager);
        } else {
            verticalAdHelper.attachAdLayout(verticalPager);
        }
        // The news list is replaced on every bind, so the carousel always shows the current item's
        // value.
        verticalAdHelper.setNews((List) item.getValue());

        View ranks = helper.getView(R.id.ranks);
        // The ranks view is looked up and null-checked before a listener is attached.
        if (ranks != null) {
            ranks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trace enter and exit calls bracket the handler body; every click handler
                    // in this adapter follows the same pattern.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Bundle b = new Bundle();
                    // Opens the ranking screen at its first tab (view index 0).
                    b.putInt("KEY_INIT_VIEW_INDEX", 0);
                    QFFragmentActivity.launchSupportFragmentWithArgs(mContext, QianFanContext.getContext().getString(R.string.rank), RankingListFragment.class, b);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

    }

    private void bindLabelList(BaseViewHolder helper, ItemBean item) {
        final List<HomePageLabelBean> labels = (List<HomePageLabelBean>) item.getValue();
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
        // Full setup happens only when no adapter is set yet; later binds just swap data, so the
        // decoration below is never added twice to a reused strip.
        if (recyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            HotLabelAdapter labelAdapter = new HotLabelAdapter(labels);
            labelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads from the adapter's current data rather than the captured labels,
                    // because the listener is set only once while setNewData later replaces the
                    // list.
                    HomePageLabelBean label = (HomePageLabelBean) adapter.getData().get(position);
                    switch (label.getTagId()) {
                        case -99999://全部标签
                            AllTagsActivity.startWithContext(mContext);
                            break;
                        case -100:
                            // Needs setFragment to have been called first; otherwise fragment is
                            // null here.
                            fragment.postEvent(new Event(4099));
                            break;
                        default:
                            // The reported strip position is 1-based.
                            StatReporter.reportAttach("home|channel", String.valueOf(position + 1), StatsParams.getInstance());// 首页频道标签点击  （参数 频道标签位置）

                            LabelBean tb = new LabelBean(label.getTagId(), label.getTagName(), 3, 3);
                            // The cast requires the adapter's context to be an Activity.
                            LabelLiveActivity.startFromActivity((Activity) mContext, tb);
                            break;
                    }
                }
            });
            recyclerView.setAdapter(labelAdapter);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                private int topOffset = mContext.getResources().getDimensionPixelOffset(R.dimen.px_26);
                private int leftOffset = mContext.getResources().getDimensionPixelOffset(R.dimen.px_34);
                private int rightOffset = mContext.getResources().getDimensionPixelOffset(R.dimen.px_65);


                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    // Only the first label gets the left inset; every label gets the top and right
                    // insets.
                    if (pos == 0) {
                        outRect.left = leftOffset;
                    }
                    outRect.top = topOffset;
                    outRect.right = rightOffset;
                }
            });
        } else {
            ((BaseQuickAdapter) recyclerView.getAdapter()).setNewData(labels);
        }
    }

    private void bindHeadlineAnchor(BaseViewHolder helper, ItemBean item) {
        final HomeHeadlineAnchorBean anchor = (HomeHeadlineAnchorBean) item.getValue();
        ImageView coverView = (ImageView) helper.getView(R.id.cover);
        // The color is drawn as a background under the cover image, for example while the image is
        // loading or when there is no URL.
        setCoverColor(coverView, helper.getAdapterPosition());
        loadCover(coverView, anchor.getPic51());
        ImageView liveIcon = (ImageView) helper.getView(R.id.live_mark);
        setLiveIcon(anchor.getCharge(), anchor.getLive(), anchor.getMic(), anchor.getPush(), liveIcon);
        // A topFlag of 1 makes the headline mark win over every other mark in setMarks.
        setMarks(1, anchor.getBirthday(), anchor.getPenqi(), anchor.getPk(), anchor.getGameIcon(), anchor.getWeeklyStar(), helper);
        helper.setText(R.id.name, anchor.getNickname());
        // The captured click order: with adapter position 5, one header and an offset of 2, the
        // reported value is 5 − 1 − 2 + 1 = 3.
        final int clickFeedbackPos = helper.getAdapterPosition() - getHeaderLayoutCount() - offset + 1;
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                RoomLauncher.launchDefault(anchor.getRoomid(), mContext);
                reportRoomClick(anchor.getRoomid(), clickFeedbackPos, 100034);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        TextView fansView = (TextView) helper.getView(R.id.fans);
        // The focus count is turned into a string because setFansCount parses a string.
        setFansCount(anchor.getFocus() + "", fansView);
        // A live anchor's room is registered with StreamUrlParser, and the suffix appended to the
        // formatted count depends on the live state.
        if (anchor.getLive() == 1) {
            StreamUrlParser.getInstance().addDefaultRoom(anchor.getRoomid());
            fansView.setText(fansView.getText() + "人");
        } else {
            fansView.setText(fansView.getText() + "关注");
        }
    }

    /**
     * Same card as bindHeadlineAnchor, but a type-2 tag can take the place of the activity and
     * game marks.
     */
    private void bindAnchor(BaseViewHolder helper, ItemBean item) {
        final HomePageAnchorBean anchor = (HomePageAnchorBean) item.getValue();

        ImageView coverView = (ImageView) helper.getView(R.id.cover);
        setCoverColor(coverView, helper.getAdapterPosition());
        loadCover(coverView, anchor.getPic51());
        ImageView liveIcon = (ImageView) helper.getView(R.id.live_mark);
        setLiveIcon(anchor.getCharge(), anchor.getLive(), anchor.getMic(), anchor.getPush(), liveIcon);
        final int clickFeedbackPos = helper.getAdapterPosition() - getHeaderLayoutCount() - offset + 1;

        boolean hasLabelType2 = false;//渠道标签
        // Only the first tag of type 2 is used; the loop stops there, and its name is shown in the
        // channel label view.
        if (anchor.getTags() != null && !anchor.getTags().isEmpty()) {
            for (int i = 0; i < anchor.getTags().size(); i++) {
                HomePageAnchorBean.TagBean tb = anchor.getTags().get(i);
                if (tb.getType() != 2)
                    continue;
                hasLabelType2 = true;
                helper.setVisible(R.id.activity_mark, false);
                helper.setVisible(R.id.game_icon, false);
                helper.setVisible(R.id.channel_label_view, true);
                helper.setText(R.id.channel_label_view, tb.getTagName());
                break;
            }
        }
        // With no type-2 tag, the marks fall back to the normal order with topFlag 0, which also
        // hides the channel label left from a recycled holder.
        if (!hasLabelType2) {
            setMarks(0, anchor.getBirthday(), anchor.getPenqi(), anchor.getPk(), anchor.getGameIcon(), anchor.getWeeklyStar(), helper);
        }

        helper.setText(R.id.name, anchor.getName());
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                RoomLauncher.launchDefault(anchor.getRoomid(), mContext);
                reportRoomClick(anchor.getRoomid(), clickFeedbackPos, 100034);//首页推荐位点击 （参数：roomid,orderid ）
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        TextView fansView = (TextView) helper.getView(R.id.fans);
        // This bean's focus value is passed straight through as a string.
        setFansCount(anchor.getFocus(), fansView);
        if (anchor.getLive() == 1) {
            StreamUrlParser.getInstance().addDefaultRoom(anchor.getRoomid());
            fansView.setText(fansView.getText() + "人");
        } else {
            fansView.setText(fansView.getText() + "关注");
        }
    }

    private void bindWawaMachine(BaseViewHolder helper, ItemBean item) {
        final HomeActivitiesBean bean = (HomeActivitiesBean) item.getValue();
        ImageView coverView = (ImageView) helper.getView(R.id.cover);
        setCoverColor(coverView, helper.getAdapterPosition());
        final String linkUrl = bean.getLinkUrl();
        loadCover(coverView, bean.getPicUrl());
        // Each optional view is null-checked before use.
        if (helper.getView(R.id.wawa_mark_layout) !=null) {
            // The corner mark is shown only for a non-empty link containing the dolls-catcher
            // scheme, and it is hidden in every other case, so a recycled holder never keeps a
            // stale mark.
            if (!TextUtils.isEmpty(linkUrl)) {
                if (linkUrl.trim().contains("qfcommon://dollsCatcher")) {//抓娃娃协议型接
                    helper.setVisible(R.id.wawa_mark_layout, true);//角标
                } else {
                    helper.setVisible(R.id.wawa_mark_layout, false);//角标
                }
            } else {
                helper.setVisible(R.id.wawa_mark_layout, false);//角标
            }
        }
        if (helper.getView(R.id.play_num_view) != null) {
            // The play count is shown as the number of players followed by a fixed suffix.
            helper.setText(R.id.play_num_view, bean.getNum() + "人在玩");//娃娃机游戏人数
        }
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                UrlRouter.openUrl(mContext, linkUrl);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    /**
     * Sends roomid and orderid as a JSON parameter string, and returns the builder to its pool
     * after serializing.
     */
    private void reportRoomClick(String roomId, int orderid, int eventId) {
        StatReporter.report(eventId, 100, StatReporter.ParamBuilder.obtain()
                .put("roomid", roomId)
                .put("orderid", orderid)
                .toJsonAndRecycle());
    }

    /**
     * 展示主播标签
     */
    private void bindAnchorLabels(BaseViewHolder helper, final List<HomePageAnchorBean.TagBean> tags) {
        RecyclerView anchorLabelList = (RecyclerView) helper.getView(R.id.anchor_label_list);
        if (tags == null || tags.isEmpty()) {
            anchorLabelList.setVisibility(View.GONE);
            return;
        }
        final List<HomePageAnchorBean.TagBean> tags2 = new ArrayList<>();
        tags2.add(tags.get(0));

        anchorLabelList.setVisibility(View.VISIBLE);
        HotAnchorLabelAdapter adapter;
        if (anchorLabelList.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            anchorLabelList.setLayoutManager(layoutManager);
            adapter = new HotAnchorLabelAdapter(tags2);
            anchorLabelList.setAdapter(adapter);
            anchorLabelList.addItemDecoration(new RecyclerView.ItemDecoration() {
                private int rightOffset = mContext.getResources().getDimensionPixelOffset(R.dimen.px_10);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos == 0) {
                        outRect.right = rightOffset;
                    }
                }
            });
        } else {
            adapter = (HotAnchorLabelAdapter) anchorLabelList.getAdapter();
            adapter.setNewData(tags2);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomePageAnchorBean.TagBean tb = tags2.get(position);
                LabelBean labelBean = new LabelBean(tb.getId(), tb.getTagName(), 3, 3);

                LabelLiveActivity.startFromActivity((Activity) mContext, labelBean);
                StatReporter.reportAttach("home|covertag", String.valueOf(labelBean.getId()), StatsParams.getInstance());// 首页封面上标签点击
            }
        });
    }

    /**
     * 封面角标
     *
     * @param charge //付费0否1是
     * @param live // 直播0否1是
     * @param mic // 麦上0否1是
     * @param push //推流设备，2、3为手机直播
     */
    private void setLiveIcon(int charge, int live, int mic, int push, ImageView liveIcon) {
        //角标
        if (charge == 1) {
            // A charged room is checked first, so it gets the charge icon whatever the live, mic
            // and push values are.
            liveIcon.setImageResource(R.drawable.ic_live_charge);
        } else if (live == 1 && mic == 1) {
            if (push == 2 || push == 3) {
                liveIcon.setImageResource(R.drawable.ic_live_lianmai_phone); // 手机连麦
            } else {
                liveIcon.setImageResource(R.drawable.ic_live_lianmai_pc);    // pc连麦
            }
        } else if (live == 1 && (push == 2 || push == 3)) {
            liveIcon.setImageResource(R.drawable.ic_live_phone);             // 手机直播
        } else if (live == 1) {
            liveIcon.setImageResource(R.drawable.ic_live_pc);                // pc直播
        } else {
            // Clearing the drawable for offline anchors keeps a recycled holder from showing the
            // previous anchor's icon.
            liveIcon.setImageDrawable(null);
        }
    }

    /**
     * 主播标签展示逻辑（标签置顶 > 生日 > 二创 > 战斗 > 游戏 > 周星 > 空
     */
    private void setMarks(int topFlag, int birthday, int penqi, int pk, String gameIcon, int weeklyStar, BaseViewHolder helper) {
        // All three mark views are hidden first, because holders are recycled; then only the first
        // matching branch shows one, and if none match, all stay hidden.
        helper.setVisible(R.id.activity_mark, false);
        helper.setVisible(R.id.game_icon, false);
        helper.setVisible(R.id.channel_label_view, false);
        if (topFlag == 1) {
            View view = helper.getView(R.id.activity_mark);
            view.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The top margin is set again on each use, in case the view was laid out with a
            // different margin.
            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.px_10);
            view.setLayoutParams(layoutParams);
            helper.setImageResource(R.id.activity_mark, R.drawable.ic_head_anchor_tips);
        } else if (birthday == 1) {
            View view = helper.getView(R.id.activity_mark);
            view.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.px_10);
            view.setLayoutParams(layoutParams);
            helper.setImageResource(R.id.activity_mark, R.drawable.ic_hot_birthday);
        } else if (penqi == 1) {
            View view = helper.getView(R.id.activity_mark);
            view.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.px_10);
            view.setLayoutParams(layoutParams);
            helper.setImageResource(R.id.activity_mark, R.drawable.ic_home_anchor_penqi);
        } else if (pk == 1) {
            View view = helper.getView(R.id.activity_mark);
            view.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.px_10);
            view.setLayoutParams(layoutParams);
            helper.setImageResource(R.id.activity_mark, R.drawable.ic_home_anchor_pk);
        } else if (!TextUtils.isEmpty(gameIcon)) {
            helper.setVisible(R.id.game_icon, true);
            ConfigHolder.getFreshConfig().displayWithDefaults(gameIcon, ((ImageView) helper.getView(R.id.game_icon)));
        } else if (weeklyStar == 1) {
            View view = helper.getView(R.id.activity_mark);
            view.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.px_10);
            view.setLayoutParams(layoutParams);
            helper.setImageResource(R.id.activity_mark, R.drawable.ic_live_week_star);
        }
    }

    /**
     * 封面背景颜色
     */
    private void setCoverColor(ImageView coverView, int position) {
        // With positions set, the color cycle restarts right after the last inserted position: a
        // last entry of 3 and position 6 give (6 − 3 − 1) % 4 = 2.
        int index = 0;
        if (positions != null && positions.size() > 0) {
            index = (position - positions.get(positions.size() - 1) - 1) % colors.size();//展示添加的多余item,减去
        } else {
            index = position % colors.size();
        }
        // Positions at or before the last inserted one give a negative remainder, for example (2 −
        // 3 − 1) % 4 = −2, so no background is set for them.
        if (index >= 0 && index < colors.size())
            coverView.setBackgroundColor(colors.get(index));
    }

    private void setFansCount(String focus, TextView tv) {
        // Focus must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        int fansCount = Integer.parseInt(focus);
        // At one million or more, the padding between the drawable and the text shrinks from 12 to
        // 6, leaving more room for the text.
        if (fansCount >= 10000 * 100) {//超过1百万
            tv.setCompoundDrawablePadding(6);
        } else {
            tv.setCompoundDrawablePadding(12);
        }
        tv.setText(CountFormatUtil.format(fansCount));
    }

    private void loadCover(ImageView coverView, String pic51) {
        // A null or empty URL skips the load entirely.
        if (!TextUtils.isEmpty(pic51)) {
            ConfigHolder.getFreshConfig().setCenterCrop(true).setRadius(11)
                    .displayWithDefaults(pic51, coverView);
        }
    }

    /**
     * Required before any click on the label strip's −100 entry, which posts an event through this
     * fragment.
     */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Read on every cover bind, so changing it changes the colors of rows bound afterwards.
     */
    public void setPositions(List<Integer> positions) {
        this.positions = positions;
    }
}
