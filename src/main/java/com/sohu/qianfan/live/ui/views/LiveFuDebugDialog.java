/*
 * A debug dialog, anchored to the top of the screen, for editing the shared BeautyParams that
 * BgmManager returns. When the content is ready, four edit fields are filled with the current
 * values. The set button parses them back into that object. Empty fields count as 0. Any parse
 * error shows a toast and leaves the dialog open so the user can retry.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.util.ToastUtil;

import beauty.BeautyParams;
import bgm.BgmManager;

public class LiveFuDebugDialog extends BaseGravityDialog {

    private EditText meibaiEditText;
    private EditText mopiEditText;
    private EditText shoulianEditText;
    private EditText dayanEditText;
    private Button setButton;

    public LiveFuDebugDialog(Context context, int theme) {
        super(context, theme);
    }

    public LiveFuDebugDialog(Context context) {
        super(context);
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.TOP;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_debug_fu;
    }

    @Override
    public void onContentReady(View view) {

        // This reference is used only to prefill the fields. Each value is turned into text by
        // string concatenation, so a whiten value of 0.6 shows as "0.6".
        final BeautyParams beautyParams = BgmManager.getInstance().getBeautyParams();

        meibaiEditText = (EditText) view.findViewById(R.id.debug_meibai);
        meibaiEditText.setText(beautyParams.getWhiten() + "");

        mopiEditText = (EditText) view.findViewById(R.id.debug_mopi);
        mopiEditText.setText(beautyParams.getBlur() + "");

        shoulianEditText = (EditText) view.findViewById(R.id.debug_shoulian);
        shoulianEditText.setText(beautyParams.getCheekThin() + "");

        dayanEditText = (EditText) view.findViewById(R.id.debug_dayan);
        dayanEditText.setText(beautyParams.getEyeEnlarge() + "");

        setButton = (Button) view.findViewById(R.id.debug_set);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                try {
                    // The params are fetched again at click time, so the new values go to whatever
                    // object the manager holds at that moment.
                    BeautyParams beautyParams = BgmManager.getInstance().getBeautyParams();

                    // Only truly empty text is replaced by "0". A field holding just a space is
                    // not empty, so it throws and lands in the catch below.
                    beautyParams.setWhiten(Double.valueOf(TextUtils.isEmpty(meibaiEditText.getText().toString()) ? "0" : meibaiEditText.getText().toString()));
                    // Blur is parsed as an Integer while the other three accept decimals. For
                    // example, "3.5" here throws NumberFormatException and the save is aborted.
                    beautyParams.setBlur(Integer.valueOf(TextUtils.isEmpty(mopiEditText.getText().toString()) ? "0" : mopiEditText.getText().toString()));
                    beautyParams.setEyeEnlarge(Double.valueOf(TextUtils.isEmpty(dayanEditText.getText().toString()) ? "0" : dayanEditText.getText().toString()));
                    beautyParams.setCheekThin(Double.valueOf(TextUtils.isEmpty(shoulianEditText.getText().toString()) ? "0" : shoulianEditText.getText().toString()));
                    // The type is reset to 0 after every successful parse of all four fields.
                    beautyParams.setType(0);

                    // The dialog is dismissed only when all four parses succeeded.
                    dismiss();
                } catch (Exception e) {
                    // The setters run in order, so any fields parsed before the failing one stay
                    // stored in the params.
                    ToastUtil.show("乱输参数，再输入一次");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }
}
