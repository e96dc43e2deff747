/*
 * Lists shake-prize results with a gift image, name, coin value, time and a status area, and lets
 * the user claim or delete each one. Binding shows the claim button only for status 1, the
 * received text for status 2 and the expired text for status 3. A claim takes one of three routes
 * by giftType: 5 posts a fetch request and shows a share or success dialog, 102 opens a
 * phone-entry dialog and 101 opens an address-entry dialog. Every successful route sets status to
 * 2 and rebinds the row. Deleting asks for confirmation, sends a silent request and removes the
 * row locally without waiting for a reply.
 */
package com.sohu.qianfan.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.live.module.shake.bean.ShakeResultBean;
import com.sohu.qianfan.live.module.shake.bean.ShakeShareBean;
import com.sohu.qianfan.live.module.shake.view.ShakeEditAddressDialog;
import com.sohu.qianfan.live.module.shake.view.ShakeEditPhoneDialog;
import com.sohu.qianfan.live.module.shake.view.ShakeShareDialog;
import com.sohu.qianfan.live.module.shake.view.ShakeSuccessReceiveDialog;
import app.net.ResponseCallback;
import app.net.HttpRequest;

import java.util.List;
import java.util.TreeMap;

import app.login2.LoginManager;
import com.sohu.qianfan.actionhook.ExposureTracker;

public class WinningListAdapter extends RecyclerView.Adapter {

	private Activity activity;
	private List<ShakeResultBean> results;

	public WinningListAdapter(Activity activity, List<ShakeResultBean> results) {
		this.activity = activity;
		// The list is held by reference, so deletions here remove entries from the caller's list
		// as well.
		this.results = results;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createWinningViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindWinningViewHolder((WinningViewHolder) holder, position);
	}

	public WinningViewHolder createWinningViewHolder(ViewGroup parent, int viewType) {
		return new WinningViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_winning, parent, false));
	}

	/**
	 * Both click listeners are replaced on every bind and capture this position's result;
	 * callbacks ask the holder for the row's current position rather than using the bound one.
	 */
	public void bindWinningViewHolder(final WinningViewHolder viewHolder, int position) {

		final ShakeResultBean result = results.get(position);
		Glide.with(activity).load(result.giftImg).into(viewHolder.giftImage);
		viewHolder.giftNameText.setText(result.giftName);
		// The coin value is joined with the currency text before valueOf, so a coin value of 100
		// shows as 100帆币.
		viewHolder.valueText.setText(String.valueOf(result.coin + "帆币"));
		viewHolder.timeText.setText(result.createtime);

		// All three status views are hidden first because holders are recycled; a status outside 1
		// to 3 leaves none of them visible.
		viewHolder.receiveButton.setVisibility(View.GONE);
		viewHolder.expiredText.setVisibility(View.GONE);
		viewHolder.receivedText.setVisibility(View.GONE);

		switch (result.status) {
			case 1:
				viewHolder.receiveButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.receivedText.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.expiredText.setVisibility(View.VISIBLE);
				break;
		}

		viewHolder.receiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// A giftType other than 5, 102 or 101 does nothing on click.
				if (result.giftType == 5) {
					final Dialog dialog = LoginManager.createLoadingDialog(activity);
					TreeMap<String, String> params = new TreeMap<>();
					// resultId identifies the prize to the server, and the delete request below
					// sends it the same way.
					params.put("resultId", String.valueOf(result.resultId));
					HttpRequest.post("https://live.example/event/yaoyao/v1/fetch.android", params).enqueue(new ResponseCallback<ShakeShareBean>() {

						@Override
						public void onSuccess(ShakeShareBean bean) throws Exception {
							// isShare 1 opens the share dialog and any other value opens the plain
							// success dialog; either way the row is marked received with status 2.
							if (bean.isShare == 1) {
								new ShakeShareDialog(activity, bean).show();
							} else {
								new ShakeSuccessReceiveDialog(activity, bean).show();
							}
							result.status = 2;
							// The holder's current position is used because the row may have moved
							// while the request was running.
							notifyItemChanged(viewHolder.getAdapterPosition());
						}

						@Override
						public void onErrorOrFail() {
							ToastUtil.show("领取失败，请重试");
						}

						@Override
						public void onFinish() {
							dialog.dismiss();
						}
					});
				} else if (result.giftType == 102) {
					// The status changes only when the dialog reports a claim through onClaimed,
					// so closing the dialog without claiming leaves the claim button showing.
					new ShakeEditPhoneDialog(activity, result, false, new ClaimCallback() {
						@Override
						public void onClaimed() {
							result.status = 2;
							notifyItemChanged(viewHolder.getAdapterPosition());
						}
					}).show();
				} else if (result.giftType == 101) {

					// The submit listener is attached right after show and must be in place before
					// the user submits, or the row won't update.
					final ShakeEditAddressDialog dialog = ShakeEditAddressDialog.newInstance(result, false);
					dialog.show(activity.getFragmentManager(), "ShakeEditAddressDialog");
					dialog.setSubmitListener(new ClaimCallback() {
						@Override
						public void onClaimed() {
							result.status = 2;
							notifyItemChanged(viewHolder.getAdapterPosition());
						}
					});
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				final ConfirmDialog confirmDialog = new ConfirmDialog(activity, "请确认是否删除",
						R.string.cancel, R.string.sure);
				confirmDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onLeftClickListener() {
						confirmDialog.dismiss();
					}

					@Override
					public void onRightClickListener() {
						confirmDialog.dismiss();
						TreeMap<String, String> params = new TreeMap<>();
						params.put("resultId", String.valueOf(result.resultId));
						// No callback is given, so the row below is removed whatever the server
						// answers.
						HttpRequest.post("https://live.example/event/yaoyao/v1/delete.android", params).setSilent(true).enqueue();
						// Both calls read the same position, because the holder keeps reporting it
						// until the adapter is notified.
						results.remove(viewHolder.getAdapterPosition());
						notifyItemRemoved(viewHolder.getAdapterPosition());
					}
				});
				confirmDialog.show();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	@Override
	public int getItemCount() {
		return results.size();
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
	}

	class WinningViewHolder extends RecyclerView.ViewHolder {

		ImageView giftImage;
		TextView giftNameText;
		TextView valueText;
		TextView timeText;
		TextView expiredText;
		TextView receivedText;
		Button receiveButton;
		ImageView deleteIcon;

		WinningViewHolder(View itemView) {
			super(itemView);
			giftImage = (ImageView) itemView.findViewById(R.id.iv_gift_img);
			giftNameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
			valueText = (TextView) itemView.findViewById(R.id.tv_value);
			timeText = (TextView) itemView.findViewById(R.id.tv_time);
			expiredText = (TextView) itemView.findViewById(R.id.tv_expired);
			receivedText = (TextView) itemView.findViewById(R.id.tv_received);
			receiveButton = (Button) itemView.findViewById(R.id.btn_receive);
			deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
		}
	}

	/**
	 * Lets the phone and address dialogs tell the adapter a prize was claimed so it can mark the
	 * row received.
	 */
	public interface ClaimCallback {
		void onClaimed();
	}
}
