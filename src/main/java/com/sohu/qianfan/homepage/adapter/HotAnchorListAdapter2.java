/*
 * Binds a mixed home-page list that holds two kinds of rows. Type-1 rows carry a list of label
 * beans, shown as a strip of label chips followed by a "more" view. Type-2 rows carry one anchor
 * bean, shown as a card with a cover, name, fan count, an optional game icon and up to two tag
 * chips. The constructor measures the screen once to size covers, and setFullWidthCover switches
 * the cover height and rebinds every item. Clicking a cover reports a stat and opens the anchor's
 * room, while clicking a tag chip opens the label page for the LabelBean stored in that chip's
 * view tag.
 */
package com.sohu.qianfan.homepage.adapter;

import app.stat.StatReporter;
import app.runtime.StatsParams;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.bean.HomePageLabelBean;
import com.sohu.qianfan.bean.ItemBean;
import com.sohu.qianfan.modules.mylabel.LabelBean;
import com.sohu.qianfan.focus.LabelLiveActivity;
import app.live2.RoomLauncher;
import app.live.controller.UrlParseManager;
import com.sohu.qianfan.utils.CountFormatUtil;

import image.ImageLoader;

import java.util.List;

public class HotAnchorListAdapter2 extends BaseMultiItemQuickAdapter<ItemBean, BaseViewHolder> {
    /**
     * Read by bindCover to pick the cover height: fullWidth when true, itemWidth when false.
     */
    private boolean useFullWidthCover = false;
    private int screenWidth;
    private int fullWidth;
    private int itemWidth;
    /**
     * -1 means no row is highlighted; setHighlightPosition uses the old and new values to choose
     * which row to refresh.
     */
    private int highlightPosition = -1;
    private Fragment fragment;
    private Context context;

    public HotAnchorListAdapter2(List<ItemBean> data, Fragment fragment) {
        super(data);
        this.context = fragment.getContext();
        this.fragment = fragment;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        fullWidth = screenWidth;
        // Two columns share the screen minus one px_10 gap; for example, a 1080-pixel screen with
        // a 10-pixel gap gives (1080 - 10) / 2 = 535.
        itemWidth = (int) ((screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.px_10)) / 2f);

