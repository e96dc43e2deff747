/*
 * Shows a space's live-stream records, each with a cover, a title ending in a playback or
 * highlight icon, a date, like and comment counts and a transcoding state. Every row has a
 * foldable "more" panel that toggleMoreLayout animates open or closed. selectedPosition tracks the
 * one row whose panel is open, so opening another row rebinds and collapses the old one. In edit
 * mode a footer row is appended after the records, which changes getItemCount, getItemViewType and
 * getItem together. Clicks are tagged through bindClickTag and handled in onItemClick, where
 * delete and rename also close the panel.
 */
package com.sohu.qianfan.space.adapter;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.SpaceLive;

import app.log.qf.Logger;
import app.util.BitmapHelper;
import app.util.ImageUtils;

import java.util.List;

/**
 * 空间 直播记录
 */
public class SpaceLiveAdapter extends BaseRecyclerViewAdapter<SpaceLive> {

    /**
     * TYPE_FOOTER only appears in edit mode, after the last record.
     */
    public final static int TYPE_ITEM = 1;
    public final static int TYPE_FOOTER = 2;

    /**
     * This nine-patch serves as both the placeholder and the failure image of every cover view,
     * and it is loaded once in the constructor.
     */
    public NinePatchDrawable placeholderDrawable;
    public boolean showMoreButton;

    public ImageSpan playbackSpan;
    public ImageSpan highlightSpan;
    /**
     * The tag is appended to every title so the playback or highlight icon span has text to
     * replace.
     */
    public static final String PLAYBACK_TAG = "[回放]";

    /**
     * Adapter position of the row whose more panel is open, or -1 when none is.
     */
    public int selectedPosition = -1;
    public boolean editMode = false;
    /**
     * uptimeMillis of the last accepted toggle, used to drop toggles that arrive within 100 ms.
     */
    public long lastClickTime = 0;

    public SpaceLiveAdapter(List<SpaceLive> items, boolean showMoreButton) {
        super(items);
        this.showMoreButton = showMoreButton;
        placeholderDrawable
                = BitmapHelper.loadNinePatch(BaseApplication.getAppContext().getResources(), R.drawable.ic_error_logo);

        playbackSpan = createIconSpan(R.drawable.ic_space_icon_playback);
        highlightSpan = createIconSpan(R.drawable.ic_space_icon_highlights);
    }

    /**
     * Bounds are set to the drawable's intrinsic size because an ImageSpan draws its drawable
     * within those bounds. Baseline alignment lines the icon up with the title text. The same two
     * span instances are reused on every bind.
     */
    public final ImageSpan createIconSpan(int resId) {
        Drawable drawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
    }

    @Override
    public SpaceLive getItem(int position) {
        // Positions past the records, which in edit mode is the footer slot, return null instead
        // of throwing.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, SpaceLive item, Object[] tag) {
        // The more button and the cancel layout both toggle the panel, and a second toggle on the
        // same row closes it.
        switch (v.getId()) {
            case R.id.space_live_item_more_btn:
            case R.id.space_live_item_more_cancel:
                //折叠更多View
                toggleMoreLayout((LiveViewHolder) holder);
                break;
            case R.id.space_live_item_del:
            case R.id.space_live_item_change_name:
                // 模拟触发取消事件，收起更多View
                LiveViewHolder.getMoreCancelLayout((LiveViewHolder) holder).performClick();
                break;
        }
    }

