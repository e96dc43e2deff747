/*
 * Binds the mixed home feed list into a grid RecyclerView. Each ItemBean's integer type picks a
 * layout and a bind method: full-width rows for the label strip, the news carousel and the banner,
 * and half-width cards for anchors, headline anchors, activity cards and story items. convert
 * dispatches on the type. The anchor binders share getPicType, loadImage, setItemBackground,
 * setLiveMark and bindAnchorMarks to choose the cover view, load animated or static images, tint
 * backgrounds and pick badge icons. Some state lasts across binds: the carousel controller, the
 * tracked animations keyed by Fresco controller id, the section end positions and rankOffset.
 * onDetachedFromRecyclerView releases the carousel and stops the tracked animations.
 */
package com.sohu.qianfan.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vallarex.ChannelManager;
import device.UnidCallback;
import app.image.ConfigHolder;
import app.ui.ResourceResolver;
import app.live2.RoomLauncher;
import app.runtime.DeviceInfo;
import app.runtime.Event;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.live.control.StreamUrlParser;
import app.util2.AppUtils;
import app.util2.UrlRouter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.preference.HomePage;
import com.sohu.qianfan.base.view.RatioImageView;
import com.sohu.qianfan.base.view.verticalvp.VerticalAdLayout;
import com.sohu.qianfan.bean.AiStoryHotItemBean;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.HomeActivitiesBean;
import com.sohu.qianfan.bean.HomeHeadlineAnchorBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.bean.HomePageLabelBean;
import com.sohu.qianfan.bean.ItemBean;
import com.sohu.qianfan.focus.LabelLiveActivity;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.homepage.QFFragmentActivity;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.modules.mylabel.LabelBean;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.ui.activity.AllTagsActivity;
import com.sohu.qianfan.ui.fragment.RankingListFragment;
import com.sohu.qianfan.utils.BannerGlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;

import news.NewsCarouselController;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.facebook.imagepipeline.image.ImageInfo;

public class HotAdapter extends BaseQianfanAdapter<ItemBean, BaseViewHolder> {

    /**
     * Receives the tab-switch event posted when the label with tag id -100 is clicked; while it is
     * null that click does nothing.
     */
    public BaseFragment fragment;
    /**
     * Half the screen width less one px_10 gap, computed lazily on the first convert call and kept
     * afterwards.
     */
    public int itemWidth;
    /**
     * One carousel controller shared by type 4 rows: created on the first bind, re-pointed at the
     * new layout on later binds, and released and set back to null when the adapter is detached.
     */
    public NewsCarouselController verticalAdHelper;
    /**
     * Called with an empty string just before a room is launched by room id, in the anchor and
     * headline click paths that have no short id.
     */
    public UnidCallback unidCallback;
    /**
     * Only the last entry is read, by setItemBackground, so the color cycle restarts after the
     * final section end.
     */
    public List<Integer> mSectionEndPosition;
    /**
     * Background colors cycled by position; filled in initAdapterConfig, and the list must not be
     * empty because setItemBackground takes a remainder by its size.
     */
    public List<Integer> colors = new ArrayList<>();
    public boolean animationEnabled = false;

    /**
     * Animations started by Fresco loads, keyed by controller id and held weakly, so a collected
     * drawable only leaves a dead entry; onRelease removes entries, and updateAnimations stops or
     * starts them together.
     */
    public HashMap<String, WeakReference<Animatable>> animatables = new HashMap<>();

    public HotAdapter(@Nullable List<ItemBean> data) {
        super(data);
        // Runs from the constructor so the color list and the type-to-layout table exist before
        // the first bind.
        initAdapterConfig();
    }

