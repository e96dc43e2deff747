/*
 * Renders one list that mixes three row kinds, chosen per item by WorthItemBean.getType(). Type 0
 * rows carry an AnchorNewBean, type 1 rows an AnchorOrderBean and type 2 rows an AnchorHotBean;
 * each type is inflated from its own registered layout and filled by its own bind method, called
 * from convert. Type 2 rows nest a horizontal RecyclerView of videos. The cells of that strip
 * share the itemWidth and itemHeight computed once in the constructor, and their clicks are
 * forwarded through videoItemClickListener. Child-view clicks from all rows go to one dispatcher
 * that fans out to every registered listener, because setOnItemChildClickListener is overridden to
 * append instead of replace. updateFocus and notifyOrderChanged update or re-render one matching
 * row after outside state changes, so the bind methods read the latest follow and subscription
 * state.
 */
package com.sohu.qianfan.homepage.fragment.evdevex;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.view.round.RoundRelativeLayout;
import com.sohu.qianfan.homepage.bean.AnchorHotBean;
import com.sohu.qianfan.homepage.bean.AnchorHotVideo;
import com.sohu.qianfan.homepage.bean.AnchorNewBean;
import com.sohu.qianfan.homepage.bean.AnchorOrderBean;
import com.sohu.qianfan.homepage.bean.WorthItemBean;

import app.util2.AppUtils;
import app.util2.ResourceUtils;
import app.util2.TimeUtils;

import app.image.ConfigHolder;

import app.runtime.DeviceInfo;

import app.subscribe.SubscribeHelper;

import app.evdevex.WorthUtils;

import app.ui.widget.CenteredImageSpan;

