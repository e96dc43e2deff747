/*
 * Drives the dialog that grabs a red envelope and shows the result. lootEnvelope shows a spinning
 * loading image, copies the broadcast's sender data into a reused envelope bean and sends the grab
 * request. LootResponseCallback then fills that bean and calls showEnvelope, showOpenDialog or
 * showErrorCode. When a login or follow is needed, a lazily created OpenEnvelopeDialog shares the
 * same envelope, and its callbacks return here to show the opened result.
 */
package app.envelope;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RedEnvelopeBean;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.base.BaseLiveShowDialog;
import com.sohu.qianfan.utils.ApiRequests;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.ImageLoaderHelper;

import app.live.controller.EventCenter;
import app.live.controller.LiveDataManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.TreeMap;

/** 抢红包对话框 */
public class LootEnvelopeDialog implements View.OnClickListener {

	private Context context;

	/**
	 * The envelope being grabbed. It is created on the first lootEnvelope and reused after that,
	 * and LootResponseCallback and the OpenEnvelopeDialog callbacks write to it directly.
	 */
	RedEnvelopeBean envelope;

    /**
     * Package-visible so that RotateUpdateListener can rotate it on each animation frame.
     */
    ImageView loadingView;

	// 对话框内容
    private View contentLayout;			// 对话框正文
 	private CircleImageView avatarView;
	private TextView senderView;
	private TextView wishView;
	private TextView gainView;
	private TextView resultView;		// 抢红包错误信息

	private Button gotoSenderButton; 	// 前往发红包的房间
	private Button sendButton;

	private BaseLiveShowDialog dialog;
	private OpenEnvelopeDialog openDialog;
    private ValueAnimator rotateAnimator;

	private boolean cancelable = true;		// 可取消
	private boolean landscape;				// 横屏?

	/**
	 * Builds the views and starts the spinner at once, so the dialog is already in its loading
	 * state before any result arrives.
	 */
	public LootEnvelopeDialog(Context context, boolean landscape) {
		this.context = context;
		this.landscape = landscape;

		initDialog(landscape);
        startLoading();
	}

	public LootEnvelopeDialog(Context context) {
		this(context, false);
	}

    private void startLoading(){
        loadingView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);

