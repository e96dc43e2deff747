/*
 * Runs a grab-red-envelope dialog. lootEnvelope shows a spinning loading state, copies the sender
 * details from a chat message into a reused RedEnvelopeBean, and requests the packet through one
 * of two request paths chosen by the message's auth value. Server results go to bindEnvelope,
 * which stops the spinner, picks the action buttons, fills the sender, wish and gain views, and on
 * a won grab adds the amount to the room coin count. Some statuses hand the envelope to an
 * OpenRedEnvelopeDialog instead, and failures go through showError, which shows either a message
 * line or the sold-out view. All views are looked up once in the constructor, and every later
 * method relies on them being set.
 */
package com.sohu.qianfan.live.module.envelope;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RedEnvelopeBean;
import com.sohu.qianfan.live.base.BaseAutoCloseDialog;
import app.live2.RoomLauncher;
import app.live2.RoomInfoManager;
import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import app.net.Response;
import app.util2.AnimationUtils2;
import app.util2.QianfanApi;
import app.util2.DensityUtil;
import app.image.ConfigHolder;
import chat.ChatMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * 抢红包
 */
public class LootRedEnvelopeDialog implements View.OnClickListener {

    /**
     * Applied when the dialog is built, and applied again to the live dialog by setCancelable.
     */
    private boolean cancelable = true;
    private BaseAutoCloseDialog dialog;
    private Context context;
    /**
     * Chooses the layout and width in initDialog and whether bindEnvelope manages the send button.
     * It is also passed on to the send and open dialogs.
     */
    private boolean landscape;

    private CircleImageView avatar;
    private TextView senderText, resultText, wishWordsText, gainText;
    private Button gotoSenderButton, sendEnvelopeButton;
    /**
     * Created on the first grab and then reused. Response handlers write the amount and ids into
     * it, and onClick reads sendRoomId and auth from it.
     */
    private RedEnvelopeBean envelope;
    /**
     * Holds the content block inside the layout, not the inflated root. The local of the same name
     * in initDialog is the root.
     */
    private View contentView;
    private ImageView loadingView;
    /**
     * Built on the first showLoading and reused after that. stopLoading cancels it, so a later
     * showLoading can start it again.
     */
    private ValueAnimator rotateAnimator;

    /**
     * Created on first use in showOpenDialog and reused for later grabs.
     */
    private OpenRedEnvelopeDialog openDialog;

    /**
     * Portrait by default.
     */
    public LootRedEnvelopeDialog(Context context) {
        this(context, false);
    }

    /**
     * 抢红包
     *
     * @param context
     * @param landscape 是否是横屏
     */
    public LootRedEnvelopeDialog(Context context,
                                 boolean landscape) {
        this.context = context;
        this.landscape = landscape;
        // The dialog is built here but not shown. It starts in the loading state until showDialog
        // and a response arrive.
        initDialog(landscape);
        showLoading();
    }

    /**
     * Hides both the content block and the result line so only the spinner shows.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        if (rotateAnimator == null) {
            rotateAnimator = AnimationUtils2.createRotateYAnimator(loadingView, -1, 1800L, 0f, 360f);
        }
        // lootEnvelope calls this again right after the constructor already did. The isStarted
        // guard keeps the running spin from restarting.
        if (!rotateAnimator.isStarted())
            rotateAnimator.start();
    }

    /**
     * Leaves resultText as it is. showError hides the content block again afterwards when it shows
     * a message.
     */
    private void stopLoading() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 领取红包接口调用返回红包信息
     *
     * @param envelope
     * @param isGotten 红包已被抢光
     */
    public void bindEnvelope(RedEnvelopeBean envelope, boolean isGotten) {
        // Runs before the null check, so a null envelope still ends the spinner and leaves the
        // content block visible but unfilled.
        stopLoading();
        if (envelope == null) {
            return;
        }
        // The envelope counts as this room's own when sendRoomId is empty or equals the current
        // room. Example: current room "A" and sendRoomId "A" hides the go-to-sender button.
        // sendRoomId "B" shows it.
        String currentRoomId = RoomInfoManager.getInstance().getRoomId2();
        if (landscape) {
            // Landscape toggles both buttons opposite each other. For room "A" with sendRoomId
            // "B", go-to is visible and send is hidden.
            boolean isSender = TextUtils.isEmpty(envelope.sendRoomId) || currentRoomId.equals(envelope.sendRoomId);
            gotoSenderButton.setVisibility(isSender ? View.GONE : View.VISIBLE);
            sendEnvelopeButton.setVisibility(isSender ? View.VISIBLE : View.GONE);
        } else {
            // Portrait only toggles go-to-sender. The send button keeps the visibility set by its
            // layout.
            boolean isSender = TextUtils.isEmpty(envelope.sendRoomId) || currentRoomId.equals(envelope.sendRoomId);
            gotoSenderButton.setVisibility(isSender ? View.GONE : View.VISIBLE);
        }
        bindViews(envelope, isGotten);
    }

