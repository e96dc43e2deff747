/*
 * Shows a sign-in calendar in a RecyclerView. Ordinary days (giftType other than 1) show a day
 * label, gift picture, name and check mark; a giftType of 1 is a mystery gift with locked,
 * claimable and claimed states. animateItem and onBindViewHolder work together through a per-item
 * anim flag and a single pendingListener field. The flag asks for an animation, notifyItemChanged
 * causes a rebind, and the bind plays the animation once and clears both. Taps pass through
 * SignInItemClickListener.
 */
package app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.OnItemClickListener;
import com.sohu.qianfan.bean.SignInRewards;
import app.util2.AnimationUtils2;
import com.sohu.qianfan.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class SignInRewardAdapter extends RecyclerView.Adapter {
    private List<SignInRewards> rewards;
    private OnItemClickListener clickListener;
    private Context context;
    /**
     * This listener is for the next animation a bind starts. Only one is held, so a second
     * animateItem call before the rebind replaces the first.
     */
    private Animator.AnimatorListener pendingListener;

    public SignInRewardAdapter(Context context, List<SignInRewards> rewards) {
        this.context = context;
        this.rewards = rewards;
        // A null list is replaced with an empty one, so getItemCount returns 0 instead of failing.
        if (this.rewards == null) {
            this.rewards = new ArrayList<>();
        }
    }

    /**
     * The listener is copied into each holder as the holder is created. It must be set before rows
     * are built, because holders that already exist keep the old value.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_sign_in_item, parent, false);
        final SignInViewHolder holder = new SignInViewHolder(v, clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        SignInRewards reward = rewards.get(position);
        SignInViewHolder holder = (SignInViewHolder) baseHolder;

        if (reward.giftType != 1) {
            holder.timeText.setTextColor(0xff3c3c3c);
            holder.timeText.setAlpha(1f);
            holder.giftName.setVisibility(View.VISIBLE);

            holder.calendarView.setBackgroundResource(R.drawable.ic_sign_in_calendar_icon);
            ImageLoaderHelper.getInstance().displayImage2(reward.pic, holder.giftIcon);
            // The day label comes from position; position 0 reads "第1天".
            holder.timeText.setText("第" + (position + 1) + "天");
            holder.giftName.setText(reward.name);
            holder.completeIcon.setImageResource(R.drawable.ic_sign_in_mark);
            holder.completeIcon.setVisibility(reward.isCheck() ? View.VISIBLE : View.GONE);
            // Checked items are fully opaque, and unchecked ones are faded to 0.6.
            holder.rootView.setAlpha(reward.isCheck() ? 1f : 0.6f);

            // The animation runs only if the item is both checked and flagged. The flag is then
            // cleared so later rebinds, such as those from scrolling, do not replay it.
            if (reward.isCheck() && reward.anim) {
                playCheckAnimation(holder.completeIcon, pendingListener);
                reward.anim = false;
                pendingListener = null;
            }
        } else {
            holder.calendarView.setBackgroundDrawable(null);
            // For the mystery gift, giftStatus 0 shows the lock and "连续签到7天". Status 1 shows
            // "点击领取" in the highlight color, and status 2 swaps in the opened icon with "已领取".
            holder.giftIcon.setImageResource(reward.giftStatus == 2 ? R.drawable.ic_signin_gift_opened : R.drawable.ic_signin_enable_gift);
            holder.completeIcon.setImageResource(R.drawable.ic_signin_gift_lock);
            holder.rootView.setAlpha(reward.isCheck() ? 1f : 0.6f);
            holder.completeIcon.setVisibility(reward.giftStatus == 0 ? View.VISIBLE : View.GONE);
            holder.timeText.setTextColor(reward.giftStatus != 0 ? 0xffcb9c64 : 0xff3c3c3c);
            // This is the reverse of the ordinary branch: a checked mystery gift has its label
            // faded to 0.6 and its gift name hidden.
            holder.timeText.setAlpha(reward.isCheck() ? 0.6f : 1f);
            holder.timeText.setText(reward.giftStatus == 1 ? "点击领取" : reward.giftStatus == 2 ? "已领取" : "连续签到7天");
            holder.giftName.setText(reward.giftStatus == 0 ? "获得神秘大礼" : "神秘大礼");
            holder.giftName.setVisibility(reward.isCheck() ? View.GONE : View.VISIBLE);
            if (reward.isCheck() && reward.anim) {
                // The mystery gift wobbles its icon instead of the check-mark pop used for
                // ordinary days.
                Animator animator = AnimationUtils2.createDefaultWobbleAnimator(holder.giftIcon);
                if (pendingListener != null) {
                    animator.addListener(pendingListener);
                }
                animator.start();
                reward.anim = false;
                pendingListener = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    class SignInViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView giftIcon;
        ImageView completeIcon;
        TextView timeText;
        TextView giftName;
        OnItemClickListener listener;
        View calendarView;

        SignInViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            rootView = view.findViewById(R.id.rl_sign_item);
            giftIcon = (ImageView) view.findViewById(R.id.iv_sign_in_gift_icon);
            completeIcon = (ImageView) view.findViewById(R.id.iv_sign_in_complete_icon);
            timeText = (TextView) view.findViewById(R.id.tv_sign_in_time_text);
            giftName = (TextView) view.findViewById(R.id.tv_sign_in_gift_name);
            calendarView = view.findViewById(R.id.sivi_calendar);
            view.setOnClickListener(new SignInItemClickListener(this, SignInRewardAdapter.this));
        }
    }

    /**
     * Asks for a one-time animation on the item at position. The animation actually starts in
     * onBindViewHolder after notifyItemChanged rebinds the item, and that is where the listener is
     * attached.
     */
    public void animateItem(int position, Animator.AnimatorListener listener) {
        rewards.get(position).anim = true;
        pendingListener = listener;
        notifyItemChanged(position);
    }

    public void playCheckAnimation(View target, Animator.AnimatorListener listener) {
        // Shrinks the target from twice its size down to normal while fading it in from
        // transparent, over 1500 ms. The optional listener is attached to the whole set.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 2f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 2f, 1f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        if (listener != null) {
            set.addListener(listener);
        }
        set.setDuration(1500).start();
    }
}