    /**
     * Decides whether the tapped row's panel opens or closes and runs the matching animation. For
     * example, with row 2 open, tapping row 5 sets selectedPosition to 5, rebinds row 2 so its
     * panel is reset, and plays the show animation on row 5. Tapping row 5 again after that
     * animation ends sets selectedPosition to -1 and plays the hide animation.
     */
    public final void toggleMoreLayout(LiveViewHolder h) {
        // 100ms内的响应忽略
        final int position = h.getAdapterPosition();
        final LinearLayout moreLayout = LiveViewHolder.getMoreLayout(h);
        // Taps within 100 ms of the last accepted one are ignored and do not update lastClickTime.
        if (Math.abs(SystemClock.uptimeMillis() - lastClickTime) < 100) {
            return;
        }
        lastClickTime = SystemClock.uptimeMillis();

        // Each panel carries its own AnimatorHolder as its tag, set in the LiveViewHolder
        // constructor, so animators are created once per panel and reused.
        AnimatorHolder animatorHolder = (AnimatorHolder) moreLayout.getTag();

        //mode 0 hide others
        int actionDelta = 0;
        // The panel closes only when this row is already selected and its show animation exists
        // and has finished. A tap while that animation is still running keeps the row selected and
        // restarts the show animation.
        if (selectedPosition == position && animatorHolder.showAnimator != null && !animatorHolder.showAnimator.isRunning()) {
            //cancel only
            actionDelta = 1;
        }

        // actionDelta is only 0 or 1, so the mask on the next step just tests for the close case.
        int lastSelectedPosition = selectedPosition;
        //adjust current
        selectedPosition = (1 & actionDelta) == 1 ? -1 : position;

        //hide
        if (lastSelectedPosition != -1 && position != lastSelectedPosition) {
            // Rebinding the previously open row runs onBindItem, which resets its panel and hides
            // its cancel layout because its position no longer equals selectedPosition.
            notifyItemChanged(lastSelectedPosition);
        }

        //toggle
        if (selectedPosition == position) {
            //Show
            if (animatorHolder.showAnimator == null) {

                // Scale runs from 0.5 up to 1.2 and back to 1.0 in 300 ms, overshooting before it
                // settles. Evaluating the value between 0 and 1 returns it unchanged, so the scale
                // equals the animated value.
                animatorHolder.showAnimator = ValueAnimator.ofFloat(0.5f, 1.2f, 1.0f).setDuration(300);
                animatorHolder.showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    public FloatEvaluator evaluator = new FloatEvaluator();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float res = evaluator.evaluate((Float) animation.getAnimatedValue(), 0.0f, 1.0f);
                        moreLayout.setScaleX(res);
                        moreLayout.setScaleY(res);
                    }
                });

            }
            //stop and restart
            animatorHolder.cancelAnimations();
            // Alpha is restored because an earlier hide animation may have left the panel at 0.
            moreLayout.setAlpha(1.0f);

            LiveViewHolder.getMoreCancelLayout(h).setVisibility(View.VISIBLE);
            animatorHolder.showAnimator.start();
        } else {
            //Hide
            if (animatorHolder.hideAnimator == null) {

                // Fades alpha from 1 to 0 over 500 ms. The cancel layout is hidden only when the
                // value reaches exactly 0, so a fade cancelled before its end leaves it visible.
                animatorHolder.hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(500);
                animatorHolder.hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    public FloatEvaluator evaluator = new FloatEvaluator();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = evaluator.evaluate((Float) animation.getAnimatedValue(), 0.0f, 1.0f);
                        moreLayout.setAlpha(value);
                        if (value == 0.0f) {
                            LiveViewHolder.getMoreCancelLayout(h).setVisibility(View.GONE);
                        }
                    }
                });
            }
            //restart
            animatorHolder.cancelAnimations();
            // Scale is reset because a show animation cancelled midway may have left the panel
            // scaled.
            moreLayout.setScaleX(1f);
            moreLayout.setScaleY(1f);
            animatorHolder.hideAnimator.start();
        }
    }

    /**
     * Expects the view's tag to be an AnimatorHolder, as set on every more panel. It stops any
     * running animation and returns the panel to full size and opacity, so a recycled row starts
     * from a plain state.
     */
    public final void resetItemAnimation(View view) {
        AnimatorHolder animatorHolder = (AnimatorHolder) view.getTag();
        animatorHolder.cancelAnimations();
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
    }

    /**
     * 进入编辑模式
     */
    public void enableEditMode() {
        // Setting the flag and refreshing the whole list makes getItemCount add the footer row.
        editMode = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (editMode) {
            // The footer is added only when there is at least one record, so 3 records give 4 rows
            // and 0 records give 0.
            return items.size() == 0 ? 0 : items.size() + 1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (!editMode) {
            return TYPE_ITEM;
        }
        // Outside edit mode every position is a record; in edit mode the position equal to
        // items.size() is the footer.
        if (position < items.size()) {
            return TYPE_ITEM;
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        // Any view type other than the two handled here leaves holder null.
        switch (viewType) {
            case TYPE_ITEM:
                View itemView = inflater.inflate(R.layout.item_space_live, parent, false);
                holder = new LiveViewHolder(itemView);
                break;
            case TYPE_FOOTER:
                View footerView = inflater.inflate(R.layout.item_space_list_footer, parent, false);
                holder = new FooterViewHolder(footerView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, SpaceLive item) {
        // Footer rows have nothing to bind.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        LiveViewHolder h = (LiveViewHolder) holder;
        // The tag is always appended, and its characters are then covered by an icon span. For
        // example, title "abc" gives "abc [回放]"; lastIndexOf finds the tag at 4, so the span
        // covers 4 to 8. lastIndexOf places the icon at the end even when the title itself
        // contains the tag.
        SpannableString spannableString = new SpannableString(item.getTitle() + " " + PLAYBACK_TAG);
        // isTotal picks the playback icon; otherwise the highlight icon is used.
        if (item.isTotal()) {
            spannableString.setSpan(playbackSpan,
                    spannableString.toString().lastIndexOf(PLAYBACK_TAG),
                    spannableString.toString().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(highlightSpan,
                    spannableString.toString().lastIndexOf(PLAYBACK_TAG),
                    spannableString.toString().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        LiveViewHolder.getTitleView(h).setText(spannableString);
        LiveViewHolder.getTimeView(h).setText(item.cDate);
        //初始化折叠更多View
        resetItemAnimation(LiveViewHolder.getMoreLayout(h));
        LiveViewHolder.getMoreCancelLayout(h).setVisibility(
                position == selectedPosition ? View.VISIBLE : View.GONE);

        try {
            // A null cover makes Uri.parse throw. The item id is logged and the cover view is
            // cleared.
            LiveViewHolder.getCoverView(h).setImageURI(Uri.parse(item.cover));
        } catch (Exception e) {
            LiveViewHolder.getCoverView(h).setImageURI((Uri) null);
            Logger.log("space", "李雷接口给我null? id = " + item.id);
        }

        LiveViewHolder.getLikeView(h).setText("喜欢(" + (item.zan) + ")");
        LiveViewHolder.getCommentView(h).setText("评论(" + (item.feedCount) + ")");

        if (item.like) {
            ImageUtils.setCompoundDrawableIds(LiveViewHolder.getLikeView(h), R.drawable.ic_space_icon_like, null, null, null);
        } else {
            ImageUtils.setCompoundDrawableIds(LiveViewHolder.getLikeView(h), R.drawable.ic_space_icon_dislike, null, null, null);
        }

        // Status 40 shows the cover background image. Status 0 shows "转码中..." as text over the
        // cover, and every other value shows "转码失败!".
        if (item.status == 40) {
            // 转码成功
            LiveViewHolder.getCoverBgText(h).setVisibility(View.GONE);
            LiveViewHolder.getCoverBgImage(h).setVisibility(View.VISIBLE);
        } else {
            LiveViewHolder.getCoverBgText(h).setVisibility(View.VISIBLE);
            LiveViewHolder.getCoverBgImage(h).setVisibility(View.GONE);
            // 转码中或转码失败
            String posterNodeShow = item.status == 0 ? "转码中..." : "转码失败!";
            LiveViewHolder.getCoverBgText(h).setText(posterNodeShow);
        }

        // Info and share clicks carry no holder, and the more button and cancel layout carry no
        // item, since onItemClick toggles their panel from the holder alone.
        bindClickTag(LiveViewHolder.getInfoLayout(h), null, item);
        bindClickTag(LiveViewHolder.getLikeLayout(h), h, item);
        bindClickTag(LiveViewHolder.getChangeNameView(h), h, item);
        bindClickTag(LiveViewHolder.getCommentLayout(h), h, item);
        bindClickTag(LiveViewHolder.getDeleteView(h), h, item);
        bindClickTag(LiveViewHolder.getMoreButton(h), h, null);
        bindClickTag(LiveViewHolder.getMoreCancelLayout(h), h, null);
        bindClickTag(LiveViewHolder.getShareLayout(h), null, item);
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * The constructor sets the more button's visibility from the adapter flag, attaches a fresh
     * AnimatorHolder to the panel, and gives the cover the shared placeholder.
     */
    public class LiveViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout infoLayout;
        public ImageView moreButton;
        public LinearLayout moreLayout;
        public TextView changeNameView;
        public TextView deleteView;

        public TextView timeView;
        public RelativeLayout moreCancelLayout;
        public SimpleDraweeView coverView;
        public TextView coverBgText;
        public ImageView coverBgImage;
        public TextView titleView;

        public RelativeLayout commentLayout;
        public TextView commentView;
        public RelativeLayout likeLayout;
        public TextView likeView;
        public RelativeLayout shareLayout;
        public TextView shareView;

        public LiveViewHolder(View itemView) {
            super(itemView);
            //折叠按钮 / 布局
            infoLayout = itemView.findViewById(R.id.rl_space_live_item_info);
            moreButton = itemView.findViewById(R.id.space_live_item_more_btn);
            moreLayout = itemView.findViewById(R.id.space_live_item_more_layout);
            deleteView = itemView.findViewById(R.id.space_live_item_del);
            commentView = itemView.findViewById(R.id.space_live_item_comment);

            coverView = itemView.findViewById(R.id.space_live_item_face);
            titleView = itemView.findViewById(R.id.space_live_item_title);

            timeView = itemView.findViewById(R.id.space_live_item_time);

            moreCancelLayout = itemView.findViewById(R.id.space_live_item_more_cancel);
            changeNameView = itemView.findViewById(R.id.space_live_item_change_name);
            commentLayout = itemView.findViewById(R.id.space_live_item_comment_layout);
            likeView = itemView.findViewById(R.id.space_live_item_like);
            likeLayout = itemView.findViewById(R.id.space_live_item_like_layout);
            shareView = itemView.findViewById(R.id.space_live_item_share);
            shareLayout = itemView.findViewById(R.id.space_live_item_share_layout);

            coverBgImage = itemView.findViewById(R.id.space_live_face_bg2);
            coverBgText = itemView.findViewById(R.id.space_live_face_bg1);

            // INVISIBLE rather than GONE keeps the button's space in the layout when the adapter
            // hides it.
            if (!isMoreButtonShown(SpaceLiveAdapter.this)) {
                moreButton.setVisibility(View.INVISIBLE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
            }
            //加载动画对象 缓存
            moreLayout.setTag(new AnimatorHolder());

            GenericDraweeHierarchy hierarchy = coverView.getHierarchy();
            // The placeholder is applied only when both the hierarchy and the drawable exist, and
            // it is then used for both loading and failed loads.
            if (hierarchy != null && getPlaceholderDrawable(SpaceLiveAdapter.this) != null) {
                hierarchy.setPlaceholderImage(getPlaceholderDrawable(SpaceLiveAdapter.this));
                hierarchy.setFailureImage(getPlaceholderDrawable(SpaceLiveAdapter.this));
            }
        }

        /**
         * These static accessors take the holder explicitly, and the adapter reads the row's child
         * views through them.
         */
        public static TextView getChangeNameView(LiveViewHolder h) {
            return h.changeNameView;
        }

        public static RelativeLayout getMoreCancelLayout(LiveViewHolder h) {
            return h.moreCancelLayout;
        }

        public static RelativeLayout getCommentLayout(LiveViewHolder h) {
            return h.commentLayout;
        }

        public static TextView getCommentView(LiveViewHolder h) {
            return h.commentView;
        }

        public static TextView getDeleteView(LiveViewHolder h) {
            return h.deleteView;
        }

        public static ImageView getCoverBgImage(LiveViewHolder h) {
            return h.coverBgImage;
        }

        public static TextView getCoverBgText(LiveViewHolder h) {
            return h.coverBgText;
        }

        public static SimpleDraweeView getCoverView(LiveViewHolder h) {
            return h.coverView;
        }

        public static RelativeLayout getInfoLayout(LiveViewHolder h) {
            return h.infoLayout;
        }

        public static RelativeLayout getLikeLayout(LiveViewHolder h) {
            return h.likeLayout;
        }

        public static TextView getLikeView(LiveViewHolder h) {
            return h.likeView;
        }

        public static LinearLayout getMoreLayout(LiveViewHolder h) {
            return h.moreLayout;
        }

        public static ImageView getMoreButton(LiveViewHolder h) {
            return h.moreButton;
        }

        public static RelativeLayout getShareLayout(LiveViewHolder h) {
            return h.shareLayout;
        }

        public static TextView getTitleView(LiveViewHolder h) {
            return h.titleView;
        }

        public static TextView getTimeView(LiveViewHolder h) {
            return h.timeView;
        }
    }

    /**
     * Caches one show animator and one hide animator per more panel, both created lazily by
     * toggleMoreLayout.
     */
    public static class AnimatorHolder {

        public ValueAnimator showAnimator;
        public ValueAnimator hideAnimator;

        /**
         * Cancels only animators that exist and are running, so it can be called before either has
         * been created.
         */
        public void cancelAnimations() {
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
        }
    }

    /**
     * Static accessor used from the LiveViewHolder constructor to read the adapter's flag; the
     * next method does the same for the placeholder.
     */
    public static boolean isMoreButtonShown(SpaceLiveAdapter spaceLiveAdapter) {
        return spaceLiveAdapter.showMoreButton;
    }

    public static NinePatchDrawable getPlaceholderDrawable(SpaceLiveAdapter spaceLiveAdapter) {
        return spaceLiveAdapter.placeholderDrawable;
    }
}
