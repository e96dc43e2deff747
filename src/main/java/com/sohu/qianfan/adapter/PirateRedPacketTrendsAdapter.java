/*
 * Renders red-packet activity entries as rows, choosing the subject, the verb phrase and the
 * amount from each entry's type and from whether the list shows the viewer's own activity or
 * another user's. convert hands each row to bindDynamicInfo, which sets the texts and then splits
 * the entry's timestamp, given in seconds, into a clock part and a date part through setTimeViews
 * and formatTime. The self-mode flag is read only at bind time, so setSelfMode has to come before
 * rows are bound, or be followed by a rebind, for new wording to show.
 */
package com.sohu.qianfan.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.PirateRedPacketTrendsBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import app.util.UserPrefs;

public class PirateRedPacketTrendsAdapter extends BaseQianfanAdapter<PirateRedPacketTrendsBean.DynamicInfo, BaseViewHolder> {

    /**
     * Chooses the wording: true names the acting viewer 我, false names the profile owner TA; it
     * stays false until setSelfMode is called.
     */
    private boolean isSelfMode;

    public PirateRedPacketTrendsAdapter(@Nullable List<PirateRedPacketTrendsBean.DynamicInfo> data) {
        super(R.layout.item_pirate_red_packet_trends, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PirateRedPacketTrendsBean.DynamicInfo item) {
        bindDynamicInfo(helper, item);
    }

    /**
     * Only types 1, 2 and 3 are handled; any other type sets nothing, so the row's views keep
     * whatever they last held.
     */
    protected void bindDynamicInfo(BaseViewHolder helper, PirateRedPacketTrendsBean.DynamicInfo item) {
        if(isSelfMode) {
            switch (item.getType()) {
                case 1: {
                    // 红包指向被抢者，行为主体是抢到红包者
                    helper.setText(R.id.name, "我");
                    // Money is the coin value followed directly by the unit text, so for example
                    // username A, coin 50 and unit 帆币 read 我 抢了 A 50帆币.
                    helper.setText(R.id.rap, " 抢了 " + item.getUsername() + " ");
                    helper.setText(R.id.money, item.getCoin() + item.getUnit());
                    setTimeViews(helper.getView(R.id.time_minute),helper.getView(R.id.time_day),item.getTime());
                }
                break;
                case 2: {
                    // 红包指向抢到者，主题也是抢到者，显示收了
                    helper.setText(R.id.name, "我");
                    helper.setText(R.id.rap, " 收了");
                    helper.setText(R.id.money, item.getCoin() + item.getUnit());
                    setTimeViews(helper.getView(R.id.time_minute),helper.getView(R.id.time_day),item.getTime());
                }
                break;
                case 3: {
                    // 红包指向抢我者，行为主题是抢我者，显示抢我与被抢的钱
                    helper.setText(R.id.name, item.getUsername());
                    helper.setText(R.id.rap, " 抢了 我 ");
                    helper.setText(R.id.money, item.getCoin() + item.getUnit());
                    setTimeViews(helper.getView(R.id.time_minute),helper.getView(R.id.time_day),item.getTime());
                }
                break;
            }
        } else {// 别人看TA
           switch (item.getType()) {
               case 1: {
                   // 红包指向被抢者，行为主体是抢到红包者
                   helper.setText(R.id.name, "TA");
                   helper.setText(R.id.rap, " 抢了 " + item.getUsername() + " ");
                   helper.setText(R.id.money, item.getCoin() + item.getUnit());
                   setTimeViews(helper.getView(R.id.time_minute),helper.getView(R.id.time_day),item.getTime());
               }
               break;
               case 2: {
                   // 红包指向抢到者，行为主题也是抢到者
                   helper.setText(R.id.name, item.getUsername());
                   helper.setText(R.id.rap, " 收了");
                   helper.setText(R.id.money, item.getCoin() + item.getUnit());
                   setTimeViews(helper.getView(R.id.time_minute),helper.getView(R.id.time_day),item.getTime());
               }
               break;
               case 3: {
                   // 抢TA的人是当前用户时显示为“我”
                   String uid = UserPrefs.getUserId();
                   if(!TextUtils.isEmpty(item.getUserId())&&item.getUserId().equals(uid)) {
                       helper.setText(R.id.name, "我");
                       helper.setText(R.id.rap, " 抢了 TA ");
                   } else {
                       helper.setText(R.id.name, item.getUsername());
                       helper.setText(R.id.rap, " 抢了 TA ");
                   }
                   helper.setText(R.id.money, item.getCoin() + item.getUnit());
                   setTimeViews(helper.getView(R.id.time_minute),helper.getView(R.id.time_day),item.getTime());
               }
               break;
           }
        }
    }

    /**
     * Only stores the flag and notifies nothing, so rows already on screen keep their old wording
     * until they are rebound.
     */
    public void setSelfMode( boolean isSelfMode){
        this.isSelfMode = isSelfMode;
    }

    /**
     * Both views are cast to TextView, so the time_minute and time_day ids must be TextViews in
     * the item layout or the cast throws ClassCastException.
     */
    private void setTimeViews(View min, View day,long time) {
        String[] args = formatTime(time);
        ((TextView) min).setText(args[0]);
        ((TextView) day).setText(args[1]);
    }

    /**
     * 秒转字符串
     * @param time 秒
     */
    private String[] formatTime(long time) {
        String[] args = new String[2];
        // The input is in seconds; multiplying by 1000 gives the milliseconds that Date and
        // currentTimeMillis use.
        time = time * 1000;
        long curTime = System.currentTimeMillis();

        // The pipe acts as a separator, so a single format call yields both the date and the clock
        // part, and the split below relies on lastIndexOf finding it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd|HH:mm", Locale.getDefault());
        String date = sdf.format(new Date(time));
        int index = date.lastIndexOf("|");
        // Elapsed milliseconds. Anything under 60000 shows 刚刚 instead of the clock time, and that
        // includes negative values for future timestamps; for example a time 30 s ago gives 30000
        // and so 刚刚, while 5 minutes ago gives 300000 and shows the HH:mm part.
        long startPoint = curTime-time;
        if(startPoint<60000)
            args[0]="刚刚";
        else
            args[0] = date.substring(index + 1);
        // The date slot always gets the yyyy-MM-dd part, even when the clock slot says 刚刚.
        args[1] = date.substring(0, index);
        return args;
    }

}
