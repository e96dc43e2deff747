/*
 * Runs the dialog that grabs a red envelope from a chat message. The constructor inflates a
 * portrait or landscape layout and starts a spinning loading image. requestEnvelope copies the
 * sender's details into the shared envelope bean and calls one of two request paths, chosen by the
 * message's auth value. Each response fills coin and token fields in that same bean, then either
 * binds the content through showEnvelope, shows a text result through showLootResult, or hands the
 * bean to an OpenRedEnvelopeDialog when login or follow handling is needed. The view fields exist
 * only after initDialog, and the callbacks and click handlers read envelope, so requestEnvelope
 * must fill it first.
 */
package com.sohu.qianfan.live.module.envelope;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RedEnvelopeBean;
import com.sohu.qianfan.live.base.BaseAutoCloseDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util2.AnimationUtils2;
import app.util2.DensityUtil;
import app.util2.QianfanApi;

import app.image.ConfigHolder;

import app.eltetro.SendEnvelopeDialog;

import chat.ChatMessage;

import java.util.TreeMap;

import org.json.JSONObject;

import app.net.Response;
import app.net.ResponseCallback;

import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;

import app.live.control.LiveStatisticManager;


/**
 * Handles clicks from its own close, goto-sender and send buttons, which initDialog wires to this
 * instance.
 */
public class LootEnvelopeDialog implements View.OnClickListener {

    public Context context;
    public BaseAutoCloseDialog dialog;
    public TextView senderText;
    public CircleImageView avatarView;
    public TextView wishText;
    public TextView gainText;
    public Button gotoSenderButton;
    public Button sendButton;
    public View contentLayout;
    public ImageView loadingView;
    public RedEnvelopeBean envelope;
    public ValueAnimator loadingAnimator;
    public TextView resultText;
    /**
     * Read when the dialog is created and applied again by setCancelable3, which keeps this field
     * and the live dialog in step.
     */
    public boolean cancelable = true;
    /**
     * Created lazily and reused, so repeated hand-offs share one open dialog that holds a
     * reference back to this one.
     */
    public OpenRedEnvelopeDialog openDialog;
    /**
     * Chooses the layout, the window width and the button visibility rules in showEnvelope.
     */
    public boolean landscape;

    public LootEnvelopeDialog(Context context) {
        this(context, false);
    }

    public LootEnvelopeDialog(Context context, boolean landscape) {
        this.context = context;
        this.landscape = landscape;
        // Must run before startLoading, which uses loadingView and the other views assigned in
        // initDialog.
        initDialog(landscape);
        startLoading();
    }

