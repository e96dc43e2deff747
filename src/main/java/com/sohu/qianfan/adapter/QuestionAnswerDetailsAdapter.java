/*
 * Binds answer items into two row layouts. The multi-type delegate gives a row the best-answer
 * layout when isBest() is true and the normal layout otherwise, and bindItem sends the row to the
 * matching binder by the holder's view type. Both binders show either an animated webp view or a
 * static cover, never both. The best-answer binder also builds a highlighted award sentence from
 * the nickname and the keyword, so setKeyword is expected to run before any best answer is bound.
 */
package com.sohu.qianfan.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.QuestionDetailBean;
import app.image.ConfigHolder;
import com.sohu.qianfan.utils.CountFormatUtil;

import java.util.List;

import image.ImageLoader;

/**
 * 问答详情中的回答页面
 */
public class QuestionAnswerDetailsAdapter extends BaseQianfanAdapter {

    /**
     * These values are both the delegate's return values and the view-type keys registered with
     * the layouts, so the two must stay in step.
     */
    private static final int TYPE_BEST = 1;
    private static final int TYPE_NORMAL = 2;
    /**
     * Read only by convertBest, where it fills the award string and marks a highlighted span.
     */
    private String keyword = null;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Every data item must be a QuestionDetailBean.AnswerListBean, or this cast throws
        // ClassCastException.
        bindItem(baseViewHolder, (QuestionDetailBean.AnswerListBean) o);
    }

    public QuestionAnswerDetailsAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        setMultiTypeDelegate(new MultiTypeDelegate() {
            @Override
            protected int getItemType(Object entity) {
                return typeOf((QuestionDetailBean.AnswerListBean) entity);
            }

            protected int typeOf(QuestionDetailBean.AnswerListBean answerListBean) {
                return answerListBean.isBest() ? TYPE_BEST : TYPE_NORMAL;
            }
        });
        // Maps each view type to its layout. A type returned by typeOf but not registered here
        // would have no layout to inflate.
        getMultiTypeDelegate().registerItemType(TYPE_NORMAL, R.layout.item_question_detail)
                .registerItemType(TYPE_BEST, R.layout.item_question_detail_best);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, QuestionDetailBean.AnswerListBean object) {
        // typeOf only ever returns TYPE_BEST or TYPE_NORMAL, so the default branch binds nothing.
        switch (baseViewHolder.getItemViewType()) {
            case TYPE_BEST:
                convertBest(baseViewHolder, object);
                break;
            case TYPE_NORMAL:
                convertNormal(baseViewHolder, object);

                break;
            default:
                break;
        }
    }

    /**
     * 绘制普通(非最佳)回答
     */
    private void convertNormal(BaseViewHolder baseViewHolder, QuestionDetailBean.AnswerListBean object) {
        String addr = object.getAddr();
        // An empty or null address hides the location view instead of showing blank text.
        if (TextUtils.isEmpty(addr)) {
            baseViewHolder.setVisible(R.id.location, false);
        } else {
            baseViewHolder.setVisible(R.id.location, true);
            baseViewHolder.setText(R.id.location, addr);
        }

        ImageView coverView = (ImageView) baseViewHolder.getView(R.id.iv_questiondetail_cover);
        SimpleDraweeView webpView = (SimpleDraweeView) baseViewHolder.getView(R.id.sdv_questiondetail_webp);
        // Rows are recycled, so each branch resets the other view. Clearing the Fresco controller
        // stops an animation left over from the row's previous item.
        if (TextUtils.isEmpty(object.getWebp())) {
            webpView.setVisibility(View.GONE);
            webpView.setController(null);
            coverView.setVisibility(View.VISIBLE);
            // Loads the static cover through the shared image config, with common_e5e5e5 shown
            // while it loads.
            ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5).displayWithDefaults(object.getCover(), coverView);
        } else {
            webpView.setVisibility(View.VISIBLE);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(object.getWebp())
                    .setAutoPlayAnimations(true).build();
            webpView.setController(controller);
            coverView.setVisibility(View.GONE);
            // Drops the old bitmap so a recycled row does not keep another item's cover behind the
            // hidden view.
            coverView.setImageDrawable(null);
        }
        ImageView avatar = (ImageView) baseViewHolder.getView(R.id.avatar);
        ImageLoader.getInstance().display(object.getAvatar(), avatar);
        baseViewHolder.setText(R.id.name, object.getNickName());
        // A count of zero or below shows empty text rather than "0".
        if (object.getZan() > 0) {
            baseViewHolder.setText(R.id.like_num, CountFormatUtil.formatCount(object.getZan()));
        } else {
            baseViewHolder.setText(R.id.like_num, "");
        }
    }

    /**
     * 绘制最佳回答
     */
    private void convertBest(BaseViewHolder baseViewHolder, QuestionDetailBean.AnswerListBean object) {
        ImageView coverView = (ImageView) baseViewHolder.getView(R.id.iv_questiondetail_cover);
        SimpleDraweeView webpView = (SimpleDraweeView) baseViewHolder.getView(R.id.sdv_questiondetail_webp);
        if (TextUtils.isEmpty(object.getWebp())) {
            webpView.setVisibility(View.GONE);
            webpView.setController(null);
            coverView.setVisibility(View.VISIBLE);
            ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5).displayWithDefaults(object.getCover(), coverView);
        } else {
            webpView.setVisibility(View.VISIBLE);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(object.getWebp())
                    .setAutoPlayAnimations(true).build();
            webpView.setController(controller);
            coverView.setVisibility(View.GONE);
        }

        if (object.getZan() > 0) {
            baseViewHolder.setText(R.id.like_num, CountFormatUtil.formatCount(object.getZan()));
        } else {
            baseViewHolder.setText(R.id.like_num, "");
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String result;
        // A null nickname becomes "" so that the length checks and spans below work. Names longer
        // than 10 characters are cut: a 12-character name keeps only its first 10.
        String name = object.getNickName() == null ? "" : object.getNickName();
        if (name.length() > 10)
            name = name.substring(0, 10);
        result = mContext.getString(R.string.best_answer_award, name, keyword);
        // Where the placeholders land depends on the string resource, so both spans are found by
        // searching the formatted text. indexOf gives the first match.
        int nameStart = result.indexOf(name);
        int keywordStart = result.indexOf(keyword);
        builder.append(result);
        // Both spans use the same theme color and are exclusive at both ends, so text typed at
        // their edges is not colored.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_theme_pressed)), nameStart, nameStart + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_theme_pressed)), keywordStart, keywordStart + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        baseViewHolder.setText(R.id.best_name, builder);


        ImageView avatar = (ImageView) baseViewHolder.getView(R.id.best_avatar);
        ImageLoader.getInstance().display(object.getAvatar(), avatar);
    }

    /**
     * Does not refresh the rows, so only rows bound after this call use the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
