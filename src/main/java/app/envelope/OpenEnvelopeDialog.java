/*
 * Shows a prompt asking the user to log in or follow the anchor before an envelope can be opened,
 * with a countdown after which the prompt closes itself. The button starts the login activity or
 * the follow toggle. The return is observed through LoginReturnReceiver or the "focus" data
 * listener, which send the activation request handled by LoginActiveCallback or
 * FocusActiveCallback. Those callbacks use this dialog's envelope, lootDialog and operationButton
 * directly, and show the opened result in the loot dialog.
 */
package app.envelope;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RedEnvelopeBean;
import com.sohu.qianfan.live.base.BaseLiveShowDialog;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.UserInfoStore;

import app.live.controller.FocusManager;
import app.live.controller.LiveDataManager;

public class OpenEnvelopeDialog implements View.OnClickListener,
		LiveDataManager.DataListener {

	Context context;
	private BaseLiveShowDialog dialog;
	
	RedEnvelopeBean envelope;
	LootEnvelopeDialog lootDialog;
	
	Button operationButton;
	private CountDownTimer countdownTimer;
	
	private boolean cancelable = true;
	
	/**
	 * Non-null only between startLogin and either the login return or a dismissal; both paths set
	 * it to null after unregistering it.
	 */
	BroadcastReceiver loginReceiver;
	public final static String ACTION_ENVELOPE_ACTIVE = "com.sohu.qianfan.envelope.active";
	
	private OpenType openType;

	public enum OpenType {
		TYPE_NOLOGIN,
	    TYPE_NOFOCUS
	}
	private TextView tipsView;
	boolean landscape;					// 是否横屏
	
	private OpenEnvelopeDialog(Context context, boolean landscape) {
		this.context = context;
		this.landscape = landscape;
		initDialog(landscape);
	}
	
	public OpenEnvelopeDialog(Context context, LootEnvelopeDialog lootDialog) {
		this(context, lootDialog, false);
	}
	
	public OpenEnvelopeDialog(Context context, LootEnvelopeDialog lootDialog, boolean landscape) {
		this(context, landscape);
		this.lootDialog = lootDialog;
	}
	
	/**
	 * Must run before any click, because openType drives both the button label and onClick; it
	 * also restarts the countdown.
	 */
	public void openEnvelope(RedEnvelopeBean envelope, OpenType type) {
		this.envelope = envelope;
		applyOpenType(type);
	}
	
	private void initDialog(boolean landscape) {
		if (null == dialog) {
			dialog = new BaseLiveShowDialog(context, R.style.QFBaseDialog);
			dialog.setCancelable(cancelable);
			
			View view = View.inflate(context, landscape ? R.layout.dialog_open_envelope_landscape
                    : R.layout.dialog_open_envelope, null);
			dialog.setContentView(view);
			
			tipsView = (TextView) view.findViewById(R.id.tv_dialog_open_tips);
		    operationButton = (Button) view.findViewById(R.id.btn_dialog_open_operation);
		    operationButton.setOnClickListener(this);
		    
		    // Cleanup for any dismissal, whether from a timeout, a callback or the user, so the
		    // receiver and the data listener do not outlive the dialog.
		    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface di) {
					if (null != loginReceiver) {
						context.unregisterReceiver(loginReceiver);
						loginReceiver = null;
					}
					LiveDataManager.getInstance().removeListener(OpenEnvelopeDialog.this);
				}
			});
		}
	}

	public void show() {
		if (null != dialog) {
			dialog.show();
			// The loot dialog is closed while this one is up.
			if (null != lootDialog) {
				lootDialog.dismissDialog();
			}
		}
	}
	
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (null != dialog) {
			dialog.setCancelable(cancelable);
		}
	}
	
	public void dismiss() {
		// The countdown is cancelled even when the dialog is not showing, so a leftover timer
		// cannot fire later.
		cancelCountdown();
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public boolean isShowing() {
		if (null != dialog) {
			return dialog.isShowing();	
		}
		return false;
	}
	
	private void applyOpenType(OpenType type) {
		this.openType = type;
		
		// Re-enabled here because both onClick and the last countdown second disable it.
		operationButton.setEnabled(true);
		switch (type) {
		case TYPE_NOLOGIN:
			tipsView.setText("请先登录账号 , 即可拆开红包");
			break;
			
		case TYPE_NOFOCUS:
			tipsView.setText("请先关注主播 , 即可拆开红包");
			break;
			
		default:
			break;
		}
		
		if (type.equals(OpenType.TYPE_NOFOCUS)) {
			startCountdown(7 * 1000);
		} else if (type.equals(OpenType.TYPE_NOLOGIN)){
			startCountdown(61 * 1000);
		}
	}
	
	private void startCountdown(long millisInFuture) {
		// Any previous countdown is cancelled first, so only one timer updates the button.
		cancelCountdown();
		
		countdownTimer = new CountDownTimer(millisInFuture, 1000) {
			@Override
			public void onFinish() {
				dismiss();
			}
			@Override
			public void onTick(long millisUntilFinished) {
				// The label shows one second less than the whole seconds left. With 7000 ms left
				// it reads 6s. At 1500 ms it reads 0s, and the button is also disabled then, so it
				// cannot be pressed just before onFinish dismisses the dialog.
				long tick = millisUntilFinished / 1000 - 1;
				updateCountdownText(tick);
				
				if (tick == 0) {
					operationButton.setEnabled(false);
				}
			}
		};
		countdownTimer.start();
	}
	
	private void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}
	
	private void updateCountdownText(long tick) {
		String msg = "";
		switch (openType) {
		case TYPE_NOLOGIN:
			msg = "立即登录";
			break;

		case TYPE_NOFOCUS:
			msg = "关注主播";
			break;

		default:
			break;
		}
		operationButton.setText(msg + " ( " + tick + "s ) ");
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_dialog_open_operation:
			// 操作前提前禁用
			operationButton.setEnabled(false);
			
			switch (openType) {
			case TYPE_NOLOGIN:
				startLogin();
				break;

			case TYPE_NOFOCUS:
				startFocusFlow();
				break;
				
			}
			break;
		}
		
	}
	
	/**
	 * 关注流程操作
	 */
	private void startFocusFlow() {
		if (null != UserInfoStore.getUserId() && null != envelope) {
			// Registers for "focus" changes before toggling, so the change that follows the toggle
			// reaches onDataChanged.
			LiveDataManager.getInstance().addListener("focus", this);
			FocusManager.getInstance().toggleFocus(context);
		}
	}

	@Override
	public void onDataChanged(Object value) {
		// Only the value "1" starts the open request; any other value is ignored.
		if ("1".equals(value)) {
			requestOpen();
		}
	}
	
	/**
	 * 请求拆红包
	 */
	private void requestOpen() {
		String roomId = LiveDataManager.getInstance().getRoomId();
		if (!TextUtils.isEmpty(roomId)) {
			ApiRequests.packetUpdateByFollow(roomId, envelope, new FocusActiveCallback(this));
		}
	}
	
	private void startLogin() {
		if (null == loginReceiver) {
			loginReceiver = new LoginReturnReceiver(this);
			// The receiver is registered once before leaving, so the return broadcast is not missed.
			context.registerReceiver(loginReceiver, new IntentFilter(ACTION_ENVELOPE_ACTIVE));
		}
		LoginActivityDialog.startLoginActivity((Activity) context);
		// Re-enabled right away, because the login result arrives later through the receiver and
		// not through a request callback.
		operationButton.setEnabled(true);
	}
	
	/**
	 * 登录成功返回后红包激活
	 */
	final void requestOpenAfterLogin() {
		// Called from LoginReturnReceiver. It needs the envelope set by openEnvelope and a current
		// room id; without either, nothing is sent.
		if (null != envelope) {
			String roomId = LiveDataManager.getInstance().getRoomId();
			if (!TextUtils.isEmpty(roomId)) {
				ApiRequests.packetUpdateByLogin(roomId, envelope, new LoginActiveCallback(this));
			}
		}
	}
	
}
