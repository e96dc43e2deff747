/*
 * Binds one game anchor into a two-column grid cell: avatar, nickname, viewer count, game icon and
 * tag labels. The constructor computes one fixed icon width from the screen width. convert hands
 * each item to bindAnchor, which fills the views, queues live rooms with UrlParseManager and wires
 * label clicks to open a label page.
 */
package com.sohu.qianfan.homepage.game;

import app.image.ConfigHolder;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.HomeGameAnchorBean;
import com.sohu.qianfan.modules.mylabel.LabelBean;
import com.sohu.qianfan.focus.LabelLiveActivity;
import com.sohu.qianfan.focus.UserLabelView;
import com.sohu.qianfan.utils.CountFormatUtil;
import app.live.controller.UrlParseManager;

import java.util.ArrayList;
import java.util.List;

public class GameAnchorListAdapter2 extends BaseQianfanAdapter<HomeGameAnchorBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, HomeGameAnchorBean item) {
        bindAnchor(helper, item);
    }

    /**
     * The icon width is the screen width minus the px_10 offset, halved and then quartered, and
     * truncated to int. For example, a 1080-px screen with a 10-px offset gives 1070 / 8 = 133.75,
     * which is stored as 133.
     */
    public GameAnchorListAdapter2(Context context) {
        super(R.layout.item_game_achor_list2);
        this.context = context;
        itemWidth = (int) ((DeviceInfo.getInstance().getScreenWidth() - QianFanContext.getAppContext()
                .getResources().getDimensionPixelOffset(R.dimen.px_10)) * 1f / 2f / 4f);
    }

    private Context context;
    private int itemWidth;

    /**
     * From one million viewers up, the drawable padding is 6; below that it is 12. The formatted
     * count is then written with 人 appended.
     */
    private void setWatchCountText(int count, TextView tvCount) {
        if (count >= 1000000) {
            tvCount.setCompoundDrawablePadding(6);
        } else {
            tvCount.setCompoundDrawablePadding(12);
        }
        tvCount.setText(CountFormatUtil.format(count) + "人");
    }

    protected void bindAnchor(BaseViewHolder holder, HomeGameAnchorBean anchor) {
        ImageView ivAvatar = holder.getView(R.id.iv_live_anchor_avatar);
        ImageView ivGameBg = holder.getView(R.id.game_icon);
        TextView tvName = holder.getView(R.id.tv_live_anchor_name);
        TextView tvCount = holder.getView(R.id.tv_live_anchor_fans);
        UserLabelView uvGameLabel = holder.getView(R.id.ulv_game_label);

        // An empty or null picture URL shows the placeholder color instead of starting an image
        // load.
        if (!TextUtils.isEmpty(anchor.getPic())) {
            ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5).displayWithDefaults(anchor.getPic(), ivAvatar);
        } else {
            ivAvatar.setImageResource(R.color.common_e5e5e5);
        }
        tvName.setText(anchor.getNickname());
        // This must run before the branch below, because for offline anchors that branch appends
        // 关注 to the text written here.
        setWatchCountText(anchor.getWatch(), tvCount);
        // Only a live value of exactly 1 queues the room; any other value keeps the count and adds
        // the suffix.
        if (anchor.getLive() == 1) {
            UrlParseManager.getInstance().enqueueRoom(anchor.getRoomid());
        } else {
            tvCount.setText(tvCount.getText() + "关注");
        }

        // The width is written into the view's existing params object, so every bound icon gets
        // the width computed in the constructor.
        ViewGroup.LayoutParams layoutParams = ivGameBg.getLayoutParams();
        layoutParams.width = itemWidth;
        if (!TextUtils.isEmpty(anchor.getGameIcon())) {
            ivGameBg.setVisibility(View.VISIBLE);
        } else {
            ivGameBg.setVisibility(View.GONE);
        }
        ConfigHolder.getFreshConfig().displayWithDefaults(anchor.getGameIcon(), ivGameBg);

        // Null tags pass null to the label view. Otherwise each tag becomes a LabelBean holding
        // its id and name, with both extra fields set to 0.
        List<HomeGameAnchorBean.TagsBean> tags = anchor.getTags();
        List<LabelBean> newTags = null;
        if (null != tags) {
            newTags = new ArrayList<>();
            for (HomeGameAnchorBean.TagsBean tagsBean : tags) {
                LabelBean label = new LabelBean(tagsBean.getId(), tagsBean.getTagName(), 0, 0);
                newTags.add(label);
            }
        }
        uvGameLabel.setDataAndRequest(newTags);
        // Each bind replaces the listener. The click casts the constructor's context to Activity,
        // so the adapter must be built with an Activity context.
        uvGameLabel.setListener(new UserLabelView.OnLabelClickListener() {
            @Override
            public void onLabelClick(LabelBean label) {
                LabelLiveActivity.startFromActivity((Activity) context, label);
            }
        });
    }
}
