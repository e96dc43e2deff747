/*
 * Shows incoming envelope broadcasts one at a time on a banner view and starts a grab when the
 * banner is tapped. The banner's tag holds the broadcast on display, and a null tag means nothing
 * is shown. Each queued broadcast gets a ten-second expiry task, and the banner moves on either
 * when that task fires or when the user taps.
 */
package app.envelope;

import android.content.Context;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;

import app.dialog.HintDialog;
import app.live.controller.LiveDataManager;

import java.util.LinkedList;

public class RedPackageBroadcastView implements View.OnClickListener {

	View view;
		
	private Context context;
	/**
	 * Created lazily by enqueue. addToQueue and showNext assume it exists, so enqueue must be
	 * called first.
	 */
	LinkedList<CustomRoomBroadcastMessage.RedPackageBroadcast> queue;

	private HintDialog notLiveToast;			// 未开播提醒

	/**
	 * Passed to LootEnvelopeDialog as its landscape argument and read only when that dialog is
	 * first created. It is set from isPlaying() at construction.
	 */
	private boolean cancelable;					// 抢红包dialog是否横屏
	private LootEnvelopeDialog lootDialog;		// 抢红包dialog
    private LiveDataManager roomManager;
	
	public RedPackageBroadcastView(Context context, View view) {
		this.context = context;
		this.view = view;

        roomManager = getRoomManager();

		this.view.setOnClickListener(this);

        setCancelable(roomManager.isPlaying());
	}

    private LiveDataManager getRoomManager() {
        return LiveDataManager.getInstance();
    }

	public void enqueue(CustomRoomBroadcastMessage.RedPackageBroadcast bean) {
		if (queue == null) {
			queue = new LinkedList<CustomRoomBroadcastMessage.RedPackageBroadcast>();
		}

		// Type 21 joins the queue three seconds later through DelayedBroadcastShow; other types
		// join at once.
		if (bean.type == 21) { // 延迟3s显示的红包
			view.postDelayed(new DelayedBroadcastShow(this, bean), 1000 * 3);
		} else {
			addToQueue(bean); // 普通红包直接显示
			if (view.getVisibility() != View.VISIBLE || view.getTag() == null) {
				showNext();
			}
		}
	}

	final void addToQueue(CustomRoomBroadcastMessage.RedPackageBroadcast bean) {
		bean.createtime = System.currentTimeMillis();
		queue.add(bean);
		// Example: A is shown at t=0 and B is queued at t=1. At t=10, A's expiry finds A on the
		// banner and shows B; at t=11, B's expiry moves on again.
		view.postDelayed(new ExpireBroadcastTask(this, bean), 1000 * 10);
	}

	final void showNext() {
		if (queue.size() > 0) {
			CustomRoomBroadcastMessage.RedPackageBroadcast redPackage = queue.removeFirst();
			if (redPackage != null) {
				showBroadcast(redPackage);
			}
		} else {
			hideBroadcast();
		}
	}

	private void lootBroadcast(CustomRoomBroadcastMessage.RedPackageBroadcast redPackage){
        if(!roomManager.isLive()){
            if (null == notLiveToast) {
                notLiveToast = new HintDialog(context, R.string.in_live_for_loot_envelope);
            }
            notLiveToast.show();
        }else{
            if (null == lootDialog) {
                lootDialog = new LootEnvelopeDialog(context, cancelable);
            }
            lootDialog.lootEnvelope(redPackage, roomManager.getRoomId());
        }
    }

	@Override
	public void onClick(View v) {
		if (v == view) {
			// Tapping grabs the broadcast on display and then moves to the next one.
			if (view.getTag() != null && view.getTag() instanceof CustomRoomBroadcastMessage.RedPackageBroadcast) {
                lootBroadcast((CustomRoomBroadcastMessage.RedPackageBroadcast) view.getTag());
			}
			showNext();
		}
	}

	private void hideBroadcast() {
		view.setTag(null);
		view.setVisibility(View.GONE);
	}

	private void showBroadcast(CustomRoomBroadcastMessage.RedPackageBroadcast content) {
		view.setTag(content);
		view.setVisibility(View.VISIBLE);
	}

	/** 关闭正在显示的弹窗, 返回是否有弹窗被关闭 */
	public boolean dismissPopup() {
		// Closes at most one popup, checking the hint first, and returns false when neither is
		// showing.
		if (null != notLiveToast && notLiveToast.isShowing()) {
			notLiveToast.dismiss();
		} else if (null != lootDialog && lootDialog.isDialogShowing()) {
			lootDialog.dismissDialog();
		} else {
			return false;
		}
		return true;
	}

	/** 抢红包dialog是否使用横屏布局 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

}
