/*
 * Binds the invitations a user received into rows of a single layout. Each row shows the asker,
 * the question, its creation time split into date and clock time, the coin offer with the number
 * tinted, a countdown to the due time, a red-package icon that changes once that time has passed,
 * and the answer count. The status code then picks which of the answer entry, the answered mark
 * and the state icon appear. Clicks on "more" and on the answer area are passed to the adapter's
 * child-click listener.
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
import com.sohu.qianfan.bean.QuestionManageInviteMeBean;
import com.sohu.qianfan.utils.CountFormatUtil;
import app.util2.TimeUtils;

import java.util.List;

import image.ImageLoader;
import ui.DrawableCache;

public class QuestionInviteMeAdapter extends BaseQianfanAdapter {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Every data item must be a QuestionListBean, or this cast throws.
        bindItem(baseViewHolder,  (QuestionManageInviteMeBean.QuestionListBean) o);
    }

    public QuestionInviteMeAdapter(@Nullable List data) {
        super(R.layout.item_question_invite_me, data);
    }

    protected void bindItem(BaseViewHolder baseViewHolder,  QuestionManageInviteMeBean.QuestionListBean object) {
        ImageView avatar = (ImageView) baseViewHolder.getView(R.id.avatar);
        ImageLoader.getInstance().display(object.getAvatar(), avatar);

        baseViewHolder.setImageDrawable(R.id.level, DrawableCache.getInstance().getLevelIcon(object.getLevel()));
        baseViewHolder.setText(R.id.name, object.getNickName());
        // The result needs at least two elements. Index 0 becomes the date text and index 1 the
        // hour-minute text.
        String[] dateTimeStringArray = TimeUtils.splitDateTime(object.getCreateTime());
        baseViewHolder.setText(R.id.date, dateTimeStringArray[0]);
        baseViewHolder.setText(R.id.hour_minutes, dateTimeStringArray[1]);
        baseViewHolder.setText(R.id.question, object.getContent());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String result = CountFormatUtil.formatCount(object.getCoin());
        result = result + "帆币";
        builder.append(result);
        // Subtracting 2 leaves the two-character "帆币" suffix untinted. For example, if formatCount
        // returns "120", the result is "120帆币" (length 5), and the span covering 0 to 3 colors
        // only "120".
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_theme_pressed)), 0, result.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        baseViewHolder.setText(R.id.question_offer, builder);
        baseViewHolder.setText(R.id.remain_time, TimeUtils.formatCountdown(object.getDueTime()));
        TextView questionOfferView = (TextView) baseViewHolder.getView(R.id.question_offer);
        long currentTime = System.currentTimeMillis();
        // Due time is compared with the current wall-clock milliseconds, and reaching it exactly
        // already counts as expired and takes the pressed icon.
        if (object.getDueTime() <= currentTime) {
            Drawable d = ContextCompat.getDrawable(mContext, R.drawable.ic_red_package_p);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // here first.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getMinimumHeight());
            questionOfferView.setCompoundDrawables(d, null, null, null);
        } else {
            Drawable d = ContextCompat.getDrawable(mContext, R.drawable.ic_red_package);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getMinimumHeight());
            questionOfferView.setCompoundDrawables(d, null, null, null);
        }
        baseViewHolder.setText(R.id.question_answer_num, mContext.getString(R.string.question_has_answer_people_num, CountFormatUtil.formatAnswerNum(object.getAnswerNum())));

        // Both status views are hidden first because a recycled row may still show them from its
        // previous item's status.
        baseViewHolder.setVisible(R.id.has_answer, false);
        baseViewHolder.setVisible(R.id.question_state, false);

        // 0 shows the answer entry; 1 shows the answered mark; 2 and 3 show the state icon with
        // different drawables; any other value hides all three.
        switch (object.getStatus()) {
            case 0:
                setAnswerVisible(true,baseViewHolder);
                break;
            case 1:
                setAnswerVisible(false,baseViewHolder);
                baseViewHolder.setVisible(R.id.has_answer, true);
                break;
            case 2:
                setAnswerVisible(false,baseViewHolder);
                baseViewHolder.setVisible(R.id.question_state, true);
                baseViewHolder.setImageResource(R.id.question_state, R.drawable.ic_question_over);
                break;
            case 3:
                setAnswerVisible(false,baseViewHolder);
                baseViewHolder.setVisible(R.id.question_state, true);
                baseViewHolder.setImageResource(R.id.question_state, R.drawable.ic_question_report);
                break;
            default:
                setAnswerVisible(false,baseViewHolder);
                break;
        }

        // These register child-view clicks that the base adapter reports through its
        // item-child-click listener, so the handler tells them apart by view id.
        baseViewHolder.addOnClickListener(R.id.more)
                .addOnClickListener(R.id.i_to_answer_layout);

    }

    /**
     * The answer layout and its divider always change together.
     */
    private void setAnswerVisible(boolean visible,BaseViewHolder holder){
        if (visible){
            holder.setVisible(R.id.i_to_answer_layout, true);
            holder.setVisible(R.id.i_to_answer_split, true);
        }else {
            holder.setVisible(R.id.i_to_answer_layout, false);
            holder.setVisible(R.id.i_to_answer_split, false);
        }
    }

}
