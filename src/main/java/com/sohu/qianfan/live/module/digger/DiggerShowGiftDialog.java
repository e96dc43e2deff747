/*
 * Shows one dug-up gift full-screen. onContentReady binds the name, value, image and close views,
 * and show() fills them from the DiggerGift passed to the constructor. The close button only
 * dismisses the dialog.
 */
package com.sohu.qianfan.live.module.digger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.bean.DiggerResult;

import app.image.ConfigHolder;

public class DiggerShowGiftDialog extends BaseGravityDialog {

    public ImageView bigGiftImage;
    public TextView bigGiftName;
    public TextView giftContent;
    public Button giftClose;
    public DiggerResult.DiggerGift diggerGift;

    public DiggerShowGiftDialog(Context context, DiggerResult.DiggerGift diggerGift) {
        super(context);
        this.diggerGift = diggerGift;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_digger_show_gitf;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onContentReady(View contentView) {
        super.onContentReady(contentView);
        bigGiftImage = contentView.findViewById(R.id.digger_big_gift_image);
        bigGiftName = contentView.findViewById(R.id.digger_big_gift_name);
        giftContent = contentView.findViewById(R.id.digger_big_gift_content);
        giftClose = contentView.findViewById(R.id.digger_big_gift_close);
        giftClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The views are filled after super.show(), so this relies on onContentReady having bound them
     * by then; otherwise the fields are still null.
     */
    @Override
    public void show() {
        super.show();
        bigGiftName.setText(diggerGift.subject);
        // The value is unit price times count, e.g. oCoin 200 and num 3 give 价值600帆币.
        giftContent.setText(String.format("价值%d帆币", diggerGift.oCoin * diggerGift.num));
        // Loads the gift's img2 into the large image view through the fresh image config with its
        // defaults.
        ConfigHolder.getFreshConfig().displayWithDefaults(diggerGift.img2, bigGiftImage);
    }

}
