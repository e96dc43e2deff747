/*
 * Dialog that explains gold beans, choosing between two texts by an integer type. newInstance
 * stores the type under "mType", and onCreate copies it into the type field. initViews then fills
 * the intro and description views from that field and makes both the button and the close icon
 * dismiss the dialog.
 */
package com.sohu.qianfan.modules.ixvinia;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.dialog.BaseDialogFragment;

/**
 * 赚取或使用 金豆 说明信息
 */
public class IxviNiaAboutDialogFragment extends BaseDialogFragment {
    /**
     * Starts at 0, which selects the else branch in initViews; only 1 selects the first text.
     */
    public int type = 0;

    public static IxviNiaAboutDialogFragment newInstance(int type) {
        IxviNiaAboutDialogFragment fragment = new IxviNiaAboutDialogFragment();
        Bundle args = new Bundle();
        args.putInt("mType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the key written by newInstance, so both places must use the same string.
        type = getArguments().getInt("mType");
    }

    @Override
    public void initViews() {
        // Type 1 explains where exchanged gifts and vehicles can be found and what gifts add; any
        // other value explains how gold beans are earned, used and cleared.
        if (type == 1) {
            TextView textView = (TextView) findView(R.id.tv_mall_gold_bean_intro);
            textView.setText(R.string.mall_gold_bean_intro);

            textView = (TextView) findView(R.id.tv_mall_gold_bean_desc);
            textView.setText("1.兑换的礼物可在直播间仓库中查看；\n" +
                    "2.兑换的座驾可在【我的背包-我的座驾】中查看；\n" +
                    "3.礼物可增加用户财富等级，增加主播明星等级，计入主播收益。");
        } else {
            TextView textView = (TextView) findView(R.id.tv_mall_gold_bean_intro);
            textView.setText(R.string.mall_gold_bean_intro_0);

            textView = (TextView) findView(R.id.tv_mall_gold_bean_desc);
            textView.setText("1.金豆可通过完成任务获取；\n" +
                    "2.金豆可用于翻牌抽奖，兑换金豆商城中的物品；\n" +
                    "3.以下与直播间相关的任务需在直播进行时才能生效；\n" +
                    "4.领取未使用的金豆，每年的1月1日0点和7月1日0点各清零一次。");
        }

        // The know button and the close icon do the same thing: both only dismiss the dialog.
        Button btnKnow = (Button) findView(R.id.btn_mall_gold_bean_know);
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView imageView = (ImageView) findView(R.id.iv_mall_gold_bean_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gold_bean_about;
    }
}
