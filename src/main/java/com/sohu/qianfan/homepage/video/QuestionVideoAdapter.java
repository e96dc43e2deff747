/*
 * Binds one question card per row of a vertical list. Each card shows the author's avatar, level
 * icon, name and time, a quoted text, the reward, a countdown, the answer count and a horizontal
 * strip of answer videos. The strip's inner adapter is built once per card view and kept in the
 * scroll view's tag as an AnswerTag. Later binds of that view only feed it the new answer list.
 * Answer taps go to AnswerClickListener with the card's current row and the answer index.
 */
package com.sohu.qianfan.homepage.video;

import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.PrePostFixTextView;
import com.sohu.qianfan.bean.HomeVideoBean;
import com.sohu.qianfan.bean.QuestionVideoBean;
import app.image.ConfigHolder;
import com.sohu.qianfan.utils.CountFormatUtil;
import app.util2.TimeUtils;
import com.sohu.qianfan.view.QFHorizontalScrollView;

import image.ImageLoader;
import ui.DrawableCache;

import java.util.List;

public class QuestionVideoAdapter extends BaseQianfanAdapter<QuestionVideoBean, BaseViewHolder> {
    private final int itemSpacing;// 内部视频列表item水平间距
    private int itemWidth;// 内部视频列表item宽度
    private int itemHeight;// 内部视频列表item高度

    private AnswerClickListener answerClickListener;

    public QuestionVideoAdapter(@Nullable List<QuestionVideoBean> data) {
        super(R.layout.item_question_video, data);
        itemSpacing = QianFanContext.getContext().getResources().getDimensionPixelSize(R.dimen.px_10);
        // Fits two and a half answer cells across the screen after two spacings. For example, a
        // 1080 px screen with 10 px spacing gives (1080 - 20) / 2.5 = 424 px wide.
        itemWidth = (int) ((DeviceInfo.getInstance().getScreenWidth() - itemSpacing * 2) / 2.5f);
        // Height follows width by a fixed ratio: 424 px wide gives (int) 557.48 = 557 px high.
        itemHeight = (int) (itemWidth * 1.3148148f);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionVideoBean item) {
        bindQuestion(helper, item);
    }

    protected void bindQuestion(final BaseViewHolder helper, QuestionVideoBean bean) {
        ImageView mIvAvatar = helper.getView(R.id.civ_item_questvideo_avatar);
        ImageView mIvLevel = helper.getView(R.id.iv_item_questvideo_level);
        // The divider above the card is hidden only for the first row, so the list starts without
        // a top line.
        helper.getView(R.id.v_item_questvideo_topdivider).setVisibility(helper.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);

        // A failed or missing avatar falls back to the default header drawable.
        ImageLoader.getInstance().error(R.drawable.ic_error_default_header).display(bean.getAvatar(), mIvAvatar);
        mIvLevel.setImageDrawable(DrawableCache.getInstance().getLevelIcon(bean.getLevel()));
        helper.setText(R.id.tv_item_questvideo_name, bean.getNickName());
        // The create time is shown as month-day hour:minute.
        helper.setText(R.id.tv_item_questvideo_createtime, TimeUtils.formatWithPattern("MM-dd HH:mm", bean.getCreateTime()));

        PrePostFixTextView mTvDesc = helper.getView(R.id.tv_item_quesvideo_desc);
        // The prefix and both suffixes are set before the text is, and the view is hidden when the
        // content is null or empty.
        mTvDesc.setPrefixText("“");
        mTvDesc.setPostfixText("...”");
        mTvDesc.setNoLimitPostfixText("”");
        mTvDesc.setPrefixedText(bean.getContent());
        mTvDesc.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);

        TextView mTvFanbi = helper.getView(R.id.tv_item_questvideo_fanbi);
        // 问题悬赏
        mTvFanbi.setText(helper.itemView.getContext().getString(R.string.question_offer, CountFormatUtil.formatNumber(bean.getCoin())));
        // getDueTime is compared directly with System.currentTimeMillis, so it is taken as epoch
        // milliseconds. Once the due time is at or before now, the alternate red-package icon is
        // used.
        Drawable drawable = helper.itemView.getContext().getResources().getDrawable(bean.getDueTime() <= System.currentTimeMillis() ? R.drawable.ic_red_package_p : R.drawable.ic_red_package);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon has empty bounds and does not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvFanbi.setCompoundDrawables(drawable, null, null, null);

        // 问题剩余时间
        helper.setText(R.id.tv_item_questvideo_lefttime, TimeUtils.formatCountdownShort(bean.getDueTime()));
        // 参与人数
        helper.setText(R.id.tv_item_questvideo_answernum, helper.itemView.getContext().getString(R.string.question_has_answer_people_num, CountFormatUtil.formatCount(bean.getAnswerNum())));

