/*
 * Binds one row in a list of questions or challenges the user launched. The base adapter calls
 * convert for each row, and convert casts the item and hands it to fillQuestionView. That method
 * fills the avatar, title, date and time, content, coin offer, countdown and answer count. It then
 * picks the offer icon by comparing the due time with the clock, and a badge by status code.
 * Clicks on the more view are registered as child clicks for the adapter's listener.
 */
package com.sohu.qianfan.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.QuestionManageMyLauncherBean;
import com.sohu.qianfan.utils.CountFormatUtil;
import app.util2.TimeUtils;

import image.ImageLoader;

import java.util.List;

public class QuestionMyLauncherAdapter extends BaseQianfanAdapter {

    public QuestionMyLauncherAdapter(@Nullable List data) {
        super(R.layout.item_question_my_launcher, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        // This cast throws ClassCastException for any other item type, so the list given to the
        // constructor must hold only QuestionListBean items.
        fillQuestionView(helper, (QuestionManageMyLauncherBean.QuestionListBean) bean);
    }

    /**
     * 填充问答的信息
     */
    protected void fillQuestionView(BaseViewHolder helper, QuestionManageMyLauncherBean.QuestionListBean bean) {
        final ImageView avatar = helper.getView(R.id.avatar);
        ImageLoader.getInstance().displayImage(bean.getAvatar(), avatar);
        // Only types 1 and 2 set the title; for any other type, a recycled row keeps its old text.
        if (bean.getType() == 1) helper.setText(R.id.name, "我发起了问答");
        else if (bean.getType() == 2) helper.setText(R.id.name, "我发起了挑战");
        // Index 0 is used as the date and index 1 as the hour and minutes, so splitDateTime must
        // return at least two parts.
        String[] times = TimeUtils.splitDateTime(bean.getCreateTime());
        helper.setText(R.id.date, times[0]);
        helper.setText(R.id.hour_minutes, times[1]);
        helper.setText(R.id.question, bean.getContent());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String coin = CountFormatUtil.formatCoin(bean.getCoin());
        builder.append(mContext.getString(R.string.question_offer, coin));
        // The span runs from 0 to coin.length(), so only a format string that starts with the coin
        // gets it coloured; a coin of "120" colours the first three characters.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_theme_pressed)), 0, coin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.question_offer, builder);

        helper.setText(R.id.remain_time, TimeUtils.formatCountdown(bean.getDueTime()));
        helper.setText(R.id.question_answer_num, mContext.getString(R.string.question_has_answer_people_num, CountFormatUtil.formatCount(bean.getAnswerNum())));

        //question offer drawableleft
        TextView offer = helper.getView(R.id.question_offer);

        long time = System.currentTimeMillis();
        // The due time is compared in epoch milliseconds, and a due time equal to now already
        // counts as expired.
        if (bean.getDueTime() <= time) {
            Drawable drawableLeft = ContextCompat.getDrawable(mContext, R.drawable.ic_red_package_p);
            // setCompoundDrawables draws nothing unless the bounds are set first.
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getMinimumHeight());
            offer.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            Drawable drawableLeft = ContextCompat.getDrawable(mContext, R.drawable.ic_red_package);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getMinimumHeight());
            offer.setCompoundDrawables(drawableLeft, null, null, null);
        }
        // Status -3 shows the report badge and 1 shows the over badge; every other status hides
        // the badge, which also clears it on a recycled row.
        switch (bean.getStatus()) {
            case -3:
                helper.setVisible(R.id.question_state, true);
                helper.setImageResource(R.id.question_state, R.drawable.ic_question_report);
                break;
            case 1:
                helper.setVisible(R.id.question_state, true);
                helper.setImageResource(R.id.question_state, R.drawable.ic_question_over);
                break;
            default:
                helper.setVisible(R.id.question_state, false);
                break;
        }
        helper.addOnClickListener(R.id.more);
    }

}
