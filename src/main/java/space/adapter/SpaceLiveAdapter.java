/*
 * Binds SpaceLive items to rows that show a title ending in a playback or highlights icon, view
 * and comment counts, a cover image and an editable "more" panel. selectedPosition tracks the row
 * whose panel is open. toggleMorePanel, reached through handleClick from the more button or the
 * cancel overlay, updates it, rebinds the previously open row and starts either a scale pop-in or
 * an alpha fade-out. The animators for each panel live in an AnimState kept as the panel view's
 * tag. bindLive cancels them and restores the panel on every bind, so recycled rows carry no stale
 * animation.
 */
package space.adapter;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerAdapter;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.utils.BitmapUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import app.util.ImageUtils;

import java.util.List;

public class SpaceLiveAdapter extends BaseRecyclerAdapter {

    /**
     * the position of selected item
     */
    private int selectedPosition = -1;

    /**
     * Uptime in milliseconds of the last accepted toggle, used to ignore a second tap that comes
     * within 100 ms.
     */
    private long lastClickTime = 0;

    /**
     * Set per adapter. Each new holder shows the more button only when this is true; otherwise the
     * button is invisible but still takes up space.
     */
    private boolean editable;

    /**
     * Nine-patch that every cover image shows both while loading and when loading fails.
     */
    private NinePatchDrawable errorDrawable;

    /**
     * Placeholder text appended to each title so that an icon span has characters to cover.
     */
    private static final String REPLAY_TAG = "[回放]";
    private ImageSpan highlightsSpan;
    private ImageSpan playbackSpan;

