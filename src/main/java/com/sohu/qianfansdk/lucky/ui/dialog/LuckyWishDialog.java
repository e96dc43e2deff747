/*
 * Presents a wish-entry dialog for the current game. showWishDialog asks the presenter to load the
 * wish, the presenter delivers it to bindWish to fill in the status, deadline and text, and a
 * submit goes back through presenter.submitWish, whose outcome arrives in onWishSubmitted or
 * onWishError. The presenter is attached to this view only while the dialog is on the window. The
 * wish field and contentModified are shared by bindWish, the text watcher and the click handler,
 * which together decide whether submit is enabled or blocked.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfansdk.lucky.bean.RoomInfo;
import com.sohu.qianfansdk.lucky.bean.Wish;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sohu.qianfansdk.lucky.storage.LuckyWishStore;

import com.sohu.qianfansdk.lucky.LuckyManager;
import com.sohu.qianfan.R;

import com.sohu.qianfansdk.lucky.contract.WishView;

import com.sohu.qianfansdk.lucky.presenter.WishPresenter;

import com.sohu.qianfansdk.varietyshow.util.CharCounter;

import com.sohu.qianfansdk.varietyshow.util.Toaster;

/**
 * 许愿对话框
 */

@NBSInstrumented
public class LuckyWishDialog extends LuckyBaseDialog implements View.OnClickListener, View.OnFocusChangeListener, WishView {

    /**
     * Passed to CharCounter both as the input filter limit and as the base for the remaining-count
     * display.
     */
    private final static int MAX_LENGTH = 30;

    private TextView statusView;
    private EditText contentEdit;
    private TextView giftLeftView;
    private Button submitButton;
    private TextView deadlineView;

    private WishPresenter presenter;
    private WishListener wishListener;
    private Wish wish;
    private long gameId;
    /**
     * Set true once the typed text differs from the loaded wish text and reset only by bindWish;
     * it gates resubmitting a wish already made this round and resubmitting a rejected one.
     */
    private boolean contentModified = false;

    /**
     * Taken from the manager singleton when the dialog is constructed.
     */
    private Toaster toaster = LuckyManager.getInstance().getToaster();

    public LuckyWishDialog(@NonNull Context context) {
        super(context);
        // Created here but attached only in onAttachedToWindow, so its callbacks reach this view
        // only while the dialog is on the window.
        presenter = new WishPresenter();
    }

    public void setWishListener(WishListener wishListener) {
        this.wishListener = wishListener;
    }

