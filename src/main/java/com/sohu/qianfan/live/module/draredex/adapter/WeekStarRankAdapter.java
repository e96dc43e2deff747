/*
 * Binds week-star rank rows from AnchorBean items. Each row gets a live badge, an avatar, a rank
 * mark, and the holder's name. A count text uses the received-gift or sent-gift wording depending
 * on isAnchor. Rows of the logged-in user or of the current room's anchor get a highlighted
 * background.
 */
package com.sohu.qianfan.live.module.draredex.adapter;

import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import app.util.UserPrefs;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.module.draredex.bean.AnchorBean;

import app.image.ConfigHolder;

import java.util.List;

public class WeekStarRankAdapter extends BaseQianfanAdapter<AnchorBean,
        BaseViewHolder> {
    public WeekStarRankAdapter(@Nullable List<AnchorBean> data) {
        super(R.layout.item_week_star_anchor, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnchorBean item) {
        bindAnchor(helper, item);
    }

    /**
     * 绑定主播数据
     */
    protected void bindAnchor(BaseViewHolder helper, AnchorBean anchor) {
        helper.setVisible(R.id.iv_live, anchor.getLive() == 1);
        ImageView iv_avatar = helper.getView(R.id.image_cur_avatar);
        String avatar = anchor.getAvatar();
        // A null avatar skips loading, so a recycled view keeps the image it showed before.
        if (avatar != null) {
            if (!avatar.contains("http")) {
                avatar = "https" + ":" + avatar;
            }
            ConfigHolder.getFreshConfig().displayWithDefaults(avatar, iv_avatar);
        }
        // Only the logged-in user's own row ranked below third shows its rank as text, capped so
        // that 31 or more reads "30+"; every other row uses the image mark.
        if (TextUtils.equals(anchor.getUid(), UserPrefs.getUserId()) && anchor.getRank() > 3) {
            helper.setVisible(R.id.iv_num, false);
            helper.setVisible(R.id.tv_num, true);
            helper.setText(R.id.tv_num, anchor.getRank() > 30 ? "30+" : String.valueOf(anchor
                    .getRank()));
        } else {
            helper.setVisible(R.id.iv_num, true);
            helper.setVisible(R.id.tv_num, false);
            // Ranks 1 to 3 get their medal images; for any other rank no case matches and the
            // image view is left as it was.
            switch (anchor.getRank()) {
                case 1:
                    helper.setImageResource(R.id.iv_num, R.mipmap.rank_top_ic_guan);
                    break;
                case 2:
                    helper.setImageResource(R.id.iv_num, R.mipmap.rank_top_ic_ya);
                    break;
                case 3:
                    helper.setImageResource(R.id.iv_num, R.mipmap.rank_top_ic_ji);
                    break;
            }
        }
        // Matching either the logged-in user's id or the room anchor's uid marks the row as mine,
        // which sets the tinted background and shows the mine background view.
        boolean mine = TextUtils.equals(anchor.getUid(), UserPrefs.getUserId()) ||
                TextUtils.equals(anchor.getUid(), RoomInfoManager.getInstance()
                        .getAnchorUid());
        helper.setBackgroundColor(R.id.headline_bottom_layout, mine ? 0xFFFFFDF6 : 0xFFFFFFFF);
        helper.setVisible(R.id.iv_mine_bg, mine);
        helper.setText(R.id.tv_power, mContext.getString(anchor.isAnchor() ? R.string
                        .week_star_gain_gift_count
                : R.string.week_star_send_gift_count, anchor.getNum()));
        helper.setText(R.id.tv_name, anchor.getNickname());
    }


}