    /**
     * The dialog == null guard means inflation, sizing and view lookup happen only once per
     * instance.
     */
    private void initDialog(boolean landscape) {
        if (dialog == null) {
            dialog = new BaseAutoCloseDialog(context, R.style.QFBaseDialog);
            dialog.setCancelable(cancelable);
            int layoutId = landscape ? R.layout.dialog_loot_envelope_landscape : R.layout.dialog_loot_envelope;
            View contentView = View.inflate(context, layoutId, null);
            dialog.setContentView(contentView);

            // Width is a fixed 384dp in landscape or 271dp in portrait, converted to pixels. The
            // height wraps its content.
            if (dialog.getWindow() != null) {
                WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
                if (landscape) {
                    attr.width = DensityUtil.dip2px(context, 384f);
                } else {
                    attr.width = DensityUtil.dip2px(context, 271f);
                }
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(attr);
            }

            // All views are found from the inflated root. The field keeps only the content block
            // so it can be hidden during loading.
            this.contentView = contentView.findViewById(R.id.rl_dialog_loot_content);
            senderText = (TextView) contentView.findViewById(R.id.tv_dialog_envelope_sender);
            avatar = (CircleImageView) contentView.findViewById(R.id.iv_dialog_envelope_avatar);
            wishWordsText = (TextView) contentView.findViewById(R.id.tv_dialog_envelope_wishwords);
            gainText = (TextView) contentView.findViewById(R.id.tv_dialog_envelope_gain);
            resultText = (TextView) contentView.findViewById(R.id.tv_dialog_loot_result);
            gotoSenderButton = (Button) contentView.findViewById(R.id.btn_dialog_goto_sender);
            sendEnvelopeButton = (Button) contentView.findViewById(R.id.btn_dialog_send_envelope);
            loadingView = (ImageView) contentView.findViewById(R.id.iv_dialog_loot_loading);
            // Close, go-to-sender and send all route to onClick, which tells them apart by view
            // id.
            contentView.findViewById(R.id.iv_dialog_loot_close).setOnClickListener(this);
            gotoSenderButton.setOnClickListener(this);
            sendEnvelopeButton.setOnClickListener(this);
        }
    }

    /**
     * Falls back to the default header drawable when there is no avatar URL. The same drawable is
     * set as the loader's error image.
     */
    private void bindViews(RedEnvelopeBean envelope, boolean isDone) {
        if (!TextUtils.isEmpty(envelope.img)) {
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(envelope.img, avatar);
        } else {
            avatar.setImageResource(R.drawable.ic_error_default_header);
        }
        senderText.setText(envelope.nickName);
        wishWordsText.setText(envelope.msg);
        // The sold-out flag takes priority over any amount.
        if (isDone) {
            gainText.setText("本轮红包已被抢光");
        } else if (envelope.coinType == 2) {
            float coin = envelope.coin / 100f;
            gainText.setText(coin + "");
        } else {
            gainText.setText(envelope.coin + "");
        }

        // Only a won grab adds to the room coin count. It adds the raw coin value whatever the
        // coinType: a count of 1000 plus coin 250 becomes 1250.
        if (!isDone) {
            long coin = envelope.coin;
            RoomInfoManager.getInstance().setCoinCount(RoomInfoManager.getInstance().getCoinCount() + coin);
        }
    }

