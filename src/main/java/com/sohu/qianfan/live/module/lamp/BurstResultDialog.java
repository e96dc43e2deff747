/*
 * Result dialog for a sponsored coin drop: it shows the sponsor's name in the title, the coins the
 * current user got, up to five ranked names with their coin totals, and how many users got coins.
 * The constructor builds the dialog and caches every text view at once, so the show* setters work
 * before showDialog is called. Personal results arrive through showResult and room-wide rankings
 * through setChartsData; the close icon routes back to this listener, which dismisses the dialog.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.valsaro.qfsdkpomelo.model.CustomPersonBroadcastMessage;
import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.base.BaseLiveShowDialog;

import app.live.controller.LiveDataManager;

/**
 * 赞助结果Dialog
 */

public class BurstResultDialog implements View.OnClickListener {
    private BaseLiveShowDialog dialog;
    private Context context;
    private boolean cancelable;

    private TextView titleText;
    private View closeButton;
    private TextView myCoinText;
    private TextView top1NameText;
    private TextView top1CoinText;
    private TextView top2NameText;
    private TextView top2CoinText;
    private TextView top3NameText;
    private TextView top3CoinText;
    private TextView top4NameText;
    private TextView top4CoinText;
    private TextView top5NameText;
    private TextView top5CoinText;
    private TextView allNumText;

    private CustomRoomBroadcastMessage.CoinsChartsBroadcast chartsData;

    /**
     * cancelable is set before ensureDialog so the dialog receives it when it is built.
     */
    public BurstResultDialog(Context context) {
        cancelable = true;
        this.context = context;
        ensureDialog();
    }

    /**
     * A null result is shown as 0 coins; a real result also asks LiveDataManager to reload the
     * user's info before the amount is shown.
     */
    public void showResult(CustomPersonBroadcastMessage.CoinsResultBroadcast resultBroadcast) {
        if (resultBroadcast == null) {
            showMyCoin(0);
        } else {
            LiveDataManager.getInstance().loadUserInfo();
            showMyCoin(resultBroadcast.coin);
        }
    }

    /**
     * Null chart data is ignored, leaving the stored data and the texts as they were.
     */
    public void setChartsData(CustomRoomBroadcastMessage.CoinsChartsBroadcast chartsBroadcast){
        if (chartsBroadcast !=null ){
            this.chartsData = chartsBroadcast;
            refreshCharts();
        }
    }

    /**
     * Needs chartsData.top1 and its userName to be non-null, since showTitleName reads the name's
     * length. Each of the five rows is filled from top5 at the same index, or blanked when the
     * list is shorter or that entry is null; e.g. a list of size 2 fills rows 1 and 2 and clears
     * rows 3 to 5. If top5 itself is null, the rows keep their earlier text.
     */
    private void refreshCharts() {
        showTitleName(chartsData.top1.userName);
        if (chartsData.top5!=null){
            if (chartsData.top5.size()>=1 && chartsData.top5.get(0)!=null){
                top1NameText.setText(chartsData.top5.get(0).userName+"");
                top1CoinText.setText(chartsData.top5.get(0).coin+"帆币");
            }else {
                top1NameText.setText("");
                top1CoinText.setText("");
            }
            if (chartsData.top5.size()>=2 && chartsData.top5.get(1)!=null){
                top2NameText.setText(chartsData.top5.get(1).userName);
                top2CoinText.setText(chartsData.top5.get(1).coin+"帆币");
            }else {
                top2NameText.setText("");
                top2CoinText.setText("");
            }
            if (chartsData.top5.size()>=3 && chartsData.top5.get(2)!=null){
                top3NameText.setText(chartsData.top5.get(2).userName+"");
                top3CoinText.setText(chartsData.top5.get(2).coin+"帆币");
            }else {
                top3NameText.setText("");
                top3CoinText.setText("");
            }
            if (chartsData.top5.size()>=4 && chartsData.top5.get(3)!=null){
                top4NameText.setText(chartsData.top5.get(3).userName);
                top4CoinText.setText(chartsData.top5.get(3).coin+"帆币");
            }else {
                top4NameText.setText("");
                top4CoinText.setText("");
            }
            if (chartsData.top5.size()>=5 && chartsData.top5.get(4)!=null){
                top5NameText.setText(chartsData.top5.get(4).userName);
                top5CoinText.setText(chartsData.top5.get(4).coin+"帆币");
            }else {
                top5NameText.setText("");
                top5CoinText.setText("");
            }
        }
        // The total count is updated whether or not top5 exists.
        showAllNum(chartsData.count);
    }

    public void showTitleName(String name){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("感谢");
        // Names longer than 8 characters are cut to their first 8 plus "...", so a 10-character
        // name becomes 11 characters; a trailing space separates the name from the suffix.
        builder.append((name.length()>8?name.substring(0,8)+"...":name)+" ");
        builder.append("赞助本次活动");
        // The white span runs from 2, after the two-character prefix, to length-6, so it covers
        // the name and its space and leaves the six-character suffix uncoloured.
        builder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(
                        R.color.white)), 2, builder.length()-6,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        titleText.setText(builder);
    }

    public void showMyCoin(int coin){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(coin+"");
        builder.append("帆币");
        // Only the digits get style1, because the last two characters are the unit; e.g. 35 gives
        // "35帆币" with a span over 0..2.
        builder.setSpan(
                new TextAppearanceSpan(context, R.style.style1), 0, builder.length()-2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        myCoinText.setText(builder);
    }

    public void showAllNum(int count){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("共有");
        builder.append((count)+"人");
        builder.append("抢到帆币");
        // The span from 2 to length-4 covers the count and "人", skipping the two-character prefix
        // and the four-character suffix; e.g. count 12 gives "共有12人抢到帆币" of length 9, span 2..5.
        builder.setSpan(
                new TextAppearanceSpan(context, R.style.style0), 2, builder.length()-4,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        allNumText.setText(builder);
    }

    /**
     * Builds the dialog once and looks up all views; later calls do nothing, so the cached views
     * stay bound to that same dialog.
     */
    public void ensureDialog() {
        if (dialog == null) {
            dialog = new BaseLiveShowDialog(context, R.style.QFBaseDialog);
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog_burst_light_result);
            titleText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_title);
            closeButton = dialog.findViewById(R.id.iv_burst_result_dialog_close);
            closeButton.setOnClickListener(this);
            myCoinText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_mine_coin);

            top1NameText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_top1_name);
            top1CoinText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_top1_coin);
            top2NameText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_top2_name);
            top2CoinText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_top2_coin);
            top3NameText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_top3_name);
            top3CoinText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_top3_coin);
            top4NameText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_top4_name);
            top4CoinText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_top4_coin);
            top5NameText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_top5_name);
            top5CoinText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_top5_coin);
            allNumText = (TextView) dialog.findViewById(R.id.tv_burst_light_result_all_num);
        }
    }

    /**
     * Relies on the constructor having already built the dialog.
     */
    public void showDialog() {
        dialog.show();
    }

    public boolean isDialogShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    /**
     * Does nothing unless the dialog exists and is currently showing.
     */
    public void dismissDialog() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_burst_result_dialog_close:
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
