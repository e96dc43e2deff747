/*
 * Builds the phone screen shown before a live broadcast, with a cover image, title box, beauty,
 * camera and orientation buttons, share icons and a start button. In its constructor it creates a
 * PublishSettingPresenter and hands it this view. After inflation it binds its child views, routes
 * their clicks to its own onClick, shows the user photo as the cover and starts the presenter's
 * publish flow. Clicks either act locally (camera, beauty, share channel) or go back to the
 * presenter through isShared, canStartLive and reset. Every dialog it opens is added to a list, so
 * closeAllDialogs can dismiss any that are still showing.
 */
package com.sohu.qianfan.live.module.publishsetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.NiurenStateBean;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.loginModule.module.login.ui.ForbiddenDialog;
import com.sohu.qianfan.ui.activity.NiurenApplyActivity;
import com.sohu.qianfan.ui.activity.NiurenStateActivity;
import com.sohu.qianfan.ui.dialog.BeautyListDialog;
import com.sohu.qianfan.view.QQVerifyInDialogLayoutI;
import com.ysbing.yshare_base.YShareConfig;

import app.camera.LiveConfig;
import app.login2.LoginManager;
import app.stat.StatReporter;
import app.upload.CoverPicker;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.DeviceUtils;
import app.util2.EmojiUtil;
import app.widget.DebugLogHelper;
import app.prefs.NiurenPrefs;
import app.runtime.DeviceInfo;
import app.runtime.StatsParams;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import play.show.PlayShowTask;
import com.sohu.qianfan.base.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PhonePublishSettingCoverLayout extends RelativeLayout implements View.OnClickListener, PublishSettingContract.View2 {
    /**
     * The niurenState value treated as passed. showSignStatement skips the niuren prompt for it,
     * and onActivityResultVerify calls presenter.onVerified only for it.
     */
    public static final int NIUREN_PASSED = 1;

    public static final String TAG = "PublishSetting";


    public View settingLayout;
    public View beginLiveContainer;
    public View centerMenuContainer;
    public TextView orientationSwitchText;
    public SimpleDraweeView coverImage;
    public EditText titleEdit;
    public View uploadShowView;
    public ImageView beautyButton;
    public ImageView cameraButton;
    public Button beginLiveButton;
    public LinearLayout shareContainer;
    public ImageView wechatIcon;
    public ImageView qqIcon;
    public ImageView momentsIcon;
    public ImageView qzoneIcon;
    public ImageView weiboIcon;
    public FrameLayout coverFrame;
    public View placeholderView;

    public TextView signStatementText;

    public CoverPicker coverPicker;

    /**
     * Sent as ifContinueShow by getPlayApplyShowParam. It starts as "3" and becomes "1" or "2"
     * from the continue-last-show dialog. It is set back to "0" after each parameter build, so
     * only the first build after an answer carries that answer.
     */
    public String continueShowType = "3";

    public PublishSettingPresenter presenter;
    public FragmentActivity activity;
    /**
     * The dialogs this cover has shown, for closeAllDialogs.
     */
    private final List<Dialog> shownDialogs = new ArrayList<>();

    public PhonePublishSettingCoverLayout(Context context) {
        this(context, null);
    }

    public PhonePublishSettingCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a FragmentActivity, or the cast throws ClassCastException. The presenter
     * is created here, so it already exists when onFinishInflate calls restorePublishState.
     */
    public PhonePublishSettingCoverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (FragmentActivity) context;
        presenter = new PublishSettingPresenter(activity, this);
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Only the presenter is released here. Open dialogs need closeAllDialogs, and the cover picker
     * is released in onDetachedFromWindow.
     */
    public void onDestroyPresenter() {
        presenter.onDestroy();
    }

    /**
     * Same as showCoverImage: an empty URL still updates the share title but leaves the current
     * image in place.
     */
    public void setCoverUrl(String coverUrl) {
        showCoverImage(coverUrl);
    }

    @Override
    public void showSignStatement(int niurenState) {
        // There are three outcomes. A room that is not signed gets the sign prompt. A signed room
        // whose niurenState is not NIUREN_PASSED gets the niuren prompt. A signed and passed room
        // changes nothing, so signStatementText keeps whatever text and visibility it already had.
        if (!getBaseDataService().isSign()) {
            SpannableString spannableString = new SpannableString(activity.getString(R.string.apply_sign_statement));
            // Only characters 0 to 4 are clickable and drawn white. The string resource must
            // therefore be at least four characters long, or setSpan throws.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The loading dialog is passed to PlayShowTask.checkApplyStatus. It is not
                    // added to shownDialogs, so closeAllDialogs does not close it.
                    Dialog dialog = LoginManager.createLoadingDialog(getActivity(PhonePublishSettingCoverLayout.this));
                    PlayShowTask playShowTask = new PlayShowTask(getActivity(PhonePublishSettingCoverLayout.this));
                    playShowTask.checkApplyStatus(dialog);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.WHITE);
                }
            }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            signStatementText.setText(spannableString);
            // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
            // would not react.
            signStatementText.setMovementMethod(LinkMovementMethod.getInstance());
            signStatementText.setVisibility(View.VISIBLE);

        } else if (niurenState != NIUREN_PASSED) {
            SpannableString spannableString = new SpannableString(activity.getString(R.string.apply_niuren_statement));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The state is read from stored prefs at tap time, not taken from the
                    // niurenState argument. With nothing stored, the tap is ignored and no stat is
                    // reported.
                    final NiurenStateBean bean = NiurenPrefs.getNiurenState();
                    if (bean == null) return;
                    StatReporter.reportStat("showconfig|niubilityidentify", StatsParams.getInstance());
                    // Status -2 opens NiurenStateActivity for a result. Status 0 shows the stored
                    // reason, with a button that opens NiurenApplyActivity. Status -1 shows a
                    // pending notice whose button copies a contact string. Any other status does
                    // nothing.
                    switch (bean.getNiuRenStatus()) {
                        case -2:
                            NiurenStateActivity.startForResult(PhonePublishSettingCoverLayout.getActivity(PhonePublishSettingCoverLayout.this), bean);
                            break;
                        case 0://未认证窗口，提示修改
                            String tipStr = getResources().getString(R.string.niuren_certification_failed_tips_in_startlive, bean.getReason());
                            final ConfirmDialog rejectedDialog = new ConfirmDialog(PhonePublishSettingCoverLayout.getActivity(PhonePublishSettingCoverLayout.this), tipStr, R.string.niuren_return, R.string.niuren_modify);
                            rejectedDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                    //修改
                                    rejectedDialog.dismiss();
                                    NiurenApplyActivity.start2(PhonePublishSettingCoverLayout.getActivity(PhonePublishSettingCoverLayout.this), bean);
                                }

                                @Override
                                public void onCancel() {
                                    //返回
                                    rejectedDialog.dismiss();
                                }
                            });
                            // Registered so that closeAllDialogs can dismiss it if it is still
                            // open when the screen is torn down.
                            shownDialogs.add(rejectedDialog);
                            rejectedDialog.show();
                            break;
                        case -1: //审核中，提示查阅
                            final ConfirmDialog pendingDialog = new ConfirmDialog(PhonePublishSettingCoverLayout.getActivity(PhonePublishSettingCoverLayout.this),
                                    new QQVerifyInDialogLayoutI(PhonePublishSettingCoverLayout.getActivity(PhonePublishSettingCoverLayout.this), R.string.niuren_certificating_tips_in_startlive), R.string.niuren_sure);
                            pendingDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onButtonClick() {
                                    // The consult_qq string resource goes to the system clipboard,
                                    // and the dialog closes only after the copy and the toast.
                                    ClipboardManager cmb = (ClipboardManager) PhonePublishSettingCoverLayout.getActivity(PhonePublishSettingCoverLayout.this)
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(getResources().getString(R.string.consult_qq));
                                    ToastUtils.showToastRes(R.string.copy_qq_tips);
                                    pendingDialog.dismiss();
                                }
                            });
                            shownDialogs.add(pendingDialog);
                            pendingDialog.show();
                            break;
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.WHITE);
                }
            }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            signStatementText.setVisibility(View.VISIBLE);
            signStatementText.setText(spannableString);
            signStatementText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void showCoverImage(String coverUrl) {
        // The share title is updated from every URL, including an empty one. Only a non-empty URL
        // replaces the image, sets the parent's background and shows uploadShowView, so an empty
        // URL leaves the previous cover showing.
        presenter.setShareTitle(coverUrl);
        if (!TextUtils.isEmpty(coverUrl)) {
            coverImage.setImageURI(Uri.parse(coverUrl));
            ((ViewGroup) coverImage.getParent()).setBackgroundResource(R.drawable.ic_living_cover_bg);
            uploadShowView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void askContinueLastShow() {
        // onConfirm stores "1" and onCancel stores "2" in continueShowType. Both then reset the
        // presenter, and the answer is sent by the next getPlayApplyShowParam.
        final ConfirmDialog dialog = new ConfirmDialog(activity, "是否继续上次直播", R.string.no, R.string.yes);
        dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                continueShowType = "1";
                resetPublishState();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                continueShowType = "2";
                resetPublishState();
                dialog.dismiss();
            }
        });
        shownDialogs.add(dialog);
        dialog.show();
    }

    @Override
    public TreeMap<String, String> getPlayApplyShowParam() {
        // A TreeMap keeps its keys sorted, so the map iterates alphabetically whatever the put
        // order below.
        TreeMap<String, String> params = new TreeMap<>();
        String title = titleEdit.getText().toString();
        // An empty title is replaced by a fixed default. Only a title the user typed is reported
        // as a stat.
        if (TextUtils.isEmpty(title)) {
            title = "看看现在的我";
        } else
            StatReporter.reportStat("room|inTitle", StatsParams.getInstance());
        //房间id
        params.put("roomId", getBaseDataService().getRoomId2());
        //是否继续播放上次的直播：1：是
        params.put("ifContinueShow", continueShowType);

        // streamPlanType, hdType, lat and lng are always sent as fixed strings; none of them is
        // read from settings or location.
        params.put("streamPlanType", "2");
        //高清开关
        params.put("hdType", "0");
        //版本号
        params.put("showVer", DeviceInfo.getInstance().getAppVersion());
        //房间描述
        params.put("roomName", title);
        //经纬度
        params.put("lat", "0");
        params.put("lng", "0");
        //手机方向 1：横向 2：竖向
        params.put("direction", OrientationManager.getInstance().isLandscape() ? "1" : "2");
        // This consumes the continue choice. After the dialog stores "1", this call sends
        // ifContinueShow=1 and the next call sends 0. forceNewShowSeq is always 0.
        continueShowType = "0";
        params.put("forceNewShowSeq", "0");
        return params;
    }

    /**
     * With a valid streamer config, the button mirrors the saved beauty choice and is selected
     * only when that choice is 1. Otherwise it is always shown selected.
     */
    public final void updateBeautyState() {
        if (QFInstanceStreamer.getInstance().isConfigValid()) {
            beautyButton.setSelected(LiveConfig.getBeautyChoose() == 1);
        } else {
            beautyButton.setSelected(true);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // view binding
    ///////////////////////////////////////////////////////////////////////////

    public void bindClickListeners() {
        // findViews must run first, because every field used here has to be bound already or this
        // throws NullPointerException. The two views found by id here have no field of their own.
        beginLiveButton.setOnClickListener(this);
        findViewById(R.id.fl_living_cover_layout).setOnClickListener(this);
        findViewById(R.id.iv_cancel_living).setOnClickListener(this);
        orientationSwitchText.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        momentsIcon.setOnClickListener(this);
        qzoneIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
    }

    public final void setTitleInputFilter() {
        if (titleEdit != null) {
            // setFilters replaces every filter already on the field, including any length limit
            // set in the layout, so this single filter is the whole input rule.
            titleEdit.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            CharSequence input = source;
                            // Emoji are stripped only when the inserted text is at least two chars
                            // long, so a single inserted char skips this check.
                            if (!TextUtils.isEmpty(input) && input.length() >= 2 && EmojiUtil.containsEmoji(input)) {
                                input = EmojiUtil.removeEmoji(input);
                            }
                            // limit the title to 10 characters
                            if (!TextUtils.isEmpty(input) && dest.length() + input.length() - (dend - dstart) > 10) {
                                // The new length is dest length plus inserted length minus the
                                // replaced span. Example: 8 chars present, nothing selected, "abc"
                                // typed gives 8 + 3 - 0 = 11, which is over 10, so out = 10 - 8 +
                                // 0 = 2 and only "ab" is inserted.
                                int out = 10 - dest.length() + (dend - dstart);
                                // A negative count is clamped to 0, so subSequence gets a valid
                                // end and a full field accepts nothing.
                                out = out > 0 ? out : 0;
                                input = input.subSequence(0, out);
                            }
                            return input;
                        }
                    }
            });
        }
    }

    public void findViews() {
        settingLayout = findViewById(R.id.rl_living_setting);
        beginLiveContainer = findViewById(R.id.ll_begin_live_container);
        centerMenuContainer = findViewById(R.id.ll_push_setup_center_menu);
        orientationSwitchText = (TextView) findViewById(R.id.tv_publish_orientation_switch);
        coverImage = (SimpleDraweeView) findViewById(R.id.drawee_living_cover);
        // new PointF() is (0,0), the top-left corner, which Fresco uses as the focus when the
        // cover is focus-cropped.
        coverImage.getHierarchy().setActualImageFocusPoint(new PointF());
        titleEdit = (EditText) findViewById(R.id.et_living_title);
        uploadShowView = findViewById(R.id.iv_upload_live_show);
        beautyButton = (ImageView) findViewById(R.id.iv_living_meiyan);
        cameraButton = (ImageView) findViewById(R.id.iv_living_camera);
        beginLiveButton = (Button) findViewById(R.id.btn_begin_live);
        shareContainer = (LinearLayout) findViewById(R.id.ll_living_share);
        wechatIcon = (ImageView) findViewById(R.id.publish_setting_imgWechat);
        qqIcon = (ImageView) findViewById(R.id.publish_setting_imgQQ);
        momentsIcon = (ImageView) findViewById(R.id.publish_setting_imgFriends);
        qzoneIcon = (ImageView) findViewById(R.id.publish_setting_imgQZone);
        weiboIcon = (ImageView) findViewById(R.id.publish_setting_imgWeibo);
        signStatementText = (TextView) findViewById(R.id.tv_sign_statement);

        // The orientation switch starts hidden. applyOrientationLayout changes its text but never
        // its visibility.
        orientationSwitchText.setVisibility(GONE);
    }

    public void onActivityResultVerify(int niurenState) {
        DebugLogHelper.log("onActivityResultVerity->" + niurenState);
        // Only NIUREN_PASSED reaches the presenter; any other state is logged and dropped.
        if (niurenState == NIUREN_PASSED) {
            presenter.onVerified();
            return;
        }
    }

    public void applyOrientationLayout(boolean isLandscape) {
        // The status bar padding is kept only in portrait and dropped in landscape.
        setStatusBarPadding(!isLandscape);

        if (settingLayout != null) {
            // The casts need these containers to sit in a RelativeLayout. The top margin is px_25
            // in landscape and px_40 in portrait. The two containers below get fixed widths of
            // px_750 and px_690 in landscape and fill the parent in portrait.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) settingLayout.getLayoutParams();
            layoutParams.setMargins(0, getResources().getDimensionPixelOffset(isLandscape ? R.dimen.px_25 : R.dimen.px_40), 0, 0);
        }

        if (beginLiveContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) beginLiveContainer.getLayoutParams();
            layoutParams.width = isLandscape ? getResources().getDimensionPixelOffset(R.dimen.px_750) : ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (centerMenuContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) centerMenuContainer.getLayoutParams();
            layoutParams.width = isLandscape ? getResources().getDimensionPixelOffset(R.dimen.px_690) : ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (isLandscape) {
            orientationSwitchText.setText("切换竖屏");
        } else {
            orientationSwitchText.setText("切换横屏");
        }
    }

    public void setStatusBarPadding(boolean usePadding) {
        // Replaces all four paddings: the top becomes the status bar height or zero, and the other
        // sides become zero.
        if (usePadding)
            setPadding(0, DeviceUtils.getStatusBarHeight(), 0, 0);
        else
            setPadding(0, 0, 0, 0);
    }

    public void checkCoverAndStart() {
        // Resets the presenter only when presenter.isShared() is true; otherwise it does nothing.
        if (presenter.isShared()) {
            resetPublishState();
        }
    }

    public void setCoverFromUri(Uri coverUri) {
        // The local URI is shown at once. The upload happens only if a cover picker exists, which
        // is created on the first cover tap and dropped on detach.
        showCoverImage(coverUri.toString());

        if (coverPicker != null) {
            coverPicker.uploadImage(coverUri);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // flow control
    ///////////////////////////////////////////////////////////////////////////

    public void resetPublishState() {
        presenter.reset();
    }

    public final void restorePublishState() {
        // Order matters. The cover and beauty button need views that findViews has already bound,
        // and the presenter is attached before its flow starts.
        showCoverImage(getBaseDataService().getUserPhoto());

        updateBeautyState();

        presenter.attach(activity);
        presenter.startPublishFlow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        setStatusBarPadding(true);

        ForbiddenDialog.checkDeviceForbidden(activity);

        // findViews has to come before bindClickListeners and restorePublishState, since both
        // dereference the view fields. The title filter is set last.
        findViews();

        bindClickListeners();

        restorePublishState();

        setTitleInputFilter();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The picker is unbound and dropped, so a later cover tap builds a fresh one.
        if (coverPicker != null) {
            coverPicker.unbindPickService();
            coverPicker = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // view listeners
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish_orientation_switch:
                OrientationManager.getInstance().toggleOrientation((Activity) getContext());
                break;
            case R.id.fl_living_cover_layout:
                // The picker is created lazily on the first cover tap and reused until detach.
                if (coverPicker == null) {
                    coverPicker = new CoverPicker((Activity) getContext());
                }

                coverPicker.openCoverPicker();
                break;
            case R.id.iv_cancel_living:
                activity.finish();
                break;
            case R.id.btn_begin_live:
                // A default user photo blocks starting behind the quality dialog. Otherwise a
                // shared state or a false canStartLive resets the presenter, and a true
                // canStartLive does nothing more here.
                if (getBaseDataService().isUserPhotoDefault()) {
                    showCoverQualityDialog();
                    StatReporter.report(108001, 108, UserPrefs.getUserId());
                } else {
                    if (presenter.isShared()) {
                        resetPublishState();
                        return;
                    }
                    if (!presenter.canStartLive(activity)) {
                        resetPublishState();
                    }
                }
                break;
            case R.id.iv_living_meiyan:
                StatReporter.reportStat("showconfig|beauty", StatsParams.getInstance());
                // Without a valid streamer config, the beauty list dialog is shown if available
                // and this layout is hidden until the dialog closes. With a valid config, the
                // button toggles and its new state is passed to setPreviewing.
                if (!QFInstanceStreamer.getInstance().isConfigValid()) {
                    if (BeautyListDialog.isAvailable(getContext())) {
                        final BeautyListDialog beautyListDialog = new BeautyListDialog(activity);
                        beautyListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                setVisibility(VISIBLE);
                            }
                        });
                        shownDialogs.add(beautyListDialog);
                        beautyListDialog.show();
                        // Hidden after show(), so the dialog's dismiss listener is the only place
                        // that makes the layout visible again.
                        setVisibility(INVISIBLE);
                    }
                } else {
                    beautyButton.setSelected(!beautyButton.isSelected());
                    QFInstanceStreamer.getInstance().setPreviewing(beautyButton.isSelected());
                }
                break;
            case R.id.iv_living_camera:
                // The saved front-camera preference is flipped before the streamer switches, which
                // keeps the two in step.
                LiveConfig.toggleFrontCamera();
                QFInstanceStreamer.getInstance().switchCamera();
                break;
            case R.id.publish_setting_imgQQ:
                selectShareChannel(YShareConfig.ShareChannel.CHANNEL_QQ);
                break;
            case R.id.publish_setting_imgWeibo:
                selectShareChannel(YShareConfig.ShareChannel.CHANNEL_SINA);
                break;
            case R.id.publish_setting_imgWechat:
                // imgWechat maps to CHANNEL_FRIENDS and imgFriends to CHANNEL_MOMENTS.
                // selectShareChannel highlights the icons with the same pairing.
                selectShareChannel(YShareConfig.ShareChannel.CHANNEL_FRIENDS);
                break;
            case R.id.publish_setting_imgQZone:
                selectShareChannel(YShareConfig.ShareChannel.CHANNEL_QZONE);
                break;
            case R.id.publish_setting_imgFriends:
                selectShareChannel(YShareConfig.ShareChannel.CHANNEL_MOMENTS);
                break;
        }
    }

    public final void selectShareChannel(YShareConfig.ShareChannel channel) {
        // The channel is set only when it changes, so tapping the selected icon again keeps it
        // chosen. The icons and the stat are refreshed on every tap.
        if (presenter.getShareChannel() != channel) {
            presenter.setShareChannel(channel);
        }
        // Each icon is compared with the presenter's current channel, so at most one icon is
        // selected.
        wechatIcon.setSelected(presenter.getShareChannel() == YShareConfig.ShareChannel.CHANNEL_FRIENDS);
        momentsIcon.setSelected(presenter.getShareChannel() == YShareConfig.ShareChannel.CHANNEL_MOMENTS);
        qqIcon.setSelected(presenter.getShareChannel() == YShareConfig.ShareChannel.CHANNEL_QQ);
        qzoneIcon.setSelected(presenter.getShareChannel() == YShareConfig.ShareChannel.CHANNEL_QZONE);
        weiboIcon.setSelected(presenter.getShareChannel() == YShareConfig.ShareChannel.CHANNEL_SINA);

        StatReporter.reportAttach("showconfig|share", "" + presenter.getShareChannel(), StatsParams.getInstance());
    }

    /**
     * Closes the dialogs this cover opened that are still showing.
     */
    public void closeAllDialogs() {
        // Only dialogs still showing are dismissed, then the list is cleared so none stays
        // referenced. Dialogs the user already closed stay in the list until this runs.
        for (Dialog dialog : shownDialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        shownDialogs.clear();
    }

    public final void showCoverQualityDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(activity, "当前封面质量较差影响推荐，确定继续开播吗？", R.string.go_ahead, R.string.go_upload);
        dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // onConfirm fires the cover frame's click, which opens the cover picker through
                // onClick. onCancel resets the presenter.
                findViewById(R.id.fl_living_cover_layout).performClick();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                resetPublishState();
                dialog.dismiss();
            }
        });
        shownDialogs.add(dialog);
        dialog.show();
    }

    /**
     * A static accessor for the activity field, used by the anonymous listeners in
     * showSignStatement.
     */
    public static FragmentActivity getActivity(PhonePublishSettingCoverLayout phonePublishSettingCoverLayout) {
        return phonePublishSettingCoverLayout.activity;
    }
}