    /**
     * 显示弹框
     */
    public void showDialog() {
        // Called repeatedly by the response handlers. It only shows the dialog; binding is done
        // separately.
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * Dismisses only when showing, so repeated calls from the click handlers do nothing extra.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_goto_sender: {
                // Going to the sender needs a room id. Without one the click is ignored and the
                // dialog stays open.
                if (envelope == null || TextUtils.isEmpty(envelope.sendRoomId)) {
                    break;
                }
                // Launches the sender's room and then closes this dialog.
                RoomLauncher.launchDefault(envelope.sendRoomId, context);
                dismissDialog();
                break;
            }
            case R.id.btn_dialog_send_envelope: {
                // auth 6 envelopes report a statistics count before the send dialog opens.
                if (envelope.auth == 6) {
                    LiveStatisticManager.getInstance().reportCount(111085, 111);
                }
                // A fresh send dialog is built on every click, and this dialog is dismissed
                // afterwards.
                SendRedEnvelopeDialog sendDialog = new SendRedEnvelopeDialog(context, landscape);
                sendDialog.tryShow();
                dismissDialog();
                break;
            }
            case R.id.iv_dialog_loot_close: {
                dismissDialog();
                break;
            }
        }
    }

    /**
     * 弹出抢红包并请求领取红包接口
     *
     * @param packetInfo
     */
    public void lootEnvelope(ChatMessage packetInfo, String rid) {
        // Loading is shown first, so a null message leaves the dialog spinning with no request
        // sent.
        showLoading();
        showDialog();
        if (packetInfo == null)
            return;
        // The bean is reused between grabs. Only the sender fields below are overwritten here;
        // amount and token fields are set by the response handlers.
        if (envelope == null) {
            envelope = new RedEnvelopeBean();
        }
        envelope.sendRoomId = packetInfo.sendRoomId;
        envelope.auth = packetInfo.auth;
        envelope.img = packetInfo.avatar;
        envelope.nickName = packetInfo.getNickName();
        envelope.msg = packetInfo.getMessage();
        // The request carries the given room id and the packet id from the message.
        TreeMap<String, String> query = new TreeMap<>();
        query.put("roomId", rid);
        query.put("sendPacketId", packetInfo.sendPacketId);
        // auth 6 uses the simple coin/coinType response; every other value reads a status code and
        // a message object.
        if (packetInfo.auth == 6) {
            requestLootSimple(query);
        } else {
            requestLootDetailed(query);
        }
    }

    /**
     * onSuccess and onError both set isSuccess. onFinish therefore shows the 500 error only when
     * neither of them ran.
     */
    private void requestLootSimple(TreeMap<String, String> query) {
        QianfanApi.getRedPacket(query, new ResponseCallback() {

            boolean isSuccess = false;

            @Override
            public void onSuccess(@NonNull Object t) throws Exception {
                handleResponse((String) t);
            }

            // optInt yields 0 for a missing field, so a response without coin shows a win of 0.
            public void handleResponse(@NonNull String json) throws Exception {
                isSuccess = true;
                JSONObject e = NBSJSONObjectInstrumentation.init(json);
                int coin = e.optInt("coin");
                int coinType = e.optInt("coinType");
                envelope.coin = coin;
                envelope.coinType = coinType;
                bindEnvelope(envelope, false);
                showDialog();
            }

            @Override
            public void onError(int errCode, @NonNull String msg) throws Exception {
                isSuccess = true;
                envelope.coin = 0;
                bindEnvelope(envelope, true);
                showDialog();
            }

            @Override
            public void onFinish() {
                if (!isSuccess) {
                    showError(500, null);
                }
            }
        });
    }

    private void requestLootDetailed(TreeMap<String, String> query) {
        QianfanApi.getRedPacket(query, new ResponseCallback<String>() {

            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                JSONObject resJson = NBSJSONObjectInstrumentation.init(response.getMessage());

                // A missing status reads as 0 and falls to the default branch.
                int status = resJson.optInt("status");
                JSONObject mess = null;
                switch (status) {
                    // On 200 the ids and amount are recorded first. isLogin 1 shows the won view
                    // here; isLogin 0 passes a token to the open dialog. Any other isLogin value
                    // leaves the dialog loading.
                    case 200:
                        mess = resJson.optJSONObject("message");
                        envelope.getPacketId = mess.optInt("getPacketId");
                        envelope.coin = mess.optLong("coin");
                        envelope.isLogin = mess.optInt("isLogin");
                        envelope.sendPacketId = mess.optInt("sendPacketId");
                        if (1 == envelope.isLogin) {
                            // 已登录 弹出抢红包成功的弹框
                            bindEnvelope(envelope, false);
                            showDialog();
                            return;
                        } else if (0 == envelope.isLogin) {
                            envelope.token = mess.optString("token");
                            envelope.createTs = mess.optLong("createTs");
                            envelope.oldUid = mess.optString("oldUid");
                            // This dialog keeps its loading state while the open dialog is shown
                            // for the not-logged-in case.
                            showOpenDialog(envelope, OpenRedEnvelopeDialog.OperateType.TYPE_NOLOGIN);
                        }
                        break;
                    case 140:
                        //未关注
                        mess = resJson.optJSONObject("message");
                        // Fills in the token, anchor and amount that the open dialog needs for the
                        // no-focus case.
                        envelope.token = mess.optString("token");
                        envelope.createTs = mess.optLong("createTs");
                        envelope.anchor = mess.optString("anchor");
                        envelope.coin = mess.optLong("coin");
                        envelope.getPacketId = mess.optInt("getPacketId");
                        envelope.isLogin = mess.optInt("isLogin");
                        envelope.sendPacketId = mess.optInt("sendPacketId");
                        showOpenDialog(envelope, OpenRedEnvelopeDialog.OperateType.TYPE_NOFOCUS);
                        break;
                    case 142:
                    case 143:
                    case 155:
                        //未抢到, 显示红包已被抢光
                        envelope.coin = 0;
                        bindEnvelope(envelope, true);
                        showDialog();
                        break;
                    default:
                        // For other statuses the message field is read as plain text and shown by
                        // showError.
                        String msg = resJson.optString("message");
                        showError(status, msg);
                }
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                // A transport failure maps to code 500 with no text, so the result line shows an
                // empty string.
                showErrorCode(500);
            }
        });
    }

    /**
     * 弹出开红包操作弹框
     */
    public void showOpenDialog(RedEnvelopeBean envelope, OpenRedEnvelopeDialog.OperateType type) {
        // Sets the envelope and type on the reused open dialog before each show.
        if (openDialog == null) {
            openDialog = new OpenRedEnvelopeDialog(context, landscape);
        }
        openDialog.setEnvelopeAndType(envelope, type);
        openDialog.showDialog();
    }

    private void showError(int status, String msg) {
        // Hiding the content block first means message branches show only the result line. The
        // loading view is left as it is.
        contentView.setVisibility(View.GONE);
        switch (status) {
            case 100:
            case 105: {
                // Message branches all show msg, or an empty string when msg is null or empty.
                String message = TextUtils.isEmpty(msg) ? "" : msg;
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(message);
                showDialog();
                break;
            }
            case 403: {
                String message = TextUtils.isEmpty(msg) ? "" : msg;
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(message);
                showDialog();
                break;
            }
            case 141: {
                String message = TextUtils.isEmpty(msg) ? "" : msg;
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(message);
                showDialog();
                break;
            }
            case 142: {
                String message = TextUtils.isEmpty(msg) ? "" : msg;
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(message);
                showDialog();
                break;
            }
            case 500: {
                //网络异常
                String message = TextUtils.isEmpty(msg) ? "" : msg;
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(message);
                showDialog();
                break;
            }
            // Sold-out codes clear the amount and bind the envelope as done. bindEnvelope's
            // stopLoading then makes the content block visible again.
            case 145:
            case 150:
            case 143: {
                //显示红包已被抢光
                envelope.coin = 0;
                bindEnvelope(envelope, true);
                showDialog();
                break;
            }
            // Same sold-out rendering as the group above.
            case 152:
                envelope.coin = 0;
                bindEnvelope(envelope, true);
                showDialog();
                break;
            case 153: {
                String message = TextUtils.isEmpty(msg) ? "" : msg;
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(message);
                showDialog();
                break;
            }
            // Any unlisted status shows its message text.
            default: {
                String message = TextUtils.isEmpty(msg) ? "" : msg;
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(message);
                showDialog();
                break;
            }
        }
    }

    /**
     * Always passes a null message, so message codes show an empty line while sold-out codes still
     * render the sold-out view.
     */
    public void showErrorCode(int errorCode) {
        showError(errorCode, null);
    }
}