    public final void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        if (loadingAnimator == null) {
            // Built only once and reused, so repeated startLoading calls never stack several
            // animators on the same view.
            loadingAnimator = AnimationUtils2.createRotateYAnimator(loadingView, -1, 1800, 0, 360);
        }
        // Skips start when the animation is already running, so the spin is not restarted partway.
        if (!loadingAnimator.isStarted()) {
            loadingAnimator.start();
        }
    }

    /**
     * Leaves resultText untouched; showLootResult hides contentLayout again right after calling
     * this.
     */
    public final void stopLoading() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public final void initDialog(boolean landscape) {
        // After the first call this is a no-op, so a landscape argument passed later has no
        // effect.
        if (dialog == null) {
            dialog = new BaseAutoCloseDialog(context, R.style.QFBaseDialog);
            dialog.setCancelable(cancelable);

            View view = View.inflate(context, landscape ? R.layout.dialog_loot_envelope_landscape : R.layout.dialog_loot_envelope, null);
            dialog.setContentView(view);
            if (dialog.getWindow() != null) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // Window width is 384dp in landscape and 271dp in portrait, and the height wraps
                // the content.
                lp.width = DensityUtil.dpToPx(context, landscape ? 384 : 271);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);
            }

            contentLayout = view.findViewById(R.id.rl_dialog_loot_content);
            senderText = view.findViewById(R.id.tv_dialog_envelope_sender);
            avatarView = view.findViewById(R.id.iv_dialog_envelope_avatar);
            wishText = view.findViewById(R.id.tv_dialog_envelope_wishwords);
            gainText = view.findViewById(R.id.tv_dialog_envelope_gain);
            resultText = view.findViewById(R.id.tv_dialog_loot_result);
            gotoSenderButton = view.findViewById(R.id.btn_dialog_goto_sender);
            sendButton = view.findViewById(R.id.btn_dialog_send_envelope);
            loadingView = view.findViewById(R.id.iv_dialog_loot_loading);

            // The close button has no field; only its click listener is needed.
            view.findViewById(R.id.iv_dialog_loot_close).setOnClickListener(this);
            gotoSenderButton.setOnClickListener(this);
            sendButton.setOnClickListener(this);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setCancelable3(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void requestEnvelope(ChatMessage msg, String roomId) {
        // The spinner and dialog appear before the null check, so a null message shows loading
        // with no request sent.
        startLoading();
        show();

        if (msg == null) {
            return;
        }
        // The bean is reused across requests; fields not set here, such as coin or token, keep
        // earlier values until a response overwrites them.
        if (envelope == null) {
            envelope = new RedEnvelopeBean();
        }
        envelope.sendRoomId = msg.sendRoomId;
        envelope.auth = msg.auth;
        envelope.img = msg.avatar;
        envelope.nickName = msg.getNickName();
        envelope.msg = msg.getMessage();

        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        params.put("sendPacketId", msg.sendPacketId);
        // Auth 6 uses the plain coin and coinType response; every other auth uses the status-coded
        // path that can hand off to login or follow handling.
        if (msg.auth == 6) {
            requestLootEnvelope(params);
        } else {
            requestOpenEnvelope(params);
        }
    }

    public void showEnvelope(RedEnvelopeBean envelope, boolean looted) {
        stopLoading();
        if (envelope == null) {
            return;
        }
        boolean own = false;
        String roomId2 = RoomInfoManager.getInstance().getRoomId2();
        // In landscape the send button is shown exactly when the goto button is hidden. For
        // sendRoomId "123" in room "456", goto is visible and send is gone. In portrait only the
        // goto button changes.
        if (landscape) {
            // true when the envelope was sent from another room
            own = !TextUtils.isEmpty(envelope.sendRoomId) && !roomId2.equals(envelope.sendRoomId);
            gotoSenderButton.setVisibility(own ? View.VISIBLE : View.GONE);
            sendButton.setVisibility(own ? View.GONE : View.VISIBLE);
        } else {
            gotoSenderButton.setVisibility(!TextUtils.isEmpty(envelope.sendRoomId) && !roomId2.equals(envelope.sendRoomId) ? View.VISIBLE : View.GONE);
        }

        bindEnvelope(envelope, looted);
    }

    public void showErrorCode(int errorCode) {
        showLootResult(errorCode, null);
    }

    public final void showLootResult(int errorCode, String errorMsg) {
        stopLoading();
        // Hides the content that stopLoading just made visible, so only the result text is shown.
        contentLayout.setVisibility(View.GONE);
        // Codes 143, 145, 150 and 152 show the envelope as empty instead of text. Every other code
        // shows errorMsg, or an empty string when errorMsg is null or empty.
        switch (errorCode) {
            case 100:
            case 105:
                errorMsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
                break;
            case 500:
                errorMsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
                break;
            case 145:
            case 150:
                // With coin at 0 and looted true, bindEnvelope shows the sold-out text and adds
                // nothing to the coin count.
                envelope.coin = 0;
                showEnvelope(envelope, true);
                show();
                return;
            case 153:
                errorMsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
                break;
            case 142:
                errorMsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
                break;
            case 141:
                errorMsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
                break;
            case 143:
            case 152:
                envelope.coin = 0;
                showEnvelope(envelope, true);
                show();
                return;
            case 403:
                errorMsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
                break;
            default:
                errorMsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
        }
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(errorMsg);
        show();
    }

    public final void requestLootEnvelope(TreeMap<String, String> params) {
        QianfanApi.getRedPacket(params, new ResponseCallback<String>() {
            // Set by onSuccess and onError so that onFinish can tell when neither ran, and then
            // show result code 500.
            public boolean responsed;

            @Override
            public void onSuccess(@NonNull String json) throws Exception {
                responsed = true;

                JSONObject msg = new JSONObject(json);
                // optInt returns 0 for a missing key, so a response without coin shows 0.
                int coin = msg.optInt("coin");
                int coinType = msg.optInt("coinType");
                envelope.coin = coin;
                envelope.coinType = coinType;
                showEnvelope(envelope, false);
                show();
            }

            @Override
            public void onError(int code, @NonNull String e) throws Exception {
                // Any error code is shown as an empty envelope rather than as message text.
                responsed = true;

                envelope.coin = 0;
                showEnvelope(envelope, true);
                show();
            }

            @Override
            public void onFinish() {
                if (!responsed) {
                    showLootResult(500, null);
                }
            }
        });
    }

    public final void bindEnvelope(RedEnvelopeBean data, boolean looted) {
        if (!TextUtils.isEmpty(data.img)) {
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(data.img, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.ic_error_default_header);
        }

        senderText.setText(data.nickName);
        wishText.setText(data.msg);


        if (looted) {
            gainText.setText("本轮红包已被抢光");
        } else {
            // Type 2 shows coin divided by 100 as a float; for example coin 250 gives "2.5" and
            // 300 gives "3.0". Any other type shows the raw number.
            if (data.coinType == 2) {
                float price = data.coin / (float) 100;
                gainText.setText(price + "");
            } else {
                gainText.setText(data.coin + "");
            }
        }
        // Adds the raw coin value whatever the coinType. For example, a count of 1000 and a coin
        // value of 250 become 1250.
        if (!looted) {
            RoomInfoManager.getInstance().setCoinCount(RoomInfoManager.getInstance().getCoinCount() + data.coin);
        }
    }

    public final void requestOpenEnvelope(TreeMap<String, String> params) {
        QianfanApi.getRedPacket(params, new ResponseCallback<String>() {
            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                // Any transport failure goes through showLootResult's default branch, so the
                // result text is empty.
                showErrorCode(500);
            }

            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                // The body carries an integer status and a message field that is an object or a
                // string, depending on the status.
                JSONObject json = new JSONObject(response.getMessage());
                int status = json.optInt("status");
                switch (status) {
                    case 200:
                        JSONObject msg = json.optJSONObject("message");
                        envelope.getPacketId = msg.optInt("getPacketId");
                        envelope.coin = msg.optLong("coin");
                        envelope.isLogin = msg.optInt("isLogin");
                        envelope.sendPacketId = msg.optInt("sendPacketId");
                        // isLogin 1 shows the result here. isLogin 0 stores the token fields and
                        // hands off with TYPE_NOLOGIN. Any other value leaves this dialog in its
                        // loading state.
                        if (envelope.isLogin == 1) {
                            showEnvelope(envelope, false);
                            show();
                        } else if (envelope.isLogin == 0) {
                            envelope.token = msg.optString("token");
                            envelope.createTs = msg.optLong("createTs");
                            envelope.oldUid = msg.optString("oldUid");
                            openEnvelope(envelope, OpenRedEnvelopeDialog.OperateType.TYPE_NOLOGIN);
                        }
                        break;
                    // Statuses 155, 142 and 143 all show the envelope as empty with coin set to 0.
                    case 155:
                        envelope.coin = 0;
                        showEnvelope(envelope, true);
                        show();
                        break;
                    case 142:
                    case 143:
                        envelope.coin = 0;
                        showEnvelope(envelope, true);
                        show();
                        break;
                    // Copies the extra anchor field along with the token and hands off with
                    // TYPE_NOFOCUS, leaving this dialog in its loading state.
                    case 140:
                        JSONObject msg2 = json.optJSONObject("message");
                        envelope.token = msg2.optString("token");
                        envelope.createTs = msg2.optLong("createTs");
                        envelope.anchor = msg2.optString("anchor");
                        envelope.coin = msg2.optLong("coin");
                        envelope.getPacketId = msg2.optInt("getPacketId");
                        envelope.isLogin = msg2.optInt("isLogin");
                        envelope.sendPacketId = msg2.optInt("sendPacketId");
                        openEnvelope(envelope, OpenRedEnvelopeDialog.OperateType.TYPE_NOFOCUS);
                        break;
                    default:
                        // Here message is read as text. showLootResult then maps statuses 145, 150
                        // and 152 to the empty-envelope view and shows the text for all others.
                        String msg3 = json.optString("message");
                        showLootResult(status, msg3);
                }
            }
        });
    }

    public void openEnvelope(RedEnvelopeBean data, OpenRedEnvelopeDialog.OperateType type) {
        if (openDialog == null) {
            openDialog = new OpenRedEnvelopeDialog(context, this, landscape);
        }
        // The bean and type must be set before showDialog so that the open dialog renders the
        // latest response.
        openDialog.setEnvelopeAndType(data, type);
        openDialog.showDialog();
    }


    public void dismiss() {
        // Dismisses only when showing, so repeated calls from click handlers are harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_dialog_goto_sender) {
            // Does nothing without a bean or sender room id; otherwise it opens the sender's room
            // and closes this dialog.
            if (envelope == null) {
                return;
            }
            if (TextUtils.isEmpty(envelope.sendRoomId)) {
                return;
            }
            RoomLauncher.launchDefault(envelope.sendRoomId, context);
            dismiss();
        } else if (id == R.id.btn_dialog_send_envelope) {
            // Only auth 6 reports the statistic, then any envelope opens a new send dialog in the
            // same orientation.
            if (envelope.auth == 6) {
                LiveStatisticManager.getInstance().reportCount(111085, 111);
            }
            new SendEnvelopeDialog(context, landscape).open();
            dismiss();
        } else if (id == R.id.iv_dialog_loot_close) {
            dismiss();
        }
    }

    public void show() {
        // Called again after every result, so the dialog reappears even if it was hidden while a
        // request was pending.
        if (dialog != null) {
            dialog.show();
        }
    }
}