    public void initAdapterConfig() {
        colors.add(Color.parseColor("#eee8c8"));
        colors.add(Color.parseColor("#efc8c9"));
        colors.add(Color.parseColor("#f0deca"));
        colors.add(Color.parseColor("#efd4c9"));

        // The item type is ItemBean.getType(), so the ids registered below must match the cases in
        // convert.
        setMultiTypeDelegate(new MultiTypeDelegate<ItemBean>() {
            @Override
            public int getItemType(ItemBean itemBean) {
                return itemBean.getType();
            }
        });
        // Types 2 and 3 share the anchor layout; type 4's layout id goes through ResourceResolver,
        // so the layout used may differ from item_hot_news.
        getMultiTypeDelegate()
                .registerItemType(5, R.layout.item_hot_banner)
                .registerItemType(4, ResourceResolver.getInstance().resolveResId(BaseApplication.getAppContext(), R.layout.item_hot_news))
                .registerItemType(1, R.layout.item_hot_label_list)
                .registerItemType(3, R.layout.item_hot_anchor)
                .registerItemType(2, R.layout.item_hot_anchor)
                .registerItemType(6, R.layout.item_hot_wawa_machine)
                .registerItemType(7, R.layout.item_hot_aistory_item);
        // Types 1, 4 and 5 span the full row; all other types take half. With a span count of 2, a
        // banner takes 2 spans and two anchor cards share a row at 1 span each; with 4, each
        // anchor card takes 2.
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                ItemBean itemBean = mData.get(position);
                int span = gridLayoutManager.getSpanCount();
                int spanHalf = span / 2;
                int spanSize = 0;
                int type = itemBean.getType();
                if ((type == 1)
                        || (type == 4)
                        || (type == 5)) {
                    spanSize = span;
                } else {
                    spanSize = spanHalf;
                }
                return spanSize;

            }
        });
    }

    /**
     * Called once per bound row; the width is computed before dispatching to the type-specific
     * binder.
     */
    @Override
    public void convert(BaseViewHolder helper, ItemBean item) {
        // Example: if px_10 resolves to 20 pixels on a 1080 pixel wide screen, itemWidth is (1080
        // - 20) / 2 = 530; a nonzero value is never recomputed.
        if (itemWidth == 0) {
            itemWidth = (int) ((DeviceInfo.getInstance().getScreenWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.px_10)) / 2f);
        }
        switch (item.getType()) {
            case 1:
                bindLabelList(helper, item);
                break;
            case 5:
                bindBanner(helper, item);
                break;
            case 4:
                bindVerticalAd(helper, item);
                break;
            case 3:
                bindHeadlineAnchor(helper, item);
                break;
            case 2:
                bindAnchor(helper, item);
                break;
            case 6:
                bindActivityItem(helper, item);
                break;
            case 7:
                bindAiStory(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * Story card: shows a local drawable resource as the cover and resets the home tab translation
     * when tapped.
     */
    public final void bindAiStory(BaseViewHolder helper, ItemBean item) {
        Log.v("===initAiStory=", "" + (mContext instanceof HomePageActivity));
        RatioImageView image = helper.getView(R.id.cover_iv);
        AiStoryHotItemBean aiStoryHotItemBean = (AiStoryHotItemBean) item.getValue();
        // A missing bean or a zero resource id returns before the background, image and click
        // listener are set, so a recycled view keeps what it showed before.
        if (aiStoryHotItemBean == null)
            return;
        if (aiStoryHotItemBean.getResId() == 0)
            return;
        // The tint uses the raw adapter position, so the section rule of setItemBackground
        // applies.
        setItemBackground(image, helper.getAdapterPosition());
        image.setImageResource(aiStoryHotItemBean.getResId());
        image.setOnClickListener(HotAdapter.this::onAiStoryClick);
    }

    /**
     * Only a HomePageActivity host reacts; in any other host the tap does nothing.
     */
    private void onAiStoryClick(View view) {
        if (mContext instanceof HomePageActivity) {
            ((HomePageActivity) mContext).resetTabTranslation();
        }
    }

    public final void bindAnchor(BaseViewHolder helper, ItemBean item) {
        final HomePageAnchorBean bean = (HomePageAnchorBean) item.getValue();
        Log.v("initAnchor=", bean.getName());

        ImageView img_fresco = helper.getView(R.id.fresco_cover);
        ImageView img = helper.getView(R.id.cover);
        String imgUrl = bean.getPicWebp();
        // An animated cover (getPicType 1, gif or webp) goes into fresco_cover; any other URL,
        // svga included, goes into the plain cover view and fresco_cover is hidden. The variable
        // is reassigned so the rest of the method works on whichever view was chosen.
        if (getPicType(imgUrl) != 1) {
            img_fresco.setVisibility(View.GONE);
            img_fresco = img;
        } else {
            img.setVisibility(View.GONE);
        }
        img_fresco.setVisibility(View.VISIBLE);
        setItemBackground(img_fresco, helper.getAdapterPosition());
        loadImage(img_fresco, imgUrl);

        // svga_cover is hidden first because holders are recycled, then shown and loaded from
        // activityPic only for activity-recommended anchors.
        ImageView svgaImageView = helper.getView(R.id.svga_cover);
        svgaImageView.setVisibility(View.GONE);
        if (bean.isActivityRecommend()) {
            svgaImageView.setVisibility(View.VISIBLE);
            loadImage(svgaImageView, bean.activityPic);
        }

        // One-based order number used for click statistics. Example: adapter position 7, one
        // header and rankOffset 2 give 7 - 1 - 2 + 1 = 5.
        final int position = helper.getAdapterPosition() - getHeaderLayoutCount() - rankOffset + 1;
        ImageView liveMark = helper.getView(R.id.live_mark);
        setLiveMark(bean.getCharge(), bean.getGeneral(), bean.getLive(), bean.getMic(), bean.getPush(), liveMark);

        bindAnchorMarks(false, bean, helper);

        helper.setText(R.id.name, bean.getName());
        // A non-empty short id reports event 100066 and enters a channel; otherwise the click
        // callback fires, the room opens by room id, and trackRoomClick reports event 100034 with
        // the order number above.
        img_fresco.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(bean.getShortId())) {
                StatReporter.report(100066, 100, bean.getShortId());
                ChannelManager.getInstance().enterChannel(mContext, bean.getShortId());
            } else {
                if (unidCallback != null) {
                    unidCallback.onResult("");
                }
                RoomLauncher.launchDefault(bean.getRoomid(), mContext);
                trackRoomClick(bean.getRoomid(), position, 100034);
            }
        });
        TextView tv_count = helper.getView(R.id.fans);
        // Live anchors register the room with StreamUrlParser and show the heat count with a fire
        // icon; others show the follower count with "关注", and the drawable is cleared so a
        // recycled card loses an earlier fire icon.
        if (bean.getLive() == 1) {
            StreamUrlParser.getInstance().addDefaultRoom(bean.getRoomid());
            tv_count.setText(AppUtils.formatCount(bean.getHot()));
            tv_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fire, 0, 0, 0);
        } else {
            tv_count.setText(AppUtils.formatCount(bean.getFocus()) + "关注");
            tv_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * A null or empty tag list hides the label list; otherwise only the first tag is shown.
     */
    public final void bindAnchorLabels(BaseViewHolder helper, List<HomePageAnchorBean.TagBean> tags) {
        RecyclerView rv = helper.getView(R.id.anchor_label_list);
        if (tags != null && !tags.isEmpty()) {
            // 只展示第一个标签
            final List<HomePageAnchorBean.TagBean> firstTag = new ArrayList<>();
            firstTag.add(tags.get(0));
            rv.setVisibility(View.VISIBLE);
            BaseQuickAdapter adapter;
            // Layout manager, adapter and decoration are set up once per RecyclerView; later binds
            // only swap the data, so decorations do not pile up across rebinds.
            if (rv.getAdapter() == null) {
                rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                adapter = new HotAnchorLabelAdapter(firstTag);
                rv.setAdapter(adapter);
                rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    // Only the child at adapter position 0 gets a right offset of px_10.
                    int rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.px_10);

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.right = rightMargin;
                        }
                    }
                });
            } else {
                adapter = (HotAnchorLabelAdapter) rv.getAdapter();
                adapter.setNewData(firstTag);
            }
            // The listener is replaced on every bind so it reads the current anchor's firstTag
            // list. mContext must be an Activity because of the cast. The tag id is reported under
            // "home|covertag".
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    HomePageAnchorBean.TagBean tagBean = firstTag.get(position);
                    LabelBean lb = new LabelBean(tagBean.getId(), tagBean.getTagName(), 3, 3);
                    LabelLiveActivity.startFromActivity((Activity) mContext, lb);
                    StatReporter.reportAttach("home|covertag", String.valueOf(lb.getId()), StatsParams.getInstance());
                }
            });
        } else {
            rv.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 label strip: the first bind creates the adapter, listener and margins, and later
     * binds only replace the data.
     */
    public final void bindLabelList(BaseViewHolder helper, ItemBean item) {
        final List<HomePageLabelBean> beans = (List<HomePageLabelBean>) item.getValue();
        final RecyclerView rv = helper.getView(R.id.recyclerView);
        if (rv.getAdapter() == null) {
            rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            HotLabelAdapter adapter = new HotLabelAdapter(beans);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads from the adapter's current data rather than the captured beans, so the
                    // listener set on the first bind stays correct after setNewData.
                    final HomePageLabelBean labelBean = (HomePageLabelBean) adapter.getData().get(position);
                    final int tagId = labelBean.getTagId();
                    // Tag id -99999 opens the all-tags screen, and -100 posts event 4099 with the
                    // NIUREN tab to the fragment. Any other id reports its one-based position,
                    // e.g. position 2 as "3", and opens that label's live list.
                    switch (tagId) {
                        case -99999: {
                            AllTagsActivity.startWithContext(mContext);
                            break;
                        }
                        case -100: {
                            if (fragment != null) {
                                final Event event = new Event(4099, HomeTab.NIUREN);
                                fragment.postEvent(event);
                            }
                            break;
                        }
                        default: {
                            StatReporter.reportAttach("home|channel", String.valueOf(position + 1), StatsParams.getInstance());
                            LabelBean lb = new LabelBean(labelBean.getTagId(), labelBean.getTagName(), 3, 3);
                            LabelLiveActivity.startFromActivity((Activity) mContext, lb);
                            break;
                        }
                    }

                }
            });
            rv.setAdapter(adapter);
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                // Offsets come from the px_26, px_34 and px_65 dimensions, resolved once when the
                // decoration is created.
                int topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.px_26);
                int leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.px_34);
                int rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.px_65);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Only the item for which getChildAdapterPosition returns 0 gets the left margin. Every item gets
                    // the top and right margins.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = leftMargin;
                    }
                    outRect.top = topMargin;
                    outRect.right = rightMargin;
                }
            });
        } else {
            BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
            adapter.setNewData(beans);
        }

    }

    public final void bindVerticalAd(BaseViewHolder helper, ItemBean item) {
        VerticalAdLayout adLayout = helper.getView(R.id.vertical_pager);
        // The shared controller is reused across binds rather than rebuilt each time; it is
        // rebuilt only after a detach has cleared it.
        if (verticalAdHelper == null) {
            verticalAdHelper = new NewsCarouselController(mContext, adLayout);
        } else {
            verticalAdHelper.attachAdLayout(adLayout);
        }
        List mNewsBeans = (List) item.getValue();
        verticalAdHelper.setNews(mNewsBeans);
        View rankView = helper.getView(R.id.ranks);
        // The ranking entry's visibility is re-read from the HomePage preference on each bind.
        // Tapping it opens RankingListFragment with KEY_INIT_VIEW_INDEX 0 and the rank string as
        // its title.
        boolean showRanksEnter = QFPreference.get(HomePage.class).isHomeRank();
        rankView.setVisibility(showRanksEnter ? View.VISIBLE : View.GONE);
        rankView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_INIT_VIEW_INDEX", 0);
            QFFragmentActivity.launchSupportFragmentWithArgs(mContext,
                    QianFanContext.getInstance().getString(R.string.rank),
                    RankingListFragment.class, bundle);
        });
    }

    public final void bindBanner(BaseViewHolder helper, ItemBean item) {
        final List<BannerBean> banners = (List<BannerBean>) item.getValue();
        Banner banner = helper.getView(R.id.banner);
        // Images, loader, indicator gravity and listener are set again and the banner restarted on
        // every bind.
        banner
                .setImages(banners)
                .setImageLoader(new BannerGlideImageLoader())
                .setIndicatorGravity(6)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Forwards the tapped position together with the list captured at bind
                        // time.
                        onBannerClick(banners, position);
                    }
                })
                .start();
    }

    /**
     * position must index into banners. Event 100001 is reported with the one-based slot, e.g.
     * position 0 as "1", before the link URL is routed.
     */
    public final void onBannerClick(List<BannerBean> banners, int position) {
        BannerBean bean = banners.get(position);
        StatReporter.report(100001, 100, "" + (position + 1));
        UrlRouter.openUrl(mContext, bean.getLinkUrl());
    }

    /**
     * Like bindAnchor, but both cover views get an explicit visibility and the same click
     * listener, and the marks always show the headline badge.
     */
    public final void bindHeadlineAnchor(BaseViewHolder helper, ItemBean item) {
        final HomeHeadlineAnchorBean headline = (HomeHeadlineAnchorBean) item.getValue();
        String picUrl = headline.getPicWebp();
        int type = getPicType(picUrl);
        ImageView img_fresco = helper.getView(R.id.fresco_cover);
        ImageView img = helper.getView(R.id.cover);
        if (type == 1) {
            img_fresco.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        } else {
            img_fresco.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
        }
        // Example: "a.gif?w=1" gives type 1, so fresco_cover is tinted and loaded; "a.jpg" gives
        // 0, so the plain cover is used.
        setItemBackground(type == 1 ? img_fresco : img, helper.getAdapterPosition());
        loadImage(type == 1 ? img_fresco : img, picUrl);

        ImageView liveMark = helper.getView(R.id.live_mark);
        setLiveMark(headline.getCharge(), headline.getGeneral(), headline.getLive(), headline.getMic(), headline.getPush(), liveMark);

        bindAnchorMarks(true, headline, helper);

        helper.setText(R.id.name, headline.getNickname());
        final int position = helper.getAdapterPosition() - getHeaderLayoutCount() - rankOffset + 1;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(headline.getShortId())) {
                    StatReporter.report(100066, 100, headline.getShortId());
                    ChannelManager.getInstance().enterChannel(mContext, headline.getShortId());
                } else {
                    if (unidCallback != null) {
                        unidCallback.onResult("");
                    }
                    RoomLauncher.launchDefault(headline.getRoomid(), mContext);
                    trackRoomClick(headline.getRoomid(), position, 100034);
                }
            }
        };
        img_fresco.setOnClickListener(listener);
        img.setOnClickListener(listener);
        TextView tv_count = helper.getView(R.id.fans);
        if (headline.getLive() == 1) {
            StreamUrlParser.getInstance().addDefaultRoom(headline.getRoomid());
            tv_count.setText(AppUtils.formatCount(headline.getHot()));
            tv_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fire, 0, 0, 0);
        } else {
            tv_count.setText(AppUtils.formatCount(headline.getFocus()) + "关注");
            tv_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Classifies an image URL by its extension, ignoring everything from the first "?" on: 1 for
     * .gif or .webp, 2 for .svga, and 0 otherwise, including a null or empty URL. Matching is case
     * sensitive, so "x.GIF" gives 0. Example: "x.webp?size=2" is cut to "x.webp" and gives 1.
     */
    public final int getPicType(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return 0;
        }
        int i = imgUrl.indexOf("?");
        if (i == -1) {
            if (imgUrl.endsWith(".gif") || imgUrl.endsWith(".webp")) {
                return 1;
            }
            if (imgUrl.endsWith(".svga")) {
                return 2;
            } else {
                return 0;
            }
        } else {
            if (imgUrl.substring(0, i).endsWith(".gif") || imgUrl.substring(0, i).endsWith(".webp")) {
                return 1;
            }
            if (imgUrl.substring(0, i).endsWith(".svga")) {
                return 2;
            } else {
                return 0;
            }
        }
    }

    /**
     * 活动卡片：娃娃机标记、在玩人数
     */
    public final void bindActivityItem(BaseViewHolder helper, ItemBean item) {
        final HomeActivitiesBean bean = (HomeActivitiesBean) item.getValue();
        ImageView img = helper.getView(R.id.cover);
        setItemBackground(img, helper.getAdapterPosition());

        loadImage(img, bean.getPicUrl());

        final String linkUrl = bean.getLinkUrl();
        // The doll mark is shown only when the trimmed link contains the qfcommon dollsCatcher
        // address; an empty link hides it. Both this view and the count view are null-checked, so
        // layouts without them still bind.
        if (helper.getView(R.id.wawa_mark_layout) != null) {
            if (!TextUtils.isEmpty(linkUrl)) {
                if (linkUrl.trim().contains("qfcommon://dollsCatcher"))
                    helper.setVisible(R.id.wawa_mark_layout, true);
                else {
                    helper.setVisible(R.id.wawa_mark_layout, false);
                }
            } else {
                helper.setVisible(R.id.wawa_mark_layout, false);
            }
        }

        if (helper.getView(R.id.play_num_view) != null) {
            helper.setText(R.id.play_num_view, bean.getNum() + "人在玩");
        }

        // Opens the link captured at bind time.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter.openUrl(mContext, linkUrl);
            }
        });
    }

    /**
     * Picks a color from the cycle by position. With section ends set, counting restarts after the
     * last end: last end 10 and position 13 give (13 - 10 - 1) % 4 = 2, the third color. Without
     * sections, position 6 gives 6 % 4 = 2.
     */
    public final void setItemBackground(ImageView imageView, int position) {
        int index = 0;
        if (mSectionEndPosition != null && mSectionEndPosition.size() > 0) {
            int lastSection = mSectionEndPosition.get(mSectionEndPosition.size() - 1);
            index = (position - lastSection - 1) % colors.size();
        } else {
            index = position % colors.size();
        }
        // A position at or before the last section end gives a negative remainder, e.g. (5 - 10 -
        // 1) % 4 = -2, and leaves the background unchanged.
        if (index < 0 || index >= colors.size()) {
            return;
        }
        imageView.setBackgroundColor(colors.get(index));
    }

    /**
     * Chooses the loader by view class: Fresco for SimpleDraweeView, SVGAParser for SVGAImageView,
     * ConfigHolder otherwise. An empty or null URL loads nothing, and the view keeps its earlier
     * content.
     */
    public final void loadImage(ImageView img, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (img instanceof SimpleDraweeView) {
                SimpleDraweeView draweeView = (SimpleDraweeView) img;
                Uri uri = Uri.parse(url);
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
                PipelineDraweeControllerBuilder b = controllerBuilder.setUri(uri);
                // Passing the old controller lets Fresco reuse it when the view is rebound.
                b.setOldController(draweeView.getController());
                b.setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // Animated results are recorded in animatables under the controller id and
                        // started unless already running.
                        if (animatable != null) {
                            animatables.put(id, new WeakReference<Animatable>(animatable));
                            if (!animatable.isRunning()) {
                                animatable.start();
                            }
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }

                    @Override
                    public void onRelease(String id) {
                        // Release removes the entry and stops the animation if it is still
                        // reachable and running, so released controllers do not stay in the map.
                        WeakReference<Animatable> reference = animatables.remove(id);
                        if (reference != null) {
                            Animatable animatable = reference.get();
                            if (animatable != null) {
                                if (animatable.isRunning()) {
                                    animatable.stop();
                                }
                            }
                        }
                    }
                });
                draweeView.setController(b.build());
            } else if (img instanceof SVGAImageView) {
                try {
                    // A malformed URL throws here and is swallowed by the catch below, and decode
                    // errors reach the empty onError; in both cases the view keeps its earlier
                    // drawable.
                    URL url1 = new URL(url);
                    new SVGAParser(img.getContext()).decodeFromURL(url1, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity video) {
                            SVGADrawable drawable = new SVGADrawable(video);
                            img.setImageDrawable(drawable);
                            ((SVGAImageView) img).startAnimation();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (Exception e) {
                }
            } else {
                // Other image views load with center crop and radius 11.
                ConfigHolder.getFreshConfig().setCenterCrop(true).setRadius(11).displayWithDefaults(url, img);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The carousel is stopped, released and nulled, so the next type 4 bind builds a new
        // controller; tracked animations are stopped, but their map entries stay.
        if (verticalAdHelper != null) {
            verticalAdHelper.stopAutoScroll();
            verticalAdHelper.release();
            verticalAdHelper = null;
        }
        if (animatables != null) {
            updateAnimations(false);
        }
    }

    /**
     * The list is stored by reference and read at bind time by setItemBackground.
     */
    public void setSectionEndPositions(List<Integer> mSectionEndPosition) {
        this.mSectionEndPosition = mSectionEndPosition;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only stores the flag, which is read back through isAnimationEnabled.
     */
    public void setAnimationEnabled(boolean enable) {
        animationEnabled = enable;
    }

    public void setClickCallback(UnidCallback callback) {
        this.unidCallback = callback;
    }

    /**
     * Starts or stops each tracked animation whose drawable is still reachable; cleared references
     * are skipped but not removed.
     */
    public void updateAnimations(boolean start) {
        for (Map.Entry<String, WeakReference<Animatable>> entry : animatables.entrySet()) {
            WeakReference<Animatable> reference = entry.getValue();
            if (reference != null) {
                Animatable animatable = reference.get();
                if (animatable != null) {
                    if (start) {
                        animatable.start();
                    } else {
                        animatable.stop();
                    }
                }
            }
        }
    }

    /**
     * bindHeadlineAnchor、bindAnchor共用
     *
     * @param isHeadline 是否头条主播
     */
    public final void bindAnchorMarks(boolean isHeadline, Object data, BaseViewHolder helper) {
        // All four mark views are hidden first because holders are recycled. The checks below then
        // run in priority order: birthday, year party, activity icon, weekly star, PK, channel
        // name, first type 2 tag, penqi, game icon. Most of them return after the first match.
        helper.setVisible(R.id.activity_mark, false);
        helper.setVisible(R.id.game_icon, false);
        helper.setVisible(R.id.channel_label_view, false);
        helper.setVisible(R.id.channel_room_view, false);

        // set margin
        View markLayout = helper.getView(R.id.activity_mark);
        // activity_mark's layout params must be MarginLayoutParams for this cast; the same view is
        // the ImageView that setYearPartyIcon draws into.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) markLayout.getLayoutParams();
        int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.px_10);

        // Headline cards get the headline badge and skip every other check; in the other branch,
        // data must be a HomePageAnchorBean.
        if (isHeadline) {
            markLayout.setVisibility(View.VISIBLE);
            lp.topMargin = margin;
            markLayout.setLayoutParams(lp);
            helper.setImageResource(R.id.activity_mark, R.drawable.ic_head_anchor_tips);
        } else {
            HomePageAnchorBean bean = (HomePageAnchorBean) data;
            if (bean.getBirthday() == 1) {
                markLayout.setVisibility(View.VISIBLE);
                lp.topMargin = margin;
                markLayout.setLayoutParams(lp);
                helper.setImageResource(R.id.activity_mark, R.drawable.ic_hot_birthday);
                return;
            }

            if (bean.getYearParty() > 0) {
                markLayout.setVisibility(View.VISIBLE);
                lp.topMargin = margin;
                markLayout.setLayoutParams(lp);
                setYearPartyIcon(bean.getYearParty(), (ImageView) markLayout);
                return;
            }

            if (!TextUtils.isEmpty(bean.getActivityIcon())) {
                helper.setVisible(R.id.game_icon, true);
                ImageView game_icon = helper.getView(R.id.game_icon);
                ConfigHolder.getFreshConfig().displayWithDefaults(bean.getActivityIcon(), game_icon);
                return;
            }

            // The weekly star check sets the badge without returning. A PK flag then replaces its
            // image; without PK, the checks go on, so a channel name or tag label can appear
            // beside the weekly star badge.
            if (bean.getWeeklyStar() == 1) {
                markLayout.setVisibility(View.VISIBLE);
                lp.topMargin = margin;
                markLayout.setLayoutParams(lp);
                helper.setImageResource(R.id.activity_mark, R.drawable.ic_live_week_star);
            }
            if (bean.getPk() == 1) {
                markLayout.setVisibility(View.VISIBLE);
                lp.topMargin = margin;
                markLayout.setLayoutParams(lp);
                helper.setImageResource(R.id.activity_mark, R.drawable.ic_home_anchor_pk);
                return;
            }

            if (!TextUtils.isEmpty(bean.getChannel())) {
                helper.setVisible(R.id.channel_room_view, true);
                helper.setText(R.id.channel_room_view, bean.getChannel());
                return;
            }

            // Only the first tag of type 2 is shown, in channel_label_view, and the method returns
            // once it is found.
            if (bean.getTags() != null && !bean.getTags().isEmpty()) {
                for (int i = 0; i < bean.getTags().size(); i++) {
                    HomePageAnchorBean.TagBean tagBean = bean.getTags().get(i);
                    if (tagBean.getType() == 2) {
                        helper.setVisible(R.id.channel_label_view, true);
                        helper.setText(R.id.channel_label_view, tagBean.getTagName());
                        return;
                    }
                }
            }

            if (bean.getPenqi() == 1) {
                markLayout.setVisibility(View.VISIBLE);
                lp.topMargin = margin;
                markLayout.setLayoutParams(lp);
                helper.setImageResource(R.id.activity_mark, R.drawable.ic_home_anchor_penqi);
                return;
            }

            // The game icon is reached only when none of the earlier checks returned.
            if (!TextUtils.isEmpty(bean.getGameIcon())) {
                helper.setVisible(R.id.game_icon, true);
                ImageView game_icon = helper.getView(R.id.game_icon);
                ConfigHolder.getFreshConfig().displayWithDefaults(bean.getGameIcon(), game_icon);
            }

        }

    }

    /**
     * 设置周年庆直播间的图标
     *
     * @param status    1、2、3：第一至第三名，4~10：前十名，1000：人气主播，1001：新星，1002：PK王者
     * @param imageView
     */
    public final void setYearPartyIcon(int status, ImageView imageView) {
        // Example: 2 gives the second-place icon, 7 falls in 4 to 10 and gives the top-ten icon,
        // and 1001 gives the new-star icon. Any other status leaves the image the view already
        // had.
        int res = -1;
        switch (status) {
            case 1000:
                res = R.drawable.ic_year_party_popular_anchor;
                break;
            case 1001:
                res = R.drawable.ic_year_party_new_star;
                break;
            case 1002:
                res = R.drawable.ic_year_party_pk_king;
                break;
            case 1:
                res = R.drawable.ic_year_party_first;
                break;
            case 2:
                res = R.drawable.ic_year_party_second;
                break;
            case 3:
                res = R.drawable.ic_year_party_third;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                res = R.drawable.ic_year_party_top_ten;
                break;
        }
        if (res != -1) {
            imageView.setImageResource(res);
        }
    }

    public final void setLiveMark(int charge, int general, int live, int mic, int push, ImageView liveMark) {
        // 依次按付费、连麦、全民、推流端（push 为 2、3 时是手机）选择直播标记
        if (charge == 1) {
            liveMark.setImageResource(R.drawable.ic_live_charge);
        } else if (live == 1 && mic == 1) {//在连麦
            if (push == 2 || push == 3) {//手机推流连麦， 图标为手机连麦
                liveMark.setImageResource(R.drawable.ic_live_lianmai_phone);
            } else {//pc推流连麦， 图标为pc连麦
                liveMark.setImageResource(R.drawable.ic_live_lianmai_pc);
            }
        } else if (general == 1 && live == 1) {//全民直播
            if (push == 2 || push == 3) {
                liveMark.setImageResource(R.drawable.find_direct_quanmin_phone);
            } else {
                liveMark.setImageResource(R.drawable.find_direct_quanmin);
            }
        } else if ((push == 2 || push == 3) && live == 1) {//在直播 手机推流
            liveMark.setImageResource(R.drawable.ic_live_phone);
        } else if (push != 2 && push != 3 && live == 1) {//在直播 pc推流
            liveMark.setImageResource(R.drawable.ic_live_pc);
        } else {
            liveMark.setImageDrawable(null);
        }

    }

    /**
     * Subtracted, along with the header count, from the adapter position to get the one-based
     * order number reported on room clicks.
     */
    public int rankOffset;

    public int getRankOffset() {
        return rankOffset;
    }

    public void setRankOffset(int offset) {
        rankOffset = offset;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    /**
     * 直播间点击统计
     *
     * @param roomId
     * @param orderId 在列表中的序号
     */
    public final void trackRoomClick(String roomId, int orderId, int eventId) {
        // Reports eventId with a JSON payload holding roomid and orderid; the builder is recycled
        // by toJsonAndRecycle after the JSON is produced.
        StatReporter.report(eventId, 100, StatReporter.ParamBuilder.obtain()
                .put("roomid", roomId)
                .put("orderid", orderId)
                .toJsonAndRecycle());
    }

}
