/*
 * Binds the user's own answers into rows of one layout. Each row shows the avatar, a participation
 * label chosen by question type, the creation time split into date and clock time, the video
 * cover, and the question text prefixed by the asker's name. A marker appears when the answer is
 * the best one.
 */
package com.sohu.qianfan.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.QuestionManageMyAnswerBean;
import app.image.ConfigHolder;
import app.util2.TimeUtils;

import java.util.List;

import image.ImageLoader;

public class QuestionMyAnswerAdapter extends BaseQianfanAdapter {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (QuestionManageMyAnswerBean.AnswerBeanListBean) o);
    }

    public QuestionMyAnswerAdapter(@Nullable List data) {
        super(R.layout.item_question_my_answer, data);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, QuestionManageMyAnswerBean.AnswerBeanListBean object) {

        ImageView avatar = (ImageView) baseViewHolder.getView(R.id.avatar);
        ImageLoader.getInstance().display(object.getAvatar(), avatar);

        if (object.getQuestionType() == 1) {
            baseViewHolder.setText(R.id.i_join, mContext.getString(R.string.i_take_park_in_qa));
        } else if(object.getQuestionType() == 2) {
            baseViewHolder.setText(R.id.i_join, mContext.getString(R.string.i_take_park_in_challenge));
        }
        // splitDateTime must return at least two parts: date first, then hour-minute.
        String[] dateTimeStringArray = TimeUtils.splitDateTime(object.getCreateTime());
        baseViewHolder.setText(R.id.date, dateTimeStringArray[0]);
        baseViewHolder.setText(R.id.hour_minutes, dateTimeStringArray[1]);

        ImageView videoCover = (ImageView) baseViewHolder.getView(R.id.video_cover);
        ConfigHolder.getFreshConfig().displayWithDefaults(object.getCover(), videoCover);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null nickname becomes "" so that the name span below has zero length instead of
        // failing.
        String name = object.getNickName();
        if (name == null)
            name = "";
        String content = object.getContent();
        builder.append(name);
        builder.append("  问:");
        builder.append(content);
        // Only the name is tinted. For example, the name "Tom" gives "Tom  问:..." with the span
        // covering 0 to 3.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.common_666666)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        baseViewHolder.setText(R.id.question, builder);
        // The state view's visibility follows isBest() on every bind, so recycled rows are reset
        // too.
        baseViewHolder.setVisible(R.id.question_state, object.isBest());
    }

}