        // ItemBean.getType must return 1 for label strips and 2 for anchor cards, because bindItem
        // switches on the same numbers.
        addItemType(1, R.layout.item_headline_recommend_label);
        addItemType(2, R.layout.item_live_hot_anchor_list2);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ItemBean item) {
        switch (item.getType()) {
            case 1:
                bindLabels(helper, item);
                break;
            case 2:
                bindAnchor(helper, item);
                break;
            // Any other type is left unbound.
            default:
                break;
        }
    }

    /**
     * 为每个标签添加子视图，末尾追加“更多”视图
     *
     * @param helper
     * @param item
     */
    private void bindLabels(BaseViewHolder helper, ItemBean item) {
        // For type 1 the item value must be a List of HomePageLabelBean, or this unchecked cast
        // fails when the list is read.
        List<HomePageLabelBean> labels = (List<HomePageLabelBean>) item.getValue();
        ViewGroup labelLayout = helper.getView(R.id.item_label_layout);
        View mChildView = null;
        // Recycled holders keep their old chips, so without clearing, the chips would pile up on
        // every rebind.
        labelLayout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            HomePageLabelBean label = labels.get(i);
            // Inflating against labelLayout without attaching gives the child its parent's layout
            // params, which the LinearLayout cast below depends on.
            mChildView = mLayoutInflater.inflate(R.layout.item_headline_label_child, labelLayout, false);
            //第一个子项去掉左边距
            if (i == 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mChildView.getLayoutParams();
                params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
                mChildView.setLayoutParams(params);
            }
            bindLabelChild(mChildView, label);
            labelLayout.addView(mChildView);
        }

        // The "more" view is appended even when the label list is empty.
        mChildView = mLayoutInflater.inflate(R.layout.item_headline_label_more, labelLayout, false);
        labelLayout.addView(mChildView);

        ViewGroup.LayoutParams params = labelLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        labelLayout.setLayoutParams(params);
    }

    private void bindLabelChild(View cView, HomePageLabelBean label) {
        ImageView labelImage = (ImageView) cView.findViewById(R.id.image_label);
        TextView labelName = (TextView) cView.findViewById(R.id.text_label);
        TextView labelLiveNum = (TextView) cView.findViewById(R.id.text_label_now_live);
        labelName.setText(label.getTagName());
        labelLiveNum.setText(String.valueOf(label.getPlayNum()) + context.getString(R.string.live));
        ImageLoader.getInstance().displayImage(label.getPicUrl(), labelImage);
    }

    private void bindAnchor(BaseViewHolder helper, ItemBean item) {
        final HomePageAnchorBean anchor = (HomePageAnchorBean) item.getValue();
        ImageView anchor_pic = helper.getView(R.id.iv_live_anchor_avatar);
        // The adapter position is passed through to getCoverUrl, which ignores it here.
        bindCover(anchor_pic, helper.getAdapterPosition(), anchor);
        anchor.showMark((ImageView) helper.getView(R.id.iv_live_anchor_corner_mark));
        helper.setText(R.id.tv_live_anchor_name, anchor.getName());
        // A 1-based position that skips header rows; with one header and adapter position 3 it
        // gives 3 - 1 + 1 = 3. It is captured when the row is bound.
        final int attch = helper.getAdapterPosition() - getHeaderLayoutCount() + 1;
        anchor_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Anchors with a game id report only the game id; all others report uid, push
                // type, room id and the attach position. Both paths then launch the room.
                if (anchor.getGameId() > 0) {
                    StatReporter.reportAttach("room|click", "1000",  StatsParams.getInstance().withParam("gameId", String.valueOf(anchor.getGameId())));
                } else {
                    StatReporter.reportStat("home|anchorType", StatsParams.getInstance()
                            .withParam("anchorId", anchor.getUid())
                            .withParam("pushType", anchor.getPush() + "")
                            .withParam("roomId", anchor.getRoomid())
                            .withParam("attach", attch + ""));
                }
                RoomLauncher.launchDefault(anchor.getRoomid(), context);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        TextView num_fans = helper.getView(R.id.tv_live_anchor_fans);
        setFansCount(anchor.getFocus(), num_fans);
        // setFansCount must run first, because for a non-live anchor the "关注" suffix is appended
        // to the text it set.
        if (anchor.getLive() == 1) {
            UrlParseManager.getInstance().enqueueRoom(anchor.getRoomid());
        } else {
            num_fans.setText(num_fans.getText() + "关注");
        }
        ImageView icon = helper.getView(R.id.game_icon);
        if (!TextUtils.isEmpty(anchor.getGameIcon())) {
            // The icon is a quarter of the item width with a 5:3 ratio; with itemWidth 535 this
            // gives width 133 and height 3 * 133 / 5 = 79.
            int mWidth = (int) ((itemWidth * 1.0f) / 4);
            icon.getLayoutParams().width = mWidth;
            icon.getLayoutParams().height = (int) (3.0f * mWidth / 5);
            icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(anchor.getGameIcon(), icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        TextView my_label_first = helper.getView(R.id.my_label_first);
        TextView my_label_second = helper.getView(R.id.my_label_second);
        List<HomePageAnchorBean.TagBean> tags = anchor.getTags();
        // Listeners are cleared so a recycled chip cannot open a label from an earlier row;
        // returning early is safe because tag handling is the last step.
        if (tags == null || tags.isEmpty()) {
            my_label_first.setVisibility(View.INVISIBLE);
            my_label_second.setVisibility(View.INVISIBLE);
            my_label_first.setOnClickListener(null);
            my_label_second.setOnClickListener(null);
            return;
        }
        // With one tag only the first chip shows; with two or more, only the first two tags are
        // used.
        if (tags.size() == 1) {
            my_label_first.setVisibility(View.VISIBLE);
            my_label_second.setVisibility(View.INVISIBLE);
            my_label_first.setText(tags.get(0).getTagName());
            my_label_first.setOnClickListener(labelClickListener);
            // This bean becomes the chip's view tag, which labelClickListener reads to pick the
            // label page.
            LabelBean mTag = new LabelBean(tags.get(0).getId(), tags.get(0).getTagName(), 3, 3);
            my_label_first.setTag(mTag);

        } else {
            my_label_first.setVisibility(View.VISIBLE);
            my_label_second.setVisibility(View.VISIBLE);
            my_label_first.setText(tags.get(0).getTagName());
            my_label_second.setText(tags.get(1).getTagName());
            my_label_first.setOnClickListener(labelClickListener);
            my_label_second.setOnClickListener(labelClickListener);
            LabelBean mTag = new LabelBean(tags.get(0).getId(), tags.get(0).getTagName(), 3, 3);
            my_label_first.setTag(mTag);
            LabelBean mTag2 = new LabelBean(tags.get(1).getId(), tags.get(1).getTagName(), 3, 3);
            my_label_second.setTag(mTag2);
        }
    }

    /**
     * One listener is shared by every row; it finds the chip by view id and acts only when a
     * LabelBean tag is present.
     */
    private View.OnClickListener labelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.my_label_first:
                case R.id.my_label_second:
                    LabelBean mTag = (LabelBean) v.getTag();
                    if (mTag != null) {
                        //跳转到标签页
                        LabelLiveActivity.startFromActivity((Activity) context, mTag);
                        // 统计
                        StatReporter.reportAttach("home|covertag", String.valueOf(mTag.getId()), StatsParams.getInstance());
                    }
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    //处理关注数的显示
    private void setFansCount(String count, TextView textView) {
        // The count must be a decimal integer string, or parseInt throws NumberFormatException;
        // for example, 2500000 gets padding 6 and 999999 gets 12, and both are formatted and
        // suffixed with "人".
        int num = Integer.parseInt(count);
        String numString;
        if (num >= 1000000) {
            textView.setCompoundDrawablePadding(6);
        } else {
            textView.setCompoundDrawablePadding(12);
        }
        numString = CountFormatUtil.format(num) + "人";
        textView.setText(numString);
    }

    public void setFullWidthCover(boolean fullWidthCover) {
        this.useFullWidthCover = fullWidthCover;
        // Rebinding every item lets bindCover apply the new height to covers that are already on
        // screen.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * 全屏封面
     *
     * @return true 全屏， false item/2 封面
     */
    public boolean isFullWidthCover() {
        return useFullWidthCover;
    }

    /**
     * A non-negative position refreshes only the new row; a negative one refreshes the old row if
     * there was one. Moving from row 2 to row 5 refreshes only row 5.
     */
    public void setHighlightPosition(int highlightPosition) {
        int old = this.highlightPosition;
        this.highlightPosition = highlightPosition;
        if (highlightPosition >= 0) {
            notifyItemChanged(highlightPosition);
        } else if (old >= 0) {
            notifyItemChanged(old);
        }
    }

    /**
     * Public and position-aware, so it can be overridden; here a null bean yields "" and otherwise
     * the pic51 URL is used.
     */
    public String getCoverUrl(int position, HomePageAnchorBean bean) {
        if (bean == null) {
            return "";
        }
        return bean.getPic51();
    }

    /**
     * 设置图片封面高度，并加载图片
     *
     * @param coverIv  封面控件
     * @param position 位置
     * @param bean     数据源
     */
    private void bindCover(ImageView coverIv, int position, HomePageAnchorBean bean) {
        ViewGroup.LayoutParams params = coverIv.getLayoutParams();
        String coverUrl = getCoverUrl(position, bean);
        // The height is set even when the URL is empty, and the image is loaded only for a
        // non-empty URL, with a grey placeholder.
        if (useFullWidthCover) {
            params.height = fullWidth;
        } else {
            params.height = itemWidth;
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader.getInstance().placeholder(R.color.common_e5e5e5).setType(11).displayImage(coverUrl, coverIv);
        }
    }
}