import com.facebook.drawee.backends.pipeline.Fresco;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WorthAdapter extends BaseQianfanAdapter<WorthItemBean, BaseViewHolder> {

    /**
     * 最大视频数量
     */
    public static final int MAX_VIDEO_COUNT = 6;

    /**
     * 最新
     */
    public static final int TYPE_NEW = 0;
    /**
     * 预约
     */
    public static final int TYPE_ORDER = 1;
    /**
     * 爆料
     */
    public static final int TYPE_HOT = 2;

    /**
     * Created lazily by initChildClickDispatcher on the first registration. It is the only
     * listener handed to the base adapter, and it relays each child click to childClickListeners.
     */
    public BaseQuickAdapter.OnItemChildClickListener childClickDispatcher;
    /**
     * Listeners are called in the order they were added; null is never added, but duplicates are
     * kept.
     */
    public List<BaseQuickAdapter.OnItemChildClickListener> childClickListeners;
    public VideoItemClickListener videoItemClickListener;
    public int screenWidth;// 屏幕宽度
    /**
     * Gap in pixels between neighbouring video cells. It is set once in the constructor, used when
     * sizing the cells and read by the item decoration of every video strip.
     */
    public final int itemSpacing;
    /**
     * Size of each video cell, shared by every nested video adapter so all cells in all strips
     * match.
     */
    public int itemWidth;
    public int itemHeight;

    /**
     * The dispatcher is installed on the first call even when listener is null, so later additions
     * only need to append to the list.
     */
    public void addItemChildClickListener(OnItemChildClickListener listener) {

        if (childClickDispatcher == null) {
            initChildClickDispatcher();
        }

        if (childClickListeners == null) {
            childClickListeners = new ArrayList<>();
        }

        if (listener != null) {
            childClickListeners.add(listener);
        }
    }

    public WorthAdapter() {
        // Layout id 0 is passed because each row's layout comes from the multi-type delegate
        // registered below, keyed by getType().
        super(0);

        MultiTypeDelegate<WorthItemBean> typeDelegate = new MultiTypeDelegate<WorthItemBean>() {
            @Override
            public int getItemType(WorthItemBean o) {
                return o.getType();
            }
        };
        setMultiTypeDelegate(typeDelegate);
        typeDelegate.registerItemType(TYPE_NEW, R.layout.item_fragment_anchornew);
        typeDelegate.registerItemType(TYPE_ORDER, R.layout.item_fragment_anchororder);
        typeDelegate.registerItemType(TYPE_HOT, R.layout.item_fragment_anchorhot);

        screenWidth = DeviceInfo.getInstance().getScreenWidth();
        int newPadding = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_16);
        // px_18 is the same leading offset that the video strip's decoration gives its first cell.
        int orderSum = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_18);
        // 爆料item间距
        itemSpacing = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_6);
        // 一屏显示2.5个视频item，item高度为宽度的3/2
        itemWidth = (int) ((screenWidth - newPadding * 2 - orderSum - itemSpacing * 2) / 2.5f);
        // Width subtracts two outer paddings, the px_18 leading offset and two gaps, then divides
        // by 2.5. For example, if the screen were 1080 px and the three dimensions 16, 18 and 6
        // px, (1080 − 32 − 18 − 12) / 2.5 = 407.2, truncated to 407; the height is then 407 × 3 /
        // 2 = 610.
        itemHeight = itemWidth * 3 / 2;
    }

    @Override
    public void convert(BaseViewHolder helper, WorthItemBean item) {

        // This is the same type the delegate used to pick the layout, so each bind method finds
        // the view ids of its own layout.
        int type = item.getType();
        switch (type) {
            case TYPE_NEW:
                bindNewAnchor(helper, item);
                break;

            case TYPE_ORDER:
                bindOrderAnchor(helper, item);
                break;

            case TYPE_HOT:
                bindHotAnchor(helper, item);
                break;

            // A type other than TYPE_NEW, TYPE_ORDER or TYPE_HOT binds nothing.
            default:
                break;
        }
    }

    /**
     * 显示热门主播
     */
    public final void bindHotAnchor(BaseViewHolder helper, WorthItemBean item) {
        // Nothing is bound or registered when the payload is null or not an AnchorHotBean, so a
        // recycled holder keeps its earlier content.
        if (item.getObject() != null && item.getObject() instanceof AnchorHotBean) {
            AnchorHotBean bean = (AnchorHotBean) item.getObject();
            int index = item.getIndex();
            boolean firstItem = index == 0;
            ImageView ivAvatar = helper.getView(R.id.civ_anchorhot_avatar);
            TextView tvAnchorName = helper.getView(R.id.tv_anchorhot_anchorname);
            TextView tvIntroduce = helper.getView(R.id.tv_anchorhot_introduce);
            TextView tvNextTime = helper.getView(R.id.tv_nextime);
            TextView tvFans = helper.getView(R.id.tv_anchorhot_fans);
            TextView tvFocus = helper.getView(R.id.tv_anchorhot_focus);
            Button tvOrder = helper.getView(R.id.btn_anchorhot_order);
            // Only the row whose getIndex() is 0 shows the tips header.
            helper.getView(R.id.ll_anchorhot_tips).setVisibility(firstItem ? View.VISIBLE : View.GONE);
            ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_evdevex_avatar).displayWithDefaults(bean.getAvatar(), ivAvatar);
            tvAnchorName.setText(bean.getName());
            tvIntroduce.setText(bean.getIntro());
            // The follower count is turned into a string for AppUtils.formatCount, then suffixed
            // with "粉丝".
            tvFans.setText(AppUtils.formatCount(bean.getFocus() + "") + "粉丝");

            // isFocus 1 means followed. In that case the leading space of the text is covered by a
            // centred icon through the span over index 0 to 1. Any other value shows the "+关注"
            // prompt in the darker colour.
            if (bean.getIsFocus() == 1) {
                Drawable drawable = ResourceUtils.getDrawable2(R.drawable.ic_evdevex_like);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                SpannableString spannableString = new SpannableString(" 已关注");
                CenteredImageSpan span = new CenteredImageSpan(drawable);
                spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvFocus.setText(spannableString);
                tvFocus.setTextColor(ContextCompat.getColor(mContext, R.color.common_999999));
            } else {
                tvFocus.setText("+关注");
                tvFocus.setTextColor(ContextCompat.getColor(mContext, R.color.common_333333));
            }
            View orderLayout = helper.getView(R.id.rl_order_layout);
            // Live value 2 shows the reservation block. The separator is hidden when the show time
            // text is empty.
            if (bean.getLive() == 2) {// 预约
                orderLayout.setVisibility(View.VISIBLE);
                tvNextTime.setText(bean.getShowTime());
                View dividingLine = helper.getView(R.id.tv_nextime_tip);
                dividingLine.setVisibility(TextUtils.isEmpty(bean.getShowTime()) ? View.GONE : View.VISIBLE);
                // Without an order title, the lookup title is built from the name by
                // WorthUtils.buildLiveStartNotice, whereas order rows fall back to the plain name.
                // The button is selected and reads "已预约" when SubscribeHelper.isSubscribable
                // returns true for that title and timestamp. The cast requires the adapter's
                // context to be an Activity.
                String title = TextUtils.isEmpty(bean.getOrderTitle()) ? WorthUtils.buildLiveStartNotice(bean.getName()) : bean.getOrderTitle();
                if (SubscribeHelper.isSubscribable((Activity) mContext, title, bean.getShowTimeTs())) {
                    tvOrder.setText("已预约");
                    tvOrder.setSelected(true);
                } else {
                    tvOrder.setText("预约");
                    tvOrder.setSelected(false);
                }
            } else {
                orderLayout.setVisibility(View.GONE);
            }
            RecyclerView recyclerView = helper.getView(R.id.rcv_anchorhot_scroll);
            // Fewer than two videos, or no video list, hides the strip entirely.
            if (bean.getVideo() != null && bean.getVideo().size() >= 2) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.getLayoutParams().height = itemHeight;
                // A recycled row whose RecyclerView already owns a BaseQianfanAdapter only gets
                // new data in the else branch. The layout manager, decoration and click listener
                // are therefore added once per RecyclerView, and offsets are not stacked.
                if (!(recyclerView.getAdapter() instanceof BaseQianfanAdapter)) {// 适配器不存在
                    List<AnchorHotVideo> dataList;
                    // At most MAX_VIDEO_COUNT videos are shown. For example, 8 videos become the
                    // first 6 copied into a new list plus a placeholder with show type 1, 7 cells
                    // in all. Exactly 6 videos are passed as the bean's own list, with no
                    // placeholder.
                    if (bean.getVideo().size() <= MAX_VIDEO_COUNT) {
                        dataList = bean.getVideo();
                    } else {
                        dataList = new ArrayList<>(bean.getVideo().subList(0, MAX_VIDEO_COUNT));
                        AnchorHotVideo video = new AnchorHotVideo();
                        video.setShowType(1);// 更多
                        dataList.add(video);
                    }
                    BaseQianfanAdapter<AnchorHotVideo, BaseViewHolder> adapter = new BaseQianfanAdapter<AnchorHotVideo, BaseViewHolder>(R.layout.item_fragment_anchorhot_video, dataList) {
                        @Override
                        public void convert(BaseViewHolder helper, AnchorHotVideo item) {
                            // Every cell takes the shared size computed in the constructor,
                            // whatever size the inflated layout gives.
                            helper.itemView.getLayoutParams().width = itemWidth;
                            helper.itemView.getLayoutParams().height = itemHeight;

                            View contentView = helper.getView(R.id.rl_video_content);
                            View moreView = helper.getView(R.id.rl_video_more);

                            // Show type 1 marks the "more" placeholder, which shows only the more
                            // view and loads no cover.
                            if (item.getShowType() == 1) {
                                contentView.setVisibility(View.GONE);
                                moreView.setVisibility(View.VISIBLE);
                            } else {
                                contentView.setVisibility(View.VISIBLE);
                                moreView.setVisibility(View.GONE);

                                ImageView cover = helper.getView(R.id.rciv_anchorhot_video_cover);
                                TextView videoTime = helper.getView(R.id.tv_anchorhot_video_time);
                                TextView videoTimeLong = helper.getView(R.id.tv_anchorhot_video_duration);
                                TextView tvTitle = helper.getView(R.id.tv_anchorhot_video_title);
                                // 标题含“直播全程回放”时显示“MM月dd日的回放”和视频时长，否则显示原标题
                                if (!TextUtils.isEmpty(item.getTitle()) && item.getTitle().contains("直播全程回放")) {
                                    tvTitle.setVisibility(View.GONE);
                                    videoTime.setVisibility(View.VISIBLE);
                                    videoTimeLong.setVisibility(View.VISIBLE);
                                    // The date label comes from getCreateTime() with the pattern
                                    // MM月dd日. The duration goes through formatHourMinute only at
                                    // 60 seconds or more, so a 59-second replay shows just the
                                    // date.
                                    videoTime.setText(TimeUtils.formatWithPattern("MM月dd日", item.getCreateTime()) + "的回放");
                                    if (item.getVideoLength() < 60) { // 小于60秒不显示时长
                                        videoTimeLong.setVisibility(View.GONE);
                                    } else {
                                        videoTimeLong.setVisibility(View.VISIBLE);
                                        videoTimeLong.setText(TimeUtils.formatHourMinute((int) item.getVideoLength()));
                                    }
                                } else {
                                    tvTitle.setVisibility(View.VISIBLE);
                                    videoTime.setVisibility(View.GONE);
                                    videoTimeLong.setVisibility(View.GONE);
                                    tvTitle.setText(item.getTitle());
                                }
                                // The cover loads with common_e5e5e5 as its loading resource,
                                // whichever title branch ran.
                                ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5).displayWithDefaults(item.getCover(), cover);
                            }
                        }
                    };
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // The first cell gets the px_18 leading offset and each later cell the
                            // itemSpacing gap.
                            int pos = parent.getChildAdapterPosition(view);
                            if (pos == 0) {
                                outRect.left = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_18);
                            } else {
                                outRect.left = itemSpacing;
                            }
                        }
                    });

                    adapter.bindToRecyclerView(recyclerView);

                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (videoItemClickListener != null) {
                                // Reports the outer row through the holder captured when this
                                // inner adapter was created. The adapter stays with that holder's
                                // RecyclerView, so getAdapterPosition() gives the row's current
                                // position, passed together with the inner cell position.
                                videoItemClickListener.onVideoItemClick(adapter, view, helper.getAdapterPosition(), position);
                            }
                        }
                    });

                } else {
                    BaseQianfanAdapter<AnchorHotVideo, BaseViewHolder> adapter = (BaseQianfanAdapter<AnchorHotVideo, BaseViewHolder>) recyclerView.getAdapter();
                    List<AnchorHotVideo> dataList;
                    if (bean.getVideo().size() <= MAX_VIDEO_COUNT) {
                        dataList = bean.getVideo();
                    } else {
                        dataList = new ArrayList<>(bean.getVideo().subList(0, MAX_VIDEO_COUNT));
                        AnchorHotVideo video = new AnchorHotVideo();
                        video.setShowType(1);// 更多
                        dataList.add(video);
                    }
                    // Replaces the reused adapter's data, applying the same capping and
                    // placeholder rule as the creation branch.
                    adapter.setNewData(dataList);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            // Child clicks are registered on every bind. They reach childClickDispatcher and from
            // there each added listener.
            helper.addOnClickListener(R.id.btn_anchorhot_order);
            helper.addOnClickListener(R.id.tv_anchorhot_focus);
            helper.addOnClickListener(R.id.civ_anchorhot_avatar);
            helper.addOnClickListener(R.id.tv_anchorhot_anchorname);
        }
    }

    /**
     * 显示新主播
     */
    public final void bindNewAnchor(BaseViewHolder helper, WorthItemBean item) {

        // Returns without binding or registering clicks when the payload is missing or of another
        // type.
        if (item.getObject() == null || !(item.getObject() instanceof AnchorNewBean)) {
            return;
        }
        AnchorNewBean bean = (AnchorNewBean) item.getObject();

        ImageView ivCover = helper.getView(R.id.iv_anchor_cover);
        TextView tvAnchorName = helper.getView(R.id.tv_anchor_name);
        TextView tvIntroduce = helper.getView(R.id.tv_anchor_introduce);
        RoundRelativeLayout rlLiveOrReplay = helper.getView(R.id.rl_live_or_replay);
        TextView tvLiveOrReplay = helper.getView(R.id.tv_live_or_replay);
        SimpleDraweeView ivLivingAnim1 = helper.getView(R.id.iv_living_anim_1);
        SimpleDraweeView ivLivingAnim2 = helper.getView(R.id.iv_living_anim_2);

        ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_f5f5f5).displayWithDefaults(bean.getPic(), ivCover);
        tvAnchorName.setText(bean.getName());
        tvIntroduce.setText(bean.getIntro());

        // Live value 1 shows the common_ffda44 "观看直播" styling and starts the animation on both
        // icons. Any other value shows the white "观看回放" styling and hides the icons, which also
        // resets state left on a recycled holder.
        if (bean.getLive() == 1) {
            rlLiveOrReplay.setBorderColor(ContextCompat.getColor(mContext, R.color.common_ffda44));
            tvLiveOrReplay.setText("观看直播");
            tvLiveOrReplay.setTextColor(ContextCompat.getColor(mContext, R.color.common_ffda44));
            ivLivingAnim1.setVisibility(View.VISIBLE);
            ivLivingAnim2.setVisibility(View.VISIBLE);
            startLivingAnim(ivLivingAnim1);
            startLivingAnim(ivLivingAnim2);
        } else {
            rlLiveOrReplay.setBorderColor(ContextCompat.getColor(mContext, R.color.white));
            tvLiveOrReplay.setText("观看回放");
            tvLiveOrReplay.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            ivLivingAnim1.setVisibility(View.GONE);
            ivLivingAnim2.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.id_item_anchornew);
    }

    /**
     * 显示预约主播
     */
    public final void bindOrderAnchor(BaseViewHolder helper, WorthItemBean item) {

        if (item.getObject() == null || !(item.getObject() instanceof AnchorOrderBean)) {
            return;
        }

        AnchorOrderBean bean = (AnchorOrderBean) item.getObject();

        // getIndex is the row's place within its group and getTotal the group size. Together they
        // drive the connector lines, the tip and the more button.
        int position = item.getIndex();

        updateOrderLines(helper, position, item.getTotal());

        TextView tvDay = helper.getView(R.id.tv_anchororder_day);
        TextView tvTime = helper.getView(R.id.tv_anchororder_time);
        TextView tvAnchorName = helper.getView(R.id.tv_anchororder_anchorname);
        ImageView ivCover = helper.getView(R.id.rciv_anchororder_cover);
        Button tvOrder = helper.getView(R.id.btn_anchororder_order);
        View tipView = helper.getView(R.id.tv_anchororder_tip);
        View moreView = helper.getView(R.id.fl_anchororder_more);

        // Only index 0 shows the tip and only index 2 shows the more button, so a group of fewer
        // than three rows shows no more button.
        boolean isFirst = position == 0;
        boolean isThird = position == 2;

        tipView.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        moreView.setVisibility(isThird ? View.VISIBLE : View.GONE);

        // An empty picture hides the cover instead of loading a placeholder.
        if (TextUtils.isEmpty(bean.getPic())) {
            ivCover.setVisibility(View.GONE);
        } else {
            ivCover.setVisibility(View.VISIBLE);
            ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_f5f5f5).displayWithDefaults(bean.getPic(), ivCover);
        }

        tvDay.setText(WorthUtils.formatDayLabel(bean.getShowTimeTs()));
        // A negative top and bottom padding of px_4 is applied to the time and intro texts,
        // reducing their vertical extent.
        int padding = -ResourceUtils.getDimensionPixelOffset2(R.dimen.px_4);
        tvTime.setPadding(0, padding, 0, padding);
        // SimpleDateFormat.format given a long reads it as epoch milliseconds, and the result uses
        // the device's default time zone.
        tvTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(bean.getShowTimeTs()));
        tvAnchorName.setPadding(0, padding, 0, padding);
        // The view named for the anchor name shows the intro text.
        tvAnchorName.setText(bean.getIntro());
        // An empty order title falls back to the name for the subscription lookup. The cast again
        // requires an Activity context.
        String title = TextUtils.isEmpty(bean.getOrderTitle()) ? bean.getName() : bean.getOrderTitle();
        if (SubscribeHelper.isSubscribable((Activity) mContext, title, bean.getShowTimeTs())) {
            tvOrder.setText("已预约");
            tvOrder.setSelected(true);
        } else {
            tvOrder.setText("预约");
            tvOrder.setSelected(false);
        }

        helper.addOnClickListener(R.id.id_item_anchororder);
        helper.addOnClickListener(R.id.btn_anchororder_order);
        helper.addOnClickListener(R.id.fl_anchororder_more);
    }

    public final void updateOrderLines(BaseViewHolder helper, int pos, int total) {
        View dvLine1 = helper.getView(R.id.dv_anchororder_line_1);
        View dvLine2 = helper.getView(R.id.dv_anchororder_line_2);
        dvLine1.setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
        dvLine2.setVisibility(pos == total - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Installs the dispatcher through super, because the overridden setOnItemChildClickListener
     * only appends to childClickListeners and would never hand the dispatcher to the base adapter.
     */
    public final void initChildClickDispatcher() {
        childClickDispatcher = new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                if (childClickListeners != null) {
                    for (OnItemChildClickListener listener : childClickListeners) {
                        listener.onItemChildClick(adapter, v, position);
                    }
                }
            }
        };
        super.setOnItemChildClickListener(childClickDispatcher);
    }

    public final void startLivingAnim(SimpleDraweeView view) {
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setUri("res://" + mContext.getPackageName() + "/2131232352")
                        .setAutoPlayAnimations(true)
                        .build();
        view.setController(controller);
    }


    /**
     * 更新关注状态
     */
    public void updateFocus(String roomId, boolean isFocus) {
        // Scans the rows and stops at the first hot row whose uid equals roomId. Other row types,
        // or no match, leave everything untouched.
        int size = mData.size();

        for (int i = 0; i < size; i++) {
            WorthItemBean itemBean = getItem(i);

            if (itemBean != null && itemBean.getObject() instanceof AnchorHotBean) {
                AnchorHotBean anchor = (AnchorHotBean) itemBean.getObject();
                if (TextUtils.equals(anchor.getUid(), roomId)) {
                    // Following sets the flag to 1 and adds one to the count only if the row is
                    // not already followed, so repeated calls do not inflate it. Unfollowing
                    // subtracts one only when the row is followed and the count is above zero; for
                    // example, 10 followers become 9.
                    if (isFocus) {
                        if (anchor.getIsFocus() != 1) {
                            anchor.setIsFocus(1); // 关注
                            anchor.setFocus(anchor.getFocus() + 1);
                        }
                    } else if (anchor.getIsFocus() == 1) {
                        if (anchor.getFocus() > 0) {
                            anchor.setIsFocus(0); // 取消关注
                            anchor.setFocus(anchor.getFocus() - 1);
                        }
                    }
                    // The row is refreshed even when neither branch changed anything, so it
                    // rebinds from the current bean.
                    notifyItemChanged(i);
                    return;
                }

            }
        }
    }

    /**
     * 更新预约状态
     */
    public void notifyOrderChanged(String orderTitle, long state) {
        // Refreshes only the first order row whose bean order title equals orderTitle. The match
        // uses the raw title, not the name fallback applied in bindOrderAnchor, and the rebind
        // queries SubscribeHelper again.
        List<WorthItemBean> data = getData();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            WorthItemBean item = getItem(i);
            if (item == null) {
                continue;
            }
            if (!(item.getObject() instanceof AnchorOrderBean)) {
                continue;
            }
            if (TextUtils.equals(((AnchorOrderBean) item.getObject()).getOrderTitle(), orderTitle)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 设置视频item点击监听
     */
    public void setVideoItemClickListener(VideoItemClickListener videoItemClickListener) {
        // The new listener also applies to existing video strips, because their click handlers
        // read this field at click time.
        this.videoItemClickListener = videoItemClickListener;
    }

    public interface VideoItemClickListener {

        /**
         * adapterPosition is the outer hot row's position, and position is the cell index within
         * its strip, which may be the "more" placeholder.
         */
        void onVideoItemClick(BaseQuickAdapter adapter, View view, int adapterPosition, int position);
    }

    @Override
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        addItemChildClickListener(onItemChildClickListener);
    }
}
