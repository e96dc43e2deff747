/*
 * Shows daily sign-in reward rows and gift rows (giftType 1), styling each row by its checked
 * state or, for a gift, by giftStatus 0, 1 or 2. A one-shot animation is requested through
 * playItemAnimation, which flags the entry, stores the listener and asks for a rebind.
 * onBindViewHolder then plays either the scale-and-fade check animation or a wobble on the gift
 * icon, and clears both the flag and the stored listener. Each holder forwards clicks to the
 * ItemClickListener with its current adapter position, and every attached row is reported to
 * ExposureTracker.
 */
package com.sohu.qianfan.adapter;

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

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import listeners.ItemClickListener;
import com.sohu.qianfan.bean.SignInRewards;
import app.util2.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import com.sohu.qianfan.actionhook.ExposureTracker;

public class SigninRewardsAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<SignInRewards> rewards;
	private ItemClickListener itemClickListener;
	/**
	 * Listener for the next bind-time animation; there is only one slot, so a second
	 * playItemAnimation call before the first rebind replaces the earlier listener. It is set to
	 * null once used.
	 */
	private Animator.AnimatorListener pendingAnimListener;

	public SigninRewardsAdapter(Context context, List<SignInRewards> rewards) {
		this.context = context;
		this.rewards = rewards;
		// A null list becomes an empty one, so getItemCount and get never touch null.
		if (this.rewards == null) {
			this.rewards = new ArrayList<>();
		}
	}

	/**
	 * Must be set before holders are created, because each SignInViewHolder copies the listener in
	 * its constructor and later changes never reach existing holders.
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.layout_sign_in_item, parent, false);
		return new SignInViewHolder(itemView, itemClickListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SignInRewards reward = rewards.get(position);
		SignInViewHolder signInHolder = (SignInViewHolder) holder;
		// Regular day rows take their label from the position, so position 0 shows 第1天; unchecked
		// rows are dimmed to 0.6 alpha and hide the check mark.
		if (reward.giftType != 1) {
			// Colour, alpha and visibility are reset on every bind because gift rows change them
			// and holders are recycled between the two kinds of row.
			signInHolder.timeText.setTextColor(0xff3c3c3c);
			signInHolder.timeText.setAlpha(1);
			signInHolder.giftNameText.setVisibility(View.VISIBLE);
			signInHolder.calendarView.setBackgroundResource(R.drawable.ic_sign_in_calendar_icon);
			ImageLoader.getInstance().setErrorImage(R.drawable.ic_error_default_header).displayImage(reward.pic, signInHolder.giftIcon);
			signInHolder.timeText.setText("第" + (position + 1) + "天");
			signInHolder.giftNameText.setText(reward.name);
			signInHolder.completeIcon.setImageResource(R.drawable.ic_sign_in_mark);
			signInHolder.completeIcon.setVisibility(reward.isCheck() ? View.VISIBLE : View.GONE);
			signInHolder.signItemView.setAlpha(reward.isCheck() ? 1 : 0.6f);
			// The animation runs once: anim is cleared right after it starts, so a later rebind of
			// the same entry won't replay it.
			if (reward.isCheck() && reward.anim) {
				playCheckAnimation(signInHolder.completeIcon, pendingAnimListener);
				reward.anim = false;
				pendingAnimListener = null;
			}
		} else {
			// Gift rows drop the calendar background and use gift images instead of a loaded
			// picture.
			signInHolder.calendarView.setBackgroundDrawable(null);
			signInHolder.giftIcon.setImageResource(reward.giftStatus == 2 ? R.drawable.ic_signin_gift_opened : R.drawable.ic_signin_enable_gift);
			signInHolder.completeIcon.setImageResource(R.drawable.ic_signin_gift_lock);
			// giftStatus 0 means locked: the row is dimmed, the lock icon shows and the label is
			// grey. Statuses 1 and 2 get full alpha and the gold label colour, and 2 also switches
			// to the opened-gift image.
			signInHolder.signItemView.setAlpha(reward.giftStatus == 0 ? 0.6f : 1);
			signInHolder.completeIcon.setVisibility(reward.giftStatus == 0 ? View.VISIBLE : View.GONE);
			signInHolder.timeText.setTextColor(reward.giftStatus != 0 ? 0xffcb9c64 : 0xff3c3c3c);
			signInHolder.timeText.setAlpha(reward.giftStatus != 0 ? 1 : 0.6f);
			// The initial value covers giftStatus values outside 0 to 2, which then show the same
			// text as status 0.
			String statusText = "连续签到7天";
			switch (reward.giftStatus) {
				case 0:
					statusText = "连续签到7天";
					break;
				case 1:
					statusText = "点击领取";
					break;
				case 2:
					statusText = "已领取";
					break;
			}
			signInHolder.timeText.setText(statusText);
			signInHolder.giftNameText.setText(reward.giftStatus == 0 ? "获得神秘大礼" : "神秘大礼");
			// Once the gift row is checked, the gift-name line is hidden.
			signInHolder.giftNameText.setVisibility(reward.isCheck() ? View.GONE : View.VISIBLE);
			if (reward.isCheck() && reward.anim) {
				Animator anim = AnimationUtils2.createDefaultWobbleAnimator(signInHolder.giftIcon);
				if (pendingAnimListener != null) {
					anim.addListener(pendingAnimListener);
				}
				anim.start();
				reward.anim = false;
				pendingAnimListener = null;
			}
		}
	}

	@Override
	public int getItemCount() {
		return rewards.size();
	}

	/**
	 * Flags the entry and triggers onBindViewHolder through notifyItemChanged; position must lie
	 * within the list or get throws.
	 */
	public void playItemAnimation(int position, Animator.AnimatorListener listener) {
		rewards.get(position).anim = true;
		pendingAnimListener = listener;
		notifyItemChanged(position);
	}

	/**
	 * Scales from 2x down to 1x while fading in from 0 to 1 over 1500 ms; the listener is
	 * optional.
	 */
	public void playCheckAnimation(View view, Animator.AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 2, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 2, 1f);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		set.playTogether(scaleX, scaleY, alpha);
		if (listener != null) {
			set.addListener(listener);
		}
		set.setDuration(1500).start();
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
	}

	private class SignInViewHolder extends RecyclerView.ViewHolder {
		private ItemClickListener listener;
		View signItemView;
		ImageView giftIcon;
		ImageView completeIcon;
		TextView timeText;
		TextView giftNameText;
		View calendarView;
		SignInViewHolder(View itemView, ItemClickListener listener) {
			super(itemView);
			this.listener = listener;
			signItemView = itemView.findViewById(R.id.rl_sign_item);
			giftIcon = (ImageView) itemView.findViewById(R.id.iv_sign_in_gift_icon);
			completeIcon = (ImageView) itemView.findViewById(R.id.iv_sign_in_complete_icon);
			timeText = (TextView) itemView.findViewById(R.id.tv_sign_in_time_text);
			giftNameText = (TextView) itemView.findViewById(R.id.tv_sign_in_gift_name);
			calendarView = itemView.findViewById(R.id.sivi_calendar);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The position is read when the click happens, not at bind time, so it still
					// matches the entry after items move.
					if (SignInViewHolder.this.listener != null) {
						SignInViewHolder.this.listener.onItemClick(v, getAdapterPosition());
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}

	}
}
