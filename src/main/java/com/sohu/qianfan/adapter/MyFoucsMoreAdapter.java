/*
 * Binds followed-host rows, each with a live badge, avatar, name, host-level icon, a follow button
 * styled by follow state, and an intimacy medal loaded through a callback. Follow-button taps are
 * registered as child clicks for whoever listens on the adapter. Replacing the data scrolls the
 * list back to the top first.
 */
package com.sohu.qianfan.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.HostBean;

import app.chat.span.ChatBgCache;

import app.image.ConfigHolder;

import kotlin.Unit;
import java.util.List;

import ui.DrawableCache;

public class MyFoucsMoreAdapter extends BaseQianfanAdapter<HostBean, BaseViewHolder> {

    /**
     * Shared icon cache from DrawableCache.getInstance(), used to turn each host's level into its
     * level drawable.
     */
    public DrawableCache levelIcons = DrawableCache.getInstance();

    public MyFoucsMoreAdapter() {
        super(R.layout.recycle_item_morefoucs_content);
    }

    @Override
    public void convert(BaseViewHolder helper, HostBean itemData) {
        helper.setVisible(R.id.iv_focus_content_living, itemData.getIsInLive());

        ConfigHolder.getFreshConfig()
                .setLoadingResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(itemData.getAvatar(), (ImageView) helper.getView(R.id.iv_foucs_content_icon));

        // The divider shows above every row except the one at adapter position 0. A holder without
        // a position reports -1 and also hides it.
        helper.setVisible(R.id.v_line_divider, helper.getAdapterPosition() > 0);

        helper.setText(R.id.tv_foucs_content_name, itemData.getNickname());

        helper.setImageDrawable(R.id.ic_foucs_host_level, levelIcons.getHostLevelIcon(itemData.getLevel()));

        // Registers the button as a child click target. The follow or unfollow action runs in the
        // adapter's child-click listener, not here.
        helper.addOnClickListener(R.id.btn_focus_content);
        Button btn = helper.getView(R.id.btn_focus_content);

        // Button text, background and colour all follow isFocus(), so a recycled row always gets
        // the styling of its current item.
        if (itemData.isFocus()) {
            btn.setText("已关注");
            btn.setBackgroundResource(R.drawable.shape_rectangle_200radius_dbdbdb);
            btn.setTextColor(0xFF999999);
        } else {
            btn.setText("关注");
            btn.setBackgroundResource(R.drawable.bg_half_app_theme);
            btn.setTextColor(0xFF8F6407);
        }

        ImageView ivFocusIntimacy = helper.getView(R.id.iv_focus_intimacy);
        // The medal is shown only when medalStatus is 1. The drawable arrives through the
        // callback, which sets it on the ImageView captured at bind time and returns Unit to
        // satisfy the Kotlin function type.
        if (itemData.medalStatus == 1) {
            ivFocusIntimacy.setVisibility(View.VISIBLE);
            ChatBgCache.INSTANCE.getMedalDrawable(itemData.getUid(),
                    itemData.familiarLevel,
                    itemData.familiarTitle,
                    drawable -> {
                        ivFocusIntimacy.setImageDrawable(drawable);
                        return Unit.INSTANCE;
                    });
        } else {
            ivFocusIntimacy.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNewData(@Nullable List<HostBean> data) {

        // Scroll to position 0 before swapping the data so the new list starts at its top. This is
        // skipped when the adapter is not attached to a RecyclerView.
        if (getRecyclerView() != null) {
            getRecyclerView().scrollToPosition(0);
        }
        super.setNewData(data);
    }

}
