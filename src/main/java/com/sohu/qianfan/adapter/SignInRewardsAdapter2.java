/*
 * Binds sign-in reward cells whose width is set from outside through itemWidth. Each bind shows
 * the reward picture and name and toggles the mask from isCheck. It then either numbers the cell
 * by its position (giftType 0) or hides the number and dims the icon when giftStatus is 0.
 */
package com.sohu.qianfan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.SignInRewards;

import app.image.ConfigHolder;

public class SignInRewardsAdapter2 extends BaseQianfanAdapter<SignInRewards, BaseViewHolder> {


    /**
     * Written into every cell's layout params on bind. It starts at 0, so setItemWidth must run
     * before the first cells bind for them to get a nonzero width.
     */
    public int itemWidth;

    public SignInRewardsAdapter2() {
        super(R.layout.item_signin_rewards);
    }

    @Override
    public void convert(BaseViewHolder helper, SignInRewards item) {
        View itemView = helper.itemView;
        itemView.getLayoutParams().width = itemWidth;
        int position = helper.getAdapterPosition();
        ImageView cornerView = helper.getView(R.id.riv_signin_item_corner);
        TextView positionView = helper.getView(R.id.tv_signin_item_position);
        TextView nameView = helper.getView(R.id.tv_signin_item_name);
        ImageView giftIconView = helper.getView(R.id.iv_signin_item_gift);
        ImageView maskView = helper.getView(R.id.iv_signin_item_mask);
        maskView.setVisibility(item.isCheck() ? View.VISIBLE : View.GONE);

        ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_f5f5f5).displayWithDefaults(item.pic, giftIconView);
        //设置名称和位子
        nameView.setText(item.name);
        // giftType 0 cells show a 1-based number taken from the adapter position, so position 2
        // shows "3", and the icon is drawn at full opacity.
        if (item.giftType == 0) {
            positionView.setText(position + 1 + "");
            cornerView.setVisibility(View.VISIBLE);
            positionView.setVisibility(View.VISIBLE);
            giftIconView.setAlpha(1.0f);

        } else {
            cornerView.setVisibility(View.GONE);
            positionView.setVisibility(View.GONE);
            // For other gift types, giftStatus 0 dims the icon to 30% opacity and any other status
            // shows it fully. Alpha is set in every branch because cell views are recycled.
            if (item.giftStatus == 0) {
                giftIconView.setAlpha(0.3f);
            } else {
                giftIconView.setAlpha(1.0f);
            }
        }

    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Empties the list, so the rewards are shown again only from a fresh load (after a login).
     */
    public void reset() {
        setNewData(null);
    }
}
