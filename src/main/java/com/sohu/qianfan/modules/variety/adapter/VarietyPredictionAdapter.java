/*
 * Binds program-announcement rows: day and time labels, name, title, info, picture, a subscribe
 * button and the two connector lines of a vertical timeline. convert casts each item to
 * Predication and hands it to bindItem. bindItem formats dates through bindDateTime and
 * formatDayLabel, sets the button from the game status and SubscribeHelper, and chooses the line
 * visibility from the row's index within the data. The subscribe button's taps are routed to the
 * owner's item-child listener instead of being handled here.
 */
package com.sohu.qianfan.modules.variety.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.modules.variety.bean.VarietyTabPredictionBean.Predication;

import image.ImageLoader;

import app.subscribe.SubscribeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VarietyPredictionAdapter extends BaseQianfanAdapter {
    /**
     * The list is raw, but convert casts every item to Predication, so it must hold only
     * Predication objects.
     */
    public VarietyPredictionAdapter(@Nullable List data) {
        super(R.layout.item_variety_prediction, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (Predication) item);
    }

    protected void bindItem(BaseViewHolder holder, Predication predication) {

        bindDateTime(holder, predication);
        holder.setText(R.id.variety_prediction_item_tv_label, predication.getName());
        holder.setText(R.id.variety_tab_prediction_tv_title, predication.getTitle());
        holder.setText(R.id.variety_tab_prediction_tv_content, predication.getInfo());
        ImageLoader.getInstance().placeholder(R.drawable.bg_f5f5f5).display(predication.getPic(), (ImageView) holder.getView(R.id.variety_tab_prediction_iv_icon));
        // Makes taps on the subscribe button reach the OnItemChildClickListener set by the
        // adapter's owner.
        holder.addOnClickListener(R.id.variety_tab_prediction_btn_subscribe);

        Button button = (Button) holder.getView(R.id.variety_tab_prediction_btn_subscribe);
        //是否正在直播
        if (predication.getGameStatus() == 1) {
            if (button != null) {
                button.setText("参与节目");
            }
        } else {
            // A true result is shown as already ordered (已预约, selected) and false as 预约,
            // unselected. mContext is cast to Activity, so the adapter must be created within an
            // Activity.
            boolean subscribed = SubscribeHelper.isSubscribable((Activity) mContext, predication.getOrderTitle(),
                    predication.getBeginTimeTs());
            //当前的item是否已经预约
            if (subscribed) {
                if (button != null) {
                    button.setText("已预约");
                    button.setSelected(true);
                }
            } else {
                if (button != null) {
                    button.setText("预约");
                    button.setSelected(false);
                }
            }
        }


        View topLine = holder.getView(R.id.variety_prediction_item_dv_anchororder_line_1);
        View bottomLine = holder.getView(R.id.variety_prediction_item_dv_anchororder_line_2);
        // Connector lines: a single row hides both. Otherwise the row's data index is its adapter
        // position minus the header count. Index 0 hides the top line, the last index hides the
        // bottom line, and middle rows show both. With one header and three items, adapter
        // positions 1, 2 and 3 map to indexes 0, 1 and 2.
        if (mData.size() == 1) {
            topLine.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.INVISIBLE);
        } else {
            if (holder.getAdapterPosition() - getHeaderLayoutCount() == 0) {
                topLine.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                if (holder.getAdapterPosition() - getHeaderLayoutCount() == mData.size() - 1) {
                    topLine.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.INVISIBLE);
                } else {
                    topLine.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindDateTime(BaseViewHolder holder, Predication predication) {
        String date = predication.getDate();
        TextView dateView = holder.getView(R.id.variety_prediction_item_tv_day);
        // A null label means the date is neither today nor tomorrow, or could not be parsed. The
        // code then falls back to the full-timestamp pattern and shows "MM月-dd日".
        String dayLabel = formatDayLabel(date);
        if (!TextUtils.isEmpty(dayLabel)) {
            dateView.setText(dayLabel);
        } else {
            SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat format = new SimpleDateFormat("MM月-dd日", Locale.getDefault());

            try {
                Date d0 = format0.parse(date);
                dateView.setText(format.format(d0));
            } catch (ParseException e) {
                e.printStackTrace();
                // Clearing the text on failure keeps a recycled holder from showing the previous
                // row's date.
                dateView.setText(null);
            }
        }
        TextView timeView = holder.getView(R.id.variety_prediction_item_tv_time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            // beginTime must use the full "yyyy-MM-dd HH:mm:ss" pattern; only HH:mm is shown, and
            // a parse failure clears the field.
            Date d1 = dateFormat.parse(predication.getBeginTime());
            String date1 = format1.format(d1).toString();
            timeView.setText(date1);
        } catch (ParseException e) {
            e.printStackTrace();
            timeView.setText(null);
        }
    }

    /**
     * Parses only the leading "yyyy-MM-dd" part, since DateFormat.parse(String) ignores trailing
     * text. It returns 今天 when the day-of-year offset from now is 0 and 明天 when it is 1. It
     * returns null for other offsets, for a different year or on a parse error. Because years are
     * compared first, the last day of a year viewed from the first day of the next, or vice versa,
     * never gets a label.
     */
    public static String formatDayLabel(String day) {
        //今天
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        // Receives the parsed input date below and is compared against today.
        Calendar tomorrow_1 = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        Date d = null;
        try {
            d = simpleDateFormat.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        tomorrow_1.setTime(d);

        int year0 = tomorrow_1.get(Calendar.YEAR);
        int year1 = today.get(Calendar.YEAR);
        if (year0 != year1) {//忽略不同年份
            return null;
        }
        int dayOfYear0 = tomorrow_1.get(Calendar.DAY_OF_YEAR);
        int dayOfYear1 = today.get(Calendar.DAY_OF_YEAR);

        int dayOffset = dayOfYear0 - dayOfYear1;
        if (dayOffset == 0) {
            return "今天";
        }

        if (dayOffset == 1) {
            return "明天";
        }

        return null;
    }
}