        // 答案
        QFHorizontalScrollView answerView = helper.getView(R.id.hsv_item_questvideo_scroll);
        // A null or empty answer list hides the whole strip. Any inner adapter already in the tag
        // is left in place for a later bind.
        if (bean.getAnswerBeanList() == null || bean.getAnswerBeanList().size() <= 0) {
            answerView.setVisibility(View.GONE);
        } else {
            answerView.setVisibility(View.VISIBLE);
            // The strip's height matches one answer cell, so the row is sized before its children
            // lay out.
            answerView.getLayoutParams().height = itemHeight;
            // No AnswerTag means this card view has never shown answers, so the inner adapter is
            // built and stored in the tag. Recycled views take the else branch and reuse the
            // adapter they already hold.
            if (answerView.getTag() == null || !(answerView.getTag() instanceof AnswerTag)) {
                QFHorizontalScrollView.Adapter<HomeVideoBean> itemAdapter = new QFHorizontalScrollView.Adapter<HomeVideoBean>(R.layout.item_question_video_inside, bean.getAnswerBeanList()) {
                    @Override
                    public void bindItemView(View itemView, LinearLayout.LayoutParams itemLayoutParams, int position) {
                        // Every answer cell gets the same width computed in the constructor.
                        itemLayoutParams.width = itemWidth;
                    }

                    @Override
                    public void convert(final QFHorizontalScrollView.ViewHolder holder, HomeVideoBean answerBean, final int answerPosition) {
                        // The inner adapter itself is handed to the listener, so the caller can
                        // read its items and count.
                        final QFHorizontalScrollView.Adapter<HomeVideoBean> currentAdapter = this;
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (answerClickListener != null) {
                                    // helper.getAdapterPosition() is read when tapped, not when
                                    // bound, so it gives the card's row at that moment even after
                                    // the list has shifted.
                                    answerClickListener.onAnswerClick(currentAdapter, v, helper.getAdapterPosition(), answerPosition);
                                }
                            }
                        });

                        ImageView mIvCover = (ImageView) holder.findView(R.id.iv_recomvideo_cover);
                        SimpleDraweeView mIvWebpCover = (SimpleDraweeView) holder.findView(R.id.sdv_question_item_webp);
                        TextView mTvLocation = (TextView) holder.findView(R.id.tv_recomvideo_location);
                        TextView mTvName = (TextView) holder.findView(R.id.tv_recomvideo_name);
                        TextView mTvLike = (TextView) holder.findView(R.id.tv_recomvideo_like);
                        View mMoreBtn = holder.findView(R.id.rl_questionvideo_list_more);
                        View zuijia = holder.findView(R.id.iv_questvideo_zuijia);

                        // 封面加载
                        if (TextUtils.isEmpty(answerBean.getWebp())) {
                            // Answers with a webp play an animated Fresco view; the others show a
                            // static cover. Each branch hides and clears the other view, because a
                            // reused cell may have shown the other kind before.
                            mIvWebpCover.setVisibility(View.GONE);
                            mIvWebpCover.setController(null);
                            mIvCover.setVisibility(View.VISIBLE);
                            ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5).displayWithDefaults(answerBean.getCover(), mIvCover);
                        } else {
                            mIvWebpCover.setVisibility(View.VISIBLE);
                            // 播放webp
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(answerBean.getWebp()).setAutoPlayAnimations(true).build();
                            mIvWebpCover.setController(controller);
                            mIvCover.setVisibility(View.GONE);
                            mIvCover.setImageDrawable(null);
                        }

                        // The location shows only for answers that have an address and are not
                        // marked best; best answers show the best badge instead.
                        if (!TextUtils.isEmpty(answerBean.getAddr()) && !answerBean.isBest()) {
                            mTvLocation.setVisibility(View.VISIBLE);
                            mTvLocation.setText(answerBean.getAddr());
                        } else {
                            mTvLocation.setVisibility(View.GONE);
                        }
                        mTvName.setText(answerBean.getNickName());
                        // Zero or negative likes leave the count blank.
                        mTvLike.setText(answerBean.getZan() > 0 ? CountFormatUtil.formatNumber(answerBean.getZan()) : "");
                        // With at least five answers, the last cell carries the more button. With
                        // 5 answers only index 4 shows it, and with 4 answers none does. The
                        // fragment applies the same rule to treat that tap as "more".
                        if (getCount() >= 5 && answerPosition == getCount() - 1) {
                            mMoreBtn.setVisibility(View.VISIBLE);
                        } else {
                            mMoreBtn.setVisibility(View.GONE);
                        }
                        zuijia.setVisibility(answerBean.isBest() ? View.VISIBLE : View.GONE);
                    }
                };
                // The tag is set before the adapter, so the next bind of this view finds the
                // adapter already stored.
                answerView.setTag(new AnswerTag(itemAdapter, 0));
                answerView.setItemSnap(itemSpacing);
                answerView.setAdapter(itemAdapter);
            } else {
                if (answerView.getTag() instanceof AnswerTag) {
                    QFHorizontalScrollView.Adapter<HomeVideoBean> itemAdapter = ((AnswerTag) answerView.getTag()).adapter;
                    // The reused adapter gets the current card's answers, and setAdapter is called
                    // again so the strip rebuilds its children from them.
                    itemAdapter.setItems(bean.getAnswerBeanList());
                    answerView.setAdapter(itemAdapter);
                }
            }
        }
    }

    /**
     * Holder kept in the scroll view's tag, so a recycled card view can find the inner adapter it
     * already owns.
     */
    private class AnswerTag {
        QFHorizontalScrollView.Adapter adapter;
        int position;

        AnswerTag(QFHorizontalScrollView.Adapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }
    }

    // 答案点击回调
    interface AnswerClickListener {
        /**
         * @param adapter           参与者列表
         * @param view              被点击View
         * @param questivePosition  问题位置
         * @param answerPosition    答案位置
         */
        void onAnswerClick(QFHorizontalScrollView.Adapter<HomeVideoBean> adapter, View view, int questivePosition, int answerPosition);
    }

    /**
     * The listener is read at click time, so it can be set after binding; null stops answer taps
     * from being reported.
     */
    public void setAnswerClickListener(AnswerClickListener answerClickListener) {
        this.answerClickListener = answerClickListener;
    }
}
