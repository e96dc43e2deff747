/*
 * Wraps a BaseAutoCloseDialog that shows the outcome of a coin grab: the user's own coins, a
 * sponsor line, up to five top entries and the number of winners. The constructor builds the
 * dialog and looks up its views once. showResult and showCharts fill those views, and showDialog
 * displays the dialog and schedules a dismiss after 5 seconds. The timer is posted on the close
 * button and removed in the dismiss listener, so however the dialog closes, the pending timer is
 * cleared.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.valsaro.qfsdkpomelo.model.CustomPersonBroadcastMessage;
import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.base.BaseAutoCloseDialog;
import app.live2.RoomInfoManager;

/**
 * 爆灯结果弹框，显示后5秒自动关闭
 */
@NBSInstrumented
public class ExplosionLightResultDialog implements View.OnClickListener{
    private Context context;
    private BaseAutoCloseDialog dialog;
    private TextView titleText;
    private View closeButton;
    /**
     * A single shared runnable, so removeCallbacks in the dismiss listener drops every pending
     * post of it at once.
     */
    private Runnable autoDismissTask;
    private TextView mineCoinText;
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
    /**
     * Passed to setCancelable when the dialog is built; the dialog is built only once, in the
     * constructor.
     */
    private boolean cancelable = true;
    private TextView allNumText;
    /**
     * Kept from the last showCharts call so that renderCharts reads a single snapshot.
     */
    private CustomRoomBroadcastMessage.CoinsChartsBroadcast chartsData;


    public ExplosionLightResultDialog(Context context) {
        this.context = context;
        autoDismissTask = new Runnable() {
            @Override
            public void run() {
                if (dialog != null)dialog.dismiss();
            }
        };
        createDialog();
    }

    // 自己抢到的帆币
    public void showResult(CustomPersonBroadcastMessage.CoinsResultBroadcast coinResult){
        // Without a result, 0 is shown and RoomInfoManager is not told of a coins result.
        if(coinResult==null){
            showMineCoin(0);
            return;
        }
        // The user's info is refreshed only when an actual result arrived.
        RoomInfoManager.getInstance().refreshUserInfo();
        showMineCoin(coinResult.coin);// 我的帆币
    }

    public void showCharts(CustomRoomBroadcastMessage.CoinsChartsBroadcast charts){
        // A null chart leaves the previous chart texts in place.
        if(charts==null)return;
        this.chartsData = charts;
        renderCharts();
    }

    private void renderCharts(){
        // top1 and its userName must be non-null, because showSponsorName calls length() on the
        // name.
        showSponsorName(chartsData.top1.userName);
        // If top5 is null, the five rows keep whatever they showed before. Otherwise each row is
        // filled from its list position, or cleared when that entry is missing or null; a list of
        // two entries clears rows 3 to 5.
        if(chartsData.top5!=null){
            if(chartsData.top5.size()>=1&&chartsData.top5.get(0)!=null){
                top1NameText.setText(chartsData.top5.get(0).userName + "");
                top1CoinText.setText(chartsData.top5.get(0).coin + "帆币");
            } else {
                top1NameText.setText("");
                top1CoinText.setText("");
            }
            if(chartsData.top5.size()>=2&&chartsData.top5.get(1)!=null){
                top2NameText.setText(chartsData.top5.get(1).userName);
                top2CoinText.setText(chartsData.top5.get(1).coin + "帆币");
            } else {
                top2NameText.setText("");
                top2CoinText.setText("");
            }
            if(chartsData.top5.size()>=3&&chartsData.top5.get(2)!=null){
                top3NameText.setText(chartsData.top5.get(2).userName + "");
                top3CoinText.setText(chartsData.top5.get(2).coin + "帆币");
            } else {
                top3NameText.setText("");
                top3CoinText.setText("");
            }
            if(chartsData.top5.size()>=4&&chartsData.top5.get(3)!=null){
                top4NameText.setText(chartsData.top5.get(3).userName);
                top4CoinText.setText(chartsData.top5.get(3).coin + "帆币");
            } else {
                top4NameText.setText("");
                top4CoinText.setText("");
            }
            if(chartsData.top5.size()>=5&&chartsData.top5.get(4)!=null){
                top5NameText.setText(chartsData.top5.get(4).userName);
                top5CoinText.setText(chartsData.top5.get(4).coin + "帆币");
            } else {
                top5NameText.setText("");
                top5CoinText.setText("");
            }
        }
        // count is written after the rows, so it is updated even when top5 is null.
        showTotalPeople(chartsData.count);
    }

    /**
     * @param name 赞助者名字
     */
    public void showSponsorName(String name){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("感谢");
        String nameTmp = name;
        // Example: a 10-character name becomes its first 8 characters followed by "...", 11
        // characters in all.
        if(nameTmp.length()>8){
            nameTmp = nameTmp.substring(0,8)+"...";
        }
        builder.append(nameTmp+" ");
        builder.append("赞助本次活动");
        // 名字部分显示白色
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white))
                ,2,builder.length()-6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        titleText.setText(builder);
    }

    public void showMineCoin(int count){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(""+count);
        builder.append("帆币");
        // 数字部分使用style1
        builder.setSpan(new TextAppearanceSpan(context, R.style.style1)
                ,0,builder.length()-2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mineCoinText.setText(builder);
    }

    public void showTotalPeople(int count){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("共有");
        builder.append(count+"人");
        builder.append("抢到帆币");
        // 人数部分使用style0
        builder.setSpan(new TextAppearanceSpan(context, R.style.style0)
                ,2,builder.length()-4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        allNumText.setText(builder);
    }



    private void createDialog(){
        // Called only from the constructor, so the view fields are non-null by the time any show
        // method runs.
        if(dialog == null){
            dialog = new BaseAutoCloseDialog(context, R.style.QFBaseDialog);
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog_burst_light_result);
            titleText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_title);
            closeButton = dialog.findViewById(R.id.iv_burst_result_dialog_close);
            closeButton.setOnClickListener(this);
            mineCoinText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_mine_coin);
            top1NameText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_top1_name);
            top1CoinText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_top1_coin);
            top2NameText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_top2_name);
            top2CoinText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_top2_coin);
            top3NameText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_top3_name);
            top3CoinText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_top3_coin);
            top4NameText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_top4_name);
            top4CoinText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_top4_coin);
            top5NameText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_top5_name);
            top5CoinText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_top5_coin);
            allNumText = (TextView)dialog.findViewById(R.id.tv_burst_light_result_all_num);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cancels the 5-second timer whenever the dialog closes, so a stale timer
                    // cannot dismiss a later showing.
                    if (closeButton != null)closeButton.removeCallbacks(autoDismissTask);
                }
            });
        }
    }

    public void showDialog(){
        // 自动5秒 dismiss
        if (closeButton != null)closeButton.postDelayed(autoDismissTask, 5000);
        dialog.show();
    }

    public boolean isShowing(){
        if(dialog==null)return false;
        return dialog.isShowing();
    }

    public void dismissDialog(){
        // Does nothing unless the dialog is showing, so the dismiss listener runs only when the
        // dialog really closes.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the close button is registered with this listener; tapping it goes through
        // dismissDialog, which also clears the timer.
        if(v.getId() == R.id.iv_burst_result_dialog_close){
            dismissDialog();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
