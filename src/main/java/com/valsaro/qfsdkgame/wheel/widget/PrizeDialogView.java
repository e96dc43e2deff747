/*
 * Dialog body that inflates one of three ViewStubs depending on the requested type. Type 2 shows
 * the open-type setting, type 3 the styled rule text and type 1 the prize record grid. Each close
 * button reports position 0 to the ClickListener, and the setting's OK button reports
 * selectedType. A ViewStub is replaced by its layout when inflated, so each type can be shown only
 * once per instance. updateRecords relies on the widgets that the type 1 branch creates.
 */
package com.valsaro.qfsdkgame.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.valsaro.qfsdkbase.utils.NetType;
import com.valsaro.qfsdkbase.utils.NetUtils;
import com.valsaro.qfsdkgame.wheel.adapter.PrizeRecordAdapter;
import com.valsaro.qfsdkgame.wheel.manager.WheelGameManager;

import java.util.List;

import res.R;

public class PrizeDialogView extends LinearLayout {

    private RecyclerView recordList;
    private TextView emptyText;
    /**
     * recordList, emptyText and recordAdapter are assigned only by showDialog(1), so updateRecords
     * must run after that call.
     */
    private PrizeRecordAdapter recordAdapter;
    private Context context;
    private ClickListener clickListener;

    /**
     * Holds the choice in the setting view: 0 for rb_type_system and 1 for rb_type_anchor.
     */
    private int selectedType;

    public PrizeDialogView(Context context) {
        this(context, null);
    }

    public PrizeDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrizeDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    // 1：开奖记录，2：开奖方式设置，3：玩法规则
    public void showDialog(int type) {
        if (2 == type) {
            // Seeded from WheelGameManager, so pressing OK without touching the radios reports the
            // current open type unchanged.
            selectedType = WheelGameManager.getInstance().getOpenType();
            ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_setting);
            viewStub.setLayoutResource(R.layout.qfsdk_wf_dialog_open_prize_setting);
            LinearLayout settingLayout = (LinearLayout) viewStub.inflate();
            if (settingLayout != null) {
                Button okButton = (Button) settingLayout.findViewById(R.id.bt_prize_style_ok);
                View closeView = settingLayout.findViewById(R.id.iv_close_setting);
                closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (clickListener != null) {
                            clickListener.onClick(v,0);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                // selectedType can itself be 0, the same value the close buttons send, so a
                // listener has to check the view's id to tell OK from close.
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (clickListener != null) {
                            clickListener.onClick(v, selectedType);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                final RadioButton systemRb = (RadioButton) settingLayout.findViewById(R.id.rb_type_system);
                final RadioButton anchorRb = (RadioButton) settingLayout.findViewById(R.id.rb_type_anchor);
                RadioGroup rg = (RadioGroup) settingLayout.findViewById(R.id.rg_open_type);
                // An open type of 1 checks the anchor button, and any other value checks the
                // system button. For example, an open type of 2 shows system checked while
                // selectedType still holds 2 until the user taps a radio.
                if (WheelGameManager.getInstance().getOpenType() == 1) {
                    anchorRb.setChecked(true);
                } else {
                    systemRb.setChecked(true);
                }
                // Attached after the initial setChecked, so that programmatic check does not
                // overwrite the value seeded above.
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        if (checkedId == systemRb.getId()) {
                            selectedType = 0;
                        } else if (checkedId == anchorRb.getId()) {
                            selectedType = 1;
                        }
                    }
                });
            }
        } else if (3 == type) {
            ViewStub ruleStub = (ViewStub) findViewById(R.id.view_stub_rule);
            ruleStub.setLayoutResource(R.layout.qfsdk_wf_dialog_prize_rule);
            LinearLayout ruleLayout = (LinearLayout) ruleStub.inflate();
            // This local named context shadows the field of the same name and holds the rule
            // string.
            String context = getResources().getString(R.string.qfsdk_wf_prize_rule);
            if (ruleLayout != null) {
                View closeView = ruleLayout.findViewById(R.id.iv_close_rule);
                closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (clickListener != null) {
                            clickListener.onClick(v,0);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                // The rule string must contain this heading. If it does not, indexOf returns -1
                // and the setSpan below gets an invalid range.
                int tempStart = context.indexOf("玩法介绍");
                SpannableString spannableString = new SpannableString(context);
                // Both spans are a fixed four characters long. The first colours characters 0 to
                // 3, and the second colours the heading occurrence, for example 120 to 123 if the
                // heading starts at index 120.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e5b26a")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e5b26a")), tempStart, tempStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView ruleText = (TextView) ruleLayout.findViewById(R.id.rule_tv);
                ruleText.setText(spannableString);
            }

        } else if (1 == type) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_prize_record);
            viewStub.setLayoutResource(R.layout.qfsdk_wf_dialog_prize_record);
            RelativeLayout prizeLayout = (RelativeLayout) viewStub.inflate();
            if (prizeLayout != null) {
                recordList = (RecyclerView) findViewById(R.id.id_record_recyclerview);
                emptyText = (TextView) findViewById(R.id.tv_no_result);
                recordAdapter = new PrizeRecordAdapter(context);
                // Prize records are laid out as a grid four columns wide.
                GridLayoutManager manager = new GridLayoutManager(context, 4);
                recordList.setLayoutManager(manager);
                recordList.setAdapter(recordAdapter);
                View closeView = prizeLayout.findViewById(R.id.iv_close_result);
                closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (clickListener != null) {
                            clickListener.onClick(v, 0);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                // With no network, the grid is hidden and a no-network message appears; any later
                // updateRecords call replaces that message either way.
                if (NetUtils.getNetType(getContext()) == NetType.NONE) {
                    recordList.setVisibility(GONE);
                    emptyText.setVisibility(VISIBLE);
                    emptyText.setText(getResources().getString(R.string.qfsdk_wf_wheel_no_net));
                }
            }
        }
    }


    /**
     * A non-empty list fills the grid. A null list, an empty list or a missing adapter shows the
     * no-result message, and that fallback still assumes showDialog(1) has run.
     */
    public void updateRecords(List<Integer> integers) {
        if (recordAdapter != null && integers != null && integers.size() > 0) {
            recordAdapter.updatePrizes(integers);
            recordList.setVisibility(VISIBLE);
            emptyText.setVisibility(GONE);
        } else {
            recordList.setVisibility(GONE);
            emptyText.setVisibility(VISIBLE);
            emptyText.setText(getResources().getString(R.string.qfsdk_wf_wheel_no_lottery_result));
        }
    }


    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The position argument carries 0 for close buttons and the chosen open type for the OK
     * button.
     */
    public interface ClickListener {
        public void onClick(View view, int position);
    }
}