    public void showWishDialog(long gameId) {
        contentView.requestFocus();
        // Stored before loading so that a later submit uses the same game id; the loaded wish
        // comes back through bindWish.
        this.gameId = gameId;
        if (presenter != null) {
            presenter.loadWish(this.gameId);
        }
        show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.attachView(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with attachView above, so the presenter holds no view reference after the dialog
        // leaves the window.
        presenter.detachView();
    }

    @Override
    protected void onConfigureParams(WindowManager.LayoutParams params) {
        super.onConfigureParams(params);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_wish;
    }

    @Override
    public void initViews(View root) {
        statusView = (TextView) findViewById(R.id.qfsdk_lucky_wish_status);
        contentEdit = (EditText) findViewById(R.id.qfsdk_lucky_wish_content_edit);
        contentEdit.setOnClickListener(this);
        contentEdit.setOnFocusChangeListener(this);
        giftLeftView = (TextView) findViewById(R.id.qfsdk_lucky_wish_gift_content_left);
        // Must run after contentEdit and giftLeftView are looked up, because it reads the current
        // text and installs the filter and watcher on them.
        bindCharLimit(contentEdit, giftLeftView, MAX_LENGTH);
        submitButton = (Button) findViewById(R.id.qfsdk_lucky_wish_btn);
        submitButton.setOnClickListener(this);
        deadlineView = (TextView) findViewById(R.id.qfsdk_lucky_wish_deadline);

        findViewById(R.id.qfsdk_lucky_wish_close).setOnClickListener(this);
    }

    /**
     * Caps input with one CharCounter filter, shows the remaining count at once and refreshes it
     * on each change. The same watcher also maintains contentModified and the submit button, but
     * only when edit is contentEdit and a wish with both phase and game detail has been bound.
     */
    public void bindCharLimit(final EditText edit, final TextView charsLeft, final int maxCountOfLine) {
        charsLeft.setText(String.valueOf(CharCounter.countLeft(edit.getText(), maxCountOfLine)));
        // setFilters replaces the whole filter array, so any filters declared on the view are
        // dropped.
        edit.setFilters(new InputFilter[]{
                new CharCounter(maxCountOfLine)
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int numOfLeft = CharCounter.countLeft(s, maxCountOfLine);
                charsLeft.setText(String.valueOf(numOfLeft));
                // Until bindWish has delivered a full wish, only the counter is updated.
                if (wish == null || wish.wishPhaseVo == null || wish.gameDetail == null) {
                    return;
                }
                // contentModified is set to true here and back to false only by bindWish, so typing
                // the original text back still counts as modified. bindWish stores the wish before
                // its setText, so filling in the loaded text matches descn and does not count as a
                // change.
                if (edit == contentEdit) {
                    if (!TextUtils.equals(s, wish.wishPhaseVo.descn)) {
                        contentModified = true;
                    }
                }
                // Submit state is only changed here for a wish already made this round while the
                // period is open. Example: currentTime 1000, wishEndTime 2000, phase gameId 5
                // equal to detail gameId 5, so the button follows contentModified. In every other
                // case it keeps what bindWish set.
                boolean isWishPeriod = wish.gameDetail.currentTime < wish.gameDetail.wishEndTime;
                if (isWishPeriod && wish.wishPhaseVo.gameId == wish.gameDetail.gameId) {
                    // 本期已许愿时，只有修改过内容才可再次提交
                    submitButton.setEnabled(contentModified);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Handles three targets: the close button, the submit button and a tap on the text field
        // itself.
        if (v.getId() == R.id.qfsdk_lucky_wish_close) {
            dismiss();
        } else if (v.getId() == R.id.qfsdk_lucky_wish_btn) {
            // With no wish loaded there is nothing to validate against, so the tap is ignored; the
            // trace exit call has to run on every return path.
            if (wish == null) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // Reported before any validation, so it counts each submit tap, including ones
            // rejected below.
            LuckyManager.getInstance().reportEvent(117002, "");

            // “未通过审核”且“未替换内容”时提示用户（防止用户再次提交审核不通过的内容）
            if (!contentModified && wish.wishPhaseVo.auditStatus == -2) {
                toaster.showToast("您的心愿未通过审核，请重新修改后提交");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // 顺序决定优先级
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                toaster.showToast("请填写心愿");
            } else if ((containsEmoji(contentEdit.getText()) || containsSpecialChars(contentEdit.getText()))) {
                toaster.showToast("仅支持输入文字哦");
            } else if (LuckyManager.getInstance().containsSensitiveWords(contentEdit.getText().toString())) {
                toaster.showToast("心愿包含敏感词,请重新输入");
                contentEdit.requestFocus();
            } else if (!LuckyManager.getInstance().shouldIntercept(context)) {
                presenter.submitWish(gameId, "", contentEdit.getText().toString().trim());
            }
        } else if (v.getId() == R.id.qfsdk_lucky_wish_content_edit) {
            // Making the field unfocusable does not stop its click listener, so this is where a
            // wish under review gets its notice.
            if (wish != null && wish.wishPhaseVo != null) {
                if (wish.wishPhaseVo.auditStatus == -1) {
                    toaster.showToast("愿望审核中，不可修改");
                }
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void bindWish(Wish wish) {
        // Stored before any setText so that the watcher compares against the new descn.
        // wishPhaseVo, gameDetail and defaultWish are read without null checks, so the presenter
        // must supply all three.
        this.wish = wish;
        contentModified = false;
        RoomInfo.WishPhaseVo wishPhaseV = wish.wishPhaseVo;
        RoomInfo.GameDetail gameDetail = wish.gameDetail;
        Wish.DefaultWish defaultWish = wish.defaultWish;
        deadlineView.setText(formatDeadline(gameDetail.currentTime, gameDetail.wishEndTime));
        // 在愿望期内
        boolean isWishPeriod = gameDetail.currentTime < gameDetail.wishEndTime;
        // Enabled for the whole open period; equal times count as closed. The review branch below
        // and the text watcher can narrow this later.
        submitButton.setEnabled(isWishPeriod);
        setInputEnabled(contentEdit, isWishPeriod);
        contentEdit.setHint(defaultWish.descn);
        // Three cases follow: no wish on record, a wish for this round, or a wish from an earlier
        // round shown as starting text.
        if (wishPhaseV.gameId == -9L) {
            // 未许愿
            statusView.setText("未许愿");
            statusView.setTextColor(Color.parseColor("#bababa"));
            contentEdit.setText("");
        } else if (wishPhaseV.gameId == gameDetail.gameId) {
            // 本期许愿
            contentEdit.setText(wishPhaseV.descn);
            // Cursor goes to the end of the loaded text so the user continues typing after it.
            contentEdit.setSelection(wishPhaseV.descn.length());
            switch (wishPhaseV.auditStatus) {
                case 1:
                    // 审核通过
                    statusView.setText("审核通过");
                    statusView.setTextColor(Color.parseColor("#000000"));
                    break;
                case -1:
                    // 审核中
                    statusView.setText("审核中");
                    statusView.setTextColor(Color.parseColor("#bababa"));
                    // 不可编辑，可以关闭
                    setInputEnabled(contentEdit, false);
                    submitButton.setEnabled(false);
                    break;
                case -2:
                    // 审核不通过，可以修改重新提交
                    statusView.setText("审核不通过");
                    statusView.setTextColor(Color.parseColor("#e73c31"));
                    // Rejected text shows red unless the field already has focus; onFocusChange
                    // later restores the dark colour through setInputEnabled.
                    contentEdit.setTextColor(Color.parseColor(contentEdit.hasFocus() ? "#333333" : "#e73c31"));
                    break;
                default:
                    break;
            }
        } else {
            // 往期许愿，可以提交本期愿望
            statusView.setText("未许愿");
            statusView.setTextColor(Color.parseColor("#bababa"));
            contentEdit.setText(wishPhaseV.descn);
            contentEdit.setSelection(wishPhaseV.descn.length());
            // An earlier round's rejected text is coloured red while the status still reads as no
            // wish for this round.
            if (wishPhaseV.auditStatus == -2) {
                // 往期内容未通过审核，修改为红色
                contentEdit.setTextColor(Color.parseColor("#e73c31"));
            }
        }
    }

    @Override
    public void onWishSubmitted() {
        // Records -1 (under review) for this round's game id;
        // LuckyWishSuccessDialog.handleAuditResult compares a new audit status against this stored
        // value to decide whether to show anything.
        LuckyWishStore.put("lucky_wish_history", String.valueOf(wish.gameDetail.gameId),
                Integer.valueOf(-1));
        toaster.showToast("提交成功，小编将在10分钟内审核完毕~");
        if (wishListener != null) {
            // The listener hears of success before the dialog is dismissed.
            wishListener.wishSuccess();
        }
        dismiss();
    }

    @Override
    public void onWishError(int code, String msg) {
        // For codes 601, 603 and 604 the message from the call is shown as is; any other code gets
        // a generic retry message. The listener is told of the failure in both cases and the
        // dialog stays open.
        if (code == 601
                || code == 603
                || code == 604) {
            toaster.showToast(msg);
        } else {
            toaster.showToast("出了点错，请重新试试吧");
        }
        if (wishListener != null) {
            wishListener.wishFailed();
        }
    }

    /**
     * Editing is blocked through focusability rather than the enabled flag, so click listeners
     * still fire; the text colour shows which state the field is in.
     */
    private void setInputEnabled(EditText inputView, boolean enabled) {
        if (enabled) {
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.setTextColor(Color.parseColor("#333333"));
        } else {
            inputView.setFocusable(false);
            inputView.setFocusableInTouchMode(false);
            inputView.setTextColor(Color.parseColor("#adadad"));
        }
    }

    /**
     * 检测文本中是否包含表情
     *
     * @param str
     * @return 是否匹配
     */
    private boolean containsEmoji(CharSequence str) {
        // Compiled on each call; find() reports true on the first match of any of the three
        // character classes anywhere in the text.
        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测特殊符号
     */
    private boolean containsSpecialChars(CharSequence str) {
        // find() flags any single occurrence of a listed symbol, even when mixed with other text.
        Pattern p = Pattern
                .compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        Matcher m = p.matcher(str.toString());
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lets the owner learn the submit outcome: wishSuccess fires just before dismissal, while
     * wishFailed leaves the dialog open.
     */
    public interface WishListener {

        void wishSuccess();

        void wishFailed();
    }


    /**
     * Compares the days of the year of start and end in the default time zone. Example: start on
     * day 100 at 20:00 and end on day 101 at 18:30 give the tomorrow text with 18:30. A difference
     * other than 0, 1 or 2, including a negative one across a year end, uses the month-day form;
     * start at or after end gives the closed message.
     */
    public String formatDeadline(long start, long end) {
        if (start < end) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start);
            int startDay = c.get(Calendar.DAY_OF_YEAR);
            c.setTimeInMillis(end);
            int endDay = c.get(Calendar.DAY_OF_YEAR);
            if (endDay == startDay) {
                return "本场许愿今天" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(end) + "截止";
            } else if ((endDay - startDay) == 1) {
                return "本场许愿明天" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(end) + "截止";
            } else if ((endDay - startDay) == 2) {
                return "本场许愿后天" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(end) + "截止";
            } else {
                return "本场许愿" + new SimpleDateFormat("MM月dd日HH:mm", Locale.getDefault()).format(end) + "截止";
            }
        }
        return "本场许愿已截止，下一场许愿即将开始";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.qfsdk_lucky_wish_content_edit) {
            // The remaining-count text is visible only while the field has focus.
            giftLeftView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            // Only a rejected wish is re-enabled on focus, which also restores the normal text
            // colour that bindWish had set to red.
            if (wish != null
                    && wish.wishPhaseVo != null
                    && wish.wishPhaseVo.auditStatus == -2
                    && hasFocus
                    ) {
                setInputEnabled(contentEdit, true);
            }
        }
    }
}
