/*
 * Shows the gifts won from one box opening, one row per gift in up to five fixed slots, plus the
 * blessing gained when the blessing switch is on. Every dismiss, including the one after the claim
 * button, first calls the listener's onGiftSelected with the server's blessing and the top prize.
 * The top prize is left null when the switch is off, so the listener then takes its no-gift path.
 * Gift rows are bound in show, after super.show, using the slots found in onContentReady.
 */
package com.sohu.qianfan.live.module.digger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.bean.DiggerResult;

import app.digger.DiggerListener;

import app.image.ConfigHolder;

import java.util.List;

import app.runtime.SwitchConfig;

import app.util.ToastUtils;

public class DiggerResultDialog extends BaseGravityDialog {

    public Button resultButton;

    public TextView luckyText;

    public List<DiggerResult.DiggerGift> giftList;

    public DiggerResult.DiggerGift firstPrizeGift;

    public int blessing;

    public int addBlessing;

    public ViewGroup[] itemViews;

    public DiggerListener callback;

    public DiggerResultDialog(Context context, DiggerListener callback, DiggerResult result) {
        super(context);
        this.callback = callback;

        this.giftList = result.giftList;
        if (SwitchConfig.waBaoBlessing) {
            // With the switch off, firstPrizeGift stays null, and onGiftSelected in the box dialog
            // then only advances the bar instead of starting the award flow.
            firstPrizeGift = result.firstPrizeGift;
        }
        blessing = result.blessing;
        addBlessing = result.addBlessing;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_digger_result;
    }

    @Override
    public void dismiss() {
        // The listener is called before super.dismiss on every dismiss path.
        callback.onGiftSelected(blessing, firstPrizeGift);
        super.dismiss();
    }

    @Override
    public void onContentReady(View contentView) {
        super.onContentReady(contentView);

        // Five slots are prepared; slots with no gift keep the visibility they have in the layout.
        itemViews = new ViewGroup[5];
        itemViews[0] = contentView.findViewById(R.id.digger_item_1);
        itemViews[1] = contentView.findViewById(R.id.digger_item_2);
        itemViews[2] = contentView.findViewById(R.id.digger_item_3);
        itemViews[3] = contentView.findViewById(R.id.digger_item_4);
        itemViews[4] = contentView.findViewById(R.id.digger_item_5);

        resultButton = contentView.findViewById(R.id.digger_result_get);
        luckyText = contentView.findViewById(R.id.digger_result_lucky);

        resultButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtils.showToastDefault("礼物已领取至礼物-仓库");
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();

        // Each gift fills the slot at its own index, in list order.
        for (int i = 0; i < giftList.size(); i++) {
            bindItem(itemViews[i], giftList.get(i));
        }

        // 福气值
        if (SwitchConfig.waBaoBlessing) {
            luckyText.setText(String.format("+%d福气值", addBlessing));
        }
    }

    /**
     * Makes the slot visible and shows the image, "subject x num" and the total value. For
     * example, oCoin 520 and num 3 show "价值1560帆币".
     */
    public final void bindItem(ViewGroup itemView, DiggerResult.DiggerGift gift) {
        itemView.setVisibility(View.VISIBLE);

        ImageView iconImage = itemView.findViewById(R.id.digger_item_img);
        TextView nameText = itemView.findViewById(R.id.digger_item_name);
        TextView moneyText = itemView.findViewById(R.id.digger_item_money);

        ConfigHolder.getFreshConfig().displayWithDefaults(gift.img2, iconImage);
        nameText.setText(String.format("%sx%d", gift.subject, gift.num));
        moneyText.setText(String.format("价值%d帆币", gift.oCoin * gift.num));
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.LEFT | Gravity.TOP | Gravity.RIGHT | Gravity.BOTTOM;
    }
}