        // Any running animator is cancelled first, so two animators never drive the same view.
        if (rotateAnimator != null){
            rotateAnimator.cancel();
        }
        // One turn from 0 to 360 degrees about the Y axis every 1800 ms, repeated until
        // stopLoading cancels it.
        rotateAnimator = ValueAnimator.ofFloat(0.0f, 90.0f, 180.0f ,270.0f ,360.0f);
        rotateAnimator.addUpdateListener(new RotateUpdateListener(this));
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(1800).start();
    }

    private void stopLoading(){
        if (rotateAnimator != null){
            rotateAnimator.cancel();
        }
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

	/** 显示红包内容 */
	public void showEnvelope(RedEnvelopeBean env, boolean lootError) {
        stopLoading();
		if (null != env) {
			String roomId = LiveDataManager.getInstance().getRoomId();
			if (landscape) {
				// The sender's room counts as the current room when sendRoomId is empty or equals
				// the current room id. For example, an empty sendRoomId hides the go-to-sender
				// button, and in landscape it shows the send button instead.
				boolean inSenderRoom = TextUtils.isEmpty(env.sendRoomId)
						|| roomId.equals(env.sendRoomId);
				gotoSenderButton.setVisibility(inSenderRoom ? View.GONE
						: View.VISIBLE);
				sendButton.setVisibility(inSenderRoom ? View.VISIBLE
						: View.GONE);
			} else {
				gotoSenderButton
						.setVisibility(TextUtils.isEmpty(env.sendRoomId)
								|| roomId.equals(env.sendRoomId) ? View.GONE
								: View.VISIBLE);
			}

			this.bindEnvelope(env, lootError);
		}
	}
	private void initDialog(boolean landscape) {
		if (null == dialog) {
			dialog = new BaseLiveShowDialog(context, R.style.QFBaseDialog);
			dialog.setCancelable(cancelable);

			View view = View.inflate(context, landscape ?
                            R.layout.dialog_loot_envelope_landscape :
                            R.layout.dialog_loot_envelope, null);
			dialog.setContentView(view);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// The width is 384 dp in landscape and 271 dp in portrait, converted to pixels; the
			// height wraps the content.
			lp.width = landscape ? DensityUtil.dipToPx(context, 384.0f) :
                                   DensityUtil.dipToPx(context, 271.0f);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);

			contentLayout = view.findViewById(R.id.rl_dialog_loot_content);
            senderView = (TextView) view.findViewById(R.id.tv_dialog_envelope_sender);
			avatarView = (CircleImageView) view.findViewById(R.id.iv_dialog_envelope_avatar);
			wishView = (TextView) view.findViewById(R.id.tv_dialog_envelope_wishwords);
			gainView = (TextView) view.findViewById(R.id.tv_dialog_envelope_gain);
			resultView = (TextView) view.findViewById(R.id.tv_dialog_loot_result);

			gotoSenderButton = (Button) view.findViewById(R.id.btn_dialog_goto_sender);
			sendButton = (Button) view.findViewById(R.id.btn_dialog_send_envelope);

            loadingView = (ImageView) view.findViewById(R.id.iv_dialog_loot_loading);
			view.findViewById(R.id.iv_dialog_loot_close).setOnClickListener(this);
			gotoSenderButton.setOnClickListener(this);
			sendButton.setOnClickListener(this);
		}
	}

	/**
	 * When finished is true, the fixed sold-out text replaces the amount; otherwise the text is
	 * the coin count followed by the currency unit.
	 */
	private void bindEnvelope(RedEnvelopeBean envelope, boolean finished) {
		if (!TextUtils.isEmpty(envelope.img)) {
			ImageLoaderHelper.getInstance().displayImage2(envelope.img, avatarView);
		} else {
			avatarView.setImageResource(R.drawable.ic_error_default_header);
		}
		senderView.setText(envelope.nickName);
		wishView.setText(envelope.msg);
		gainView.setText(finished ? "本轮红包已被抢光" : envelope.coin + "帆币");
	}

	public void showDialog() {
		if (null != dialog) {
			dialog.show();
		}
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (null != dialog) {
			dialog.setCancelable(cancelable);
		}
	}

	public void dismissDialog() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isDialogShowing() {
		if (null != dialog) {
			return dialog.isShowing();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dialog_loot_close:
			dismissDialog();
			break;

		case R.id.btn_dialog_send_envelope:
			// 发红包
			new SendEnvelopeDialog(context, landscape).show();
			// Dismissed after the send dialog is shown, so the send dialog takes this one's place.
			dismissDialog();
			break;

		case R.id.btn_dialog_goto_sender:
			// 切换房间
			if (null != envelope && !TextUtils.isEmpty(envelope.sendRoomId)) {
				// Room switching goes through the global "enter_other_show" event with the
				// sender's room id. Nothing happens when the envelope or its room id is missing.
				EventCenter.getInstance().dispatchGlobal("enter_other_show", envelope.sendRoomId);
				dismissDialog();
			}
			break;
		}
	}

	/** 发起抢红包请求 */
	public void lootEnvelope(CustomRoomBroadcastMessage.RedPackageBroadcast redPack, String roomId) {
        startLoading();
        showDialog();

		if (null != redPack) {
			if (null == envelope) {
				envelope = new RedEnvelopeBean();
			}
			envelope.sendRoomId = redPack.sendRoomId;
			envelope.img = redPack.avatar;
			envelope.nickName = redPack.userName;
			envelope.msg = redPack.msg;

			TreeMap<String, String> treemap = new TreeMap<String, String>();
			treemap.put("roomId", roomId);
			treemap.put("sendPacketId", redPack.sendPacketId);
			ApiRequests.getRedPacket(treemap, new LootResponseCallback(this));
		}
	}

	public void showOpenDialog(RedEnvelopeBean envelope, OpenEnvelopeDialog.OpenType type) {
		// Created on first need and reused after that. Its show() dismisses this dialog, so the
		// two are not on screen together.
		if (null == openDialog) {
			openDialog = new OpenEnvelopeDialog(context, LootEnvelopeDialog.this, landscape);
		}
		openDialog.openEnvelope(envelope, type);
		openDialog.show();
	}

	private void showError(int errorCode, String msg) {
		stopLoading();
		// The content is hidden first; the sold-out codes below bring it back through
		// showEnvelope.
		contentLayout.setVisibility(View.GONE);
		switch (errorCode) {
		// 红包已被抢光
		case 145:
		case 150:
		case 152:
			// Codes 145, 150 and 152 show the envelope as finished with zero coin instead of an
			// error line, and they return before resultView is touched. This path needs envelope
			// to have been set by lootEnvelope.
			envelope.coin = 0;
			this.showEnvelope(envelope, true);
            this.showDialog();
            return;
			
		// 自己已抢过该红包	
		case 141:
			// For the other listed codes, a given message wins; the fixed text is used only when
			// the message is empty.
			msg = TextUtils.isEmpty(msg) ? "你已抢过该红包" : msg;
			break;
			
		// 关注主播失败	
		case 142:
		case 153:
			msg = TextUtils.isEmpty(msg) ? "关注主播失败，请重试" : msg;
			break;
			
		// 登录状态错误
		case 403:
			msg = TextUtils.isEmpty(msg) ? "登录状态异常, 请重试" : msg;
			break;
			
		// 接口请求失败	
		case 100:
		case 105:
		case 500:
			msg = TextUtils.isEmpty(msg) ? "连接服务错误，请重试" : msg;
			break;
			
		default:
			msg = "连接服务错误，请重试";
			break;
		}
		resultView.setVisibility(View.VISIBLE);
		resultView.setText(msg);
		this.showDialog();
	}
	
	public void showErrorCode(int errorCode) {
		// No message is passed, so each code shows its fixed fallback text.
		this.showError(errorCode, null);
	}
	
}