    /**
     * The base adapter is raw, so each item is cast to SpaceLive here; any other item type would
     * throw ClassCastException.
     */
    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Object o) {
        bindLive(holder, position, (SpaceLive) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onItemClicked(View v, RecyclerView.ViewHolder holder, Object o, Object[] params) {
        handleClick(v, holder, (SpaceLive) o, params);
    }

    public SpaceLiveAdapter(List<SpaceLive> data, boolean editable) {
        super(data);
        this.editable = editable;
        errorDrawable = BitmapUtils.loadNinePatch(QianFanContext.getInstance().getResources(), R.drawable.ic_error_logo);

        playbackSpan = createSpan(R.drawable.ic_space_icon_playback);
        highlightsSpan = createSpan(R.drawable.ic_space_icon_highlights);
    }

    private ImageSpan createSpan(int resId){
        Drawable composeDrawable = ContextCompat.getDrawable(QianFanContext.getInstance(), resId);
        // An ImageSpan draws its drawable at the drawable's bounds, so the bounds are set to the
        // intrinsic size; with empty bounds the icon would draw nothing.
        composeDrawable.setBounds(0, 0, composeDrawable.getIntrinsicWidth(), composeDrawable.getIntrinsicHeight());

        return new ImageSpan(composeDrawable, ImageSpan.ALIGN_BASELINE);
    }


    public void bindLive(RecyclerView.ViewHolder holder, int position, SpaceLive live) {
        SpaceLiveAdapter.LiveViewHolder viewHolder = (SpaceLiveAdapter.LiveViewHolder) holder;
        // the tag at the end of the title is drawn as a playback or highlights icon
        SpannableString spanTitle = new SpannableString(live.getTitle() + " " + REPLAY_TAG);
        // The span runs from the last occurrence of the tag to the end, which is the appended
        // copy. Example: title "Show" becomes "Show " plus the 4-character tag, so the icon covers
        // characters 5 to 9. isTotal picks the playback icon; otherwise the highlights icon is
        // used.
        if(live.isTotal()) {
            spanTitle.setSpan(playbackSpan, spanTitle.toString().lastIndexOf(REPLAY_TAG), spanTitle.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }else{
            spanTitle.setSpan(highlightsSpan, spanTitle.toString().lastIndexOf(REPLAY_TAG), spanTitle.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.titleView.setText(spanTitle);

        viewHolder.visitView.setText(live.playCount + "人看过");
        viewHolder.timeView.setText(live.cDate);
        // reset more panel
        resetAnimation(viewHolder.moreLayout);
        // The panel was just reset to full scale and alpha, with its animators cancelled. The
        // cancel overlay then stays visible only on the selected row, so a rebind after another
        // row was selected closes this one.
        viewHolder.moreCancelLayout.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        viewHolder.faceView.setImageURI(Uri.parse(live.cover));
        viewHolder.likeView.setText("喜欢(" + live.zan + ")");
        viewHolder.commentView.setText("评论(" + live.feedCount + ")");
        if (live.like) {
            ImageUtils.setCompoundDrawableIds(viewHolder.likeView, R.drawable.ic_space_icon_like, null, null, null);
        } else {
            ImageUtils.setCompoundDrawableIds(viewHolder.likeView, R.drawable.ic_space_icon_dislike, null, null, null);
        }
        // Without a vid, faceBg1 shows and the cover and title lose any click binding left by a
        // recycled row. With a vid, faceBg2 shows and both get a click binding with no holder.
        if (TextUtils.isEmpty(live.vid)) {
            viewHolder.faceBg1.setVisibility(View.VISIBLE);
            viewHolder.faceBg2.setVisibility(View.GONE);
            unbindClick(viewHolder.faceView);
            unbindClick(viewHolder.titleView);
        } else {
            viewHolder.faceBg1.setVisibility(View.GONE);
            viewHolder.faceBg2.setVisibility(View.VISIBLE);
            bindClick(viewHolder.faceView, null, live, new Object[0]);
            bindClick(viewHolder.titleView, null, live, new Object[0]);
        }

        bindClick(viewHolder.likeLayout, viewHolder, live, new Object[0]);
        bindClick(viewHolder.changeNameView, viewHolder, live, new Object[0]);
        bindClick(viewHolder.commentLayout, viewHolder, live, new Object[0]);
        bindClick(viewHolder.deleteView, viewHolder, live, new Object[0]);
        bindClick(viewHolder.moreButton, viewHolder, null, new Object[0]);
        bindClick(viewHolder.moreCancelLayout, viewHolder, null, new Object[0]);
        bindClick(viewHolder.shareLayout, null, live, new Object[0]);
    }

    private void resetAnimation(View target) {
        // The tag is the AnimState set in the holder constructor, so this expects holders made by
        // inflateViewHolder.
        AnimState animState = (AnimState) target.getTag();
        animState.cancelAnimations();
        target.setScaleX(1f);
        target.setScaleY(1f);
        target.setAlpha(1f);
    }

    public LiveViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_space_live, parent, false);
        LiveViewHolder liveViewHolder = new LiveViewHolder(itemView);
        return liveViewHolder;
    }

    public class LiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView moreButton;//更多

        private LinearLayout moreLayout;//渐隐渐现动画的也布局控制
        private TextView deleteView;
        private TextView commentView;
        private SimpleDraweeView faceView;
        private TextView titleView;
        private TextView visitView;
        private TextView timeView;
        RelativeLayout moreCancelLayout;//空view，用于点击
        private TextView changeNameView;
        private RelativeLayout commentLayout;
        private TextView likeView;
        private RelativeLayout likeLayout;
        private TextView shareView;
        private RelativeLayout shareLayout;
        private ImageView faceBg2;
        private TextView faceBg1;

        public LiveViewHolder(View itemView) {
            super(itemView);
            moreButton = (ImageView) itemView.findViewById(R.id.space_live_item_more_btn);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.space_live_item_more_layout);
            deleteView = (TextView) itemView.findViewById(R.id.space_live_item_del);
            commentView = (TextView) itemView.findViewById(R.id.space_live_item_comment);
            faceView = (SimpleDraweeView) itemView.findViewById(R.id.space_live_item_face);
            titleView = (TextView) itemView.findViewById(R.id.space_live_item_title);
            visitView = (TextView) itemView.findViewById(R.id.space_live_item_visit);
            timeView = (TextView) itemView.findViewById(R.id.space_live_item_time);
            moreCancelLayout = (RelativeLayout) itemView.findViewById(R.id.space_live_item_more_cancel);
            changeNameView = (TextView) itemView.findViewById(R.id.space_live_item_change_name);
            commentLayout = (RelativeLayout) itemView.findViewById(R.id.space_live_item_comment_layout);
            likeView = (TextView) itemView.findViewById(R.id.space_live_item_like);
            likeLayout = (RelativeLayout) itemView.findViewById(R.id.space_live_item_like_layout);
            shareView = (TextView) itemView.findViewById(R.id.space_live_item_share);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.space_live_item_share_layout);
            faceBg2 = (ImageView) itemView.findViewById(R.id.space_live_face_bg2);
            faceBg1 = (TextView) itemView.findViewById(R.id.space_live_face_bg1);
            if (!editable) {
                moreButton.setVisibility(View.INVISIBLE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
            }
            moreLayout.setTag(new AnimState());
            GenericDraweeHierarchy as = faceView.getHierarchy();
            if (as != null && errorDrawable != null) {
                as.setFailureImage(errorDrawable);
                as.setPlaceholderImage(errorDrawable);
            }
        }
    }

    public void handleClick(View v, RecyclerView.ViewHolder holder, SpaceLive live, Object[] params) {
        // The more button and the cancel overlay toggle the panel. Delete and rename click the
        // cancel overlay, whose binding routes back here and toggles again, closing the open
        // panel. Any other view id is ignored here.
        switch (v.getId()) {
            case R.id.space_live_item_more_btn://更多
            case R.id.space_live_item_more_cancel://底部点取消
                toggleMorePanel((LiveViewHolder) holder);
                break;
            case R.id.space_live_item_del:
            case R.id.space_live_item_change_name:
                ((LiveViewHolder) holder).moreCancelLayout.performClick();
                break;
            default:
                break;
        }
    }

    static class AnimState {
        public ValueAnimator fadeInAnimator;
        public ValueAnimator fadeOutAnimator;

        public void cancelAnimations() {
            if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
                fadeInAnimator.cancel();
            }
            if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
                fadeOutAnimator.cancel();
            }
        }
    }

    private void toggleMorePanel(SpaceLiveAdapter.LiveViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        View moreLayout = viewHolder.moreLayout;
        // Taps less than 100 ms after the last accepted one are dropped. Example: with taps at
        // 1000 and 1060 ms only the first toggles, and a tap at 1150 ms is accepted.
        boolean touchItem = Math.abs(SystemClock.uptimeMillis() - lastClickTime) >= 100;
        if (touchItem) {
            lastClickTime = SystemClock.uptimeMillis();

            SpaceLiveAdapter.AnimState animState = (SpaceLiveAdapter.AnimState) moreLayout.getTag();
            int pos = selectedPosition;
            // The tapped row closes only if it is selected and its pop-in has finished. A tap
            // during the pop-in keeps the row selected and restarts the pop-in.
            if (selectedPosition == position && animState.fadeInAnimator != null
                    && !animState.fadeInAnimator.isRunning()) {
                selectedPosition = -1;
            } else {
                selectedPosition = position;
            }

            // pos is the row that was open before this tap. If it differs from this row,
            // notifyItemChanged rebinds it, which resets its panel and hides its overlay.
            if (pos != -1) {
                if (position != pos) {
                    notifyItemChanged(pos);
                }
            }

            if (selectedPosition == position) {
                // Animators are made on first use and reused. The 0.5, 1.2, 1.0 keyframes over 300
                // ms make the panel grow past full size before settling.
                if (animState.fadeInAnimator == null) {
                    animState.fadeInAnimator = ValueAnimator.ofFloat(0.5f, 1.2f, 1.0f)
                            .setDuration(300);
                    animState.fadeInAnimator.addUpdateListener(
                            new ScaleUpdateListener(this, moreLayout));
                }
                // Cancelling first stops a running fade-out from lowering alpha, or hiding the
                // overlay, after the panel reopens.
                animState.cancelAnimations();
                moreLayout.setAlpha(1f);
                viewHolder.moreCancelLayout.setVisibility(View.VISIBLE);

                animState.fadeInAnimator.start();
            } else {
                // The fade runs alpha from 1 to 0 over 500 ms. AlphaUpdateListener hides the
                // overlay only when alpha reaches 0, so the overlay stays visible while the panel
                // fades.
                if (animState.fadeOutAnimator == null) {
                    animState.fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(500);
                    animState.fadeOutAnimator.addUpdateListener(
                            new AlphaUpdateListener(this, moreLayout, viewHolder));
                }
                animState.cancelAnimations();
                // Scale is restored so that an interrupted pop-in does not leave the panel
                // enlarged or shrunk while it fades.
                moreLayout.setScaleX(1f);
                moreLayout.setScaleY(1f);

                animState.fadeOutAnimator.start();
            }
        }
    }
}
