/*
 * The layout is the setup screen shown before a live broadcast. Inflation drives the setup: it
 * finds the child views, fills the cover, share and beauty state from the live data singletons,
 * asks for location, limits the title and starts three network requests whose results update
 * preferences, the publish config and the huyou flag. Every click goes through one onClick switch,
 * and the begin button either launches a share first or goes straight to startLive. startLive
 * reads the title, calls the subclass's prepareLive and then posts the room info. Subclasses
 * supply setupOtherConfig and prepareLive.
 */
package com.sohu.qianfan.live.module.publishsetting;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import androidx.fragment.app.FragmentActivity;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import app.telemetry.GsonHolder;
import com.sohu.qianfan.R;
import app.runtime.SwitchConfig;
import stats.report.StatParams;
import com.sohu.qianfan.base.util.ShareSettingUtils;
import com.sohu.qianfan.base.util.share.QFShareUtil;
import app.live.controller.LiveDataManager;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.ui.manager.LiveSessionManager;
import com.sohu.qianfan.location.QFLocation;
import com.sohu.qianfan.location.LocationCache;
import com.sohu.qianfan.location.QFLocationClient;
import com.sohu.qianfan.location.LocationListener;
import com.sohu.qianfan.location.QFLocationOption;
import app.dialog.LoginDialog;
import app.net.ResponseCallback;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.qfpermission.PermissionManager;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.ui.dialog.BeautyListDialog;
import app.camera.LiveConfig;
import com.sohu.qianfan.uploadcover.UpLoadCoverPicActivity;
import app.login2.LoginManager;
import play.show.PlayShowTask;
import app.util2.KeyboardUtil;
import com.sohu.qianfan.utils.LiveApi;
import app.util.AppPrefs;
import app.util2.StringUtils;
import com.sohu.qianfan.utils.StatusBarUtils;
import app.util2.DeviceUtils;
import app.util2.EmojiUtil;

import stats.report.StatReporter;

import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import app.util.UserPrefs;

public abstract class BasePublishSettingCoverLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Set from the constructor's context, so this layout can only be inflated inside a
     * FragmentActivity; any other context makes the cast throw ClassCastException.
     */
    protected FragmentActivity activity;

    /**
     * Equals the code that selectShareType and shareToPlatform use for WeChat.
     */
    public static final int SHARE_TYPE_DEFAULT = 1;

    protected Dialog loadingDialog;
    private SimpleDraweeView coverImage;//封面View
    private String coverUrl;//封面地址
    private EditText titleEdit;//标题EditText
    private TextView locationText;//定位文本
    protected TextView priceText;//价格的展示
    private ImageView beautyButton;//美颜按钮
    private ImageView cameraButton;//切换摄像头按钮
    private BeautyListDialog beautyDialog;

    protected ImageView lockIcon;//房间锁

    private ImageView wechatButton;
    private ImageView qqButton;
    private ImageView qzoneButton;
    private ImageView friendsButton;
    private ImageView weiboButton;

    private QFLocationClient locationManager;
    private LocationListener locationListener;
    private TextView signStatementText;

    private QFShareUtil.ShareConfig shareConfig = new QFShareUtil.ShareConfig();
    private List<String> shareDescriptions;//分享自定义描述
    /**
     * 0 means no platform is chosen; 1 WeChat, 2 friends, 3 QQ, 4 Qzone, 5 Weibo, matching the
     * button states set in selectShareType.
     */
    private int shareType;//选择的分享类型
    /**
     * Becomes true once shareToPlatform launches a share and is cleared only by its default
     * branch. While it is true, the begin button skips sharing, and only then does
     * startLiveIfShared act.
     */
    private boolean sharing;//是否分享

    private String roomTitle = "";
    /**
     * Holds the located city, or "外星球" after the user taps to clear the location; it is sent as
     * showAddress by uploadRoomInfo.
     */
    private String showAddress = "";
    private String anchorName = "主播";
    /**
     * Null until a location fix arrives, and reset to null on failure or when the user clears the
     * location; uploadRoomInfo sends coordinates only while it is set.
     */
    private QFLocation location;

    protected TextView huyouFlag;
    /**
     * Only ever set to true, by loadLiveStatus when the server reports 1.
     */
    protected boolean huyouEnabled;//是否显示互优活动标记

    protected LinearLayout shareLayout;

    public BasePublishSettingCoverLayout(Context context) {
        this(context, null);
    }

    public BasePublishSettingCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePublishSettingCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast is kept so dialogs and activities can be started from the layout.
        activity = (FragmentActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        // Order matters: initViews fills the view fields that bindClickListeners, initLiveData and
        // setupTitleFilter dereference. A missing login only shows a dialog, and the rest of the
        // setup still runs.
        super.onFinishInflate();
        adjustStatusBarPadding(true);
        if (!UserPrefs.isLoggedIn()) LoginDialog.show(activity, R.string.login_hints);
        initViews();
        bindClickListeners();
        initLiveData();
        requestLocationPermission(true);
        setupTitleFilter();
        loadSwitchConfig();
        loadOtherConfig();
        loadLiveStatus();
    }

    /**
     * isInitDialog is true for the first request from onFinishInflate. A tap on the location text
     * passes false, which notifies the session manager before the permission prompt.
     */
    private void requestLocationPermission(final boolean isInitDialog) {
        if (!isInitDialog) {
            LiveSessionManager.getInstance().beforeLocationRequest();
        }
        PermissionManager.request(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionManager.PermissionCallbackAdapter() {

            @Override
            public void onGranted() {
                // Location starts only once permission is granted; the city text is filled in
                // asynchronously by the listener.
                getCityUpdateText();
            }

            @Override
            public void onDenied(List<PermissionManager.NoPermission> denies) {
                super.onDenied(denies);
                // The denial list is serialized to JSON so it can go into the stat event as one
                // string.
                String permission = GsonHolder.InstanceHolder.INSTANCE.gson.toJson(denies);
                StatReporter.reportEvent("deny|permission", permission, StatParams.getInstance());

                // The settings dialog is shown only when some permission is denied for good; the location
                // text falls back to the default either way.
                if (!deniedPermissions.isEmpty()) {
                    PermissionGuideDialog.showActivityPermissionGuideDefault(activity, deniedPermissions);
                }
                setLocationText("来自外星球");
            }
        });
    }

    /**
     * The client and listener are created only on the first call and the listener is added once.
     * Later calls, such as from a location tap, reuse them and just restart location.
     */
    private void getCityUpdateText() {
        if (locationManager == null) {

            locationManager = QFLocationClient.getInstance(activity);
            QFLocationOption option = new QFLocationOption();
            option.setNeedAddress(true);
            locationManager.setLocationOption(option);
            if (locationListener == null) {
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationSuccess(QFLocation qfLocation) {
                        // A null result leaves the previous location and the placeholder text
                        // unchanged.
                        if (qfLocation != null) {
                            location = qfLocation;
                            // The fix is cached for other screens before the city is shown.
                            LocationCache.saveLocation(qfLocation);
                            showAddress = qfLocation.getCity();
                            setLocationText(qfLocation.getCity());
                        }
                    }

                    @Override
                    public void onLocationFailed(int errorCode, String errorMsg) {
                        // A failed fix drops any earlier coordinates, so uploadRoomInfo then sends
                        // none.
                        location = null;
                        setLocationText("来自外星球");
                    }
                };
            }
            locationManager.addListener(locationListener);
        }
        // Placeholder until onLocationSuccess or onLocationFailed replaces it.
        setLocationText("定位中...");
        locationManager.start();
    }

    /**
     * Null-guarded because location callbacks may arrive at any time; the text is marked selected
     * here, and onClick clears that state when it switches to the fallback text.
     */
    private void setLocationText(String cityName) {
        if (locationText != null) {
            locationText.setText(cityName);
            locationText.setSelected(true);
        }
    }

    protected void initViews() {
        coverImage = (SimpleDraweeView) findViewById(R.id.drawee_living_cover);
        // With a focus point of (0, 0), Fresco anchors cropping at the top-left of the cover
        // image.
        coverImage.getHierarchy().setActualImageFocusPoint(new PointF(0, 0));
        titleEdit = (EditText) findViewById(R.id.et_living_title);
        locationText = (TextView) findViewById(R.id.tv_living_location);
        priceText = (TextView) findViewById(R.id.tv_living_price);
        lockIcon = (ImageView) findViewById(R.id.iv_living_lock);
        beautyButton = (ImageView) findViewById(R.id.iv_living_meiyan);
        cameraButton = (ImageView) findViewById(R.id.iv_living_camera);

        // Price and lock start hidden; subclasses reach them through the protected fields.
        priceText.setVisibility(View.GONE);
        lockIcon.setVisibility(View.GONE);
        shareLayout = (LinearLayout) findViewById(R.id.ll_living_share);
        wechatButton = (ImageView) findViewById(R.id.publish_setting_imgWechat);
        qqButton = (ImageView) findViewById(R.id.publish_setting_imgQQ);
        friendsButton = (ImageView) findViewById(R.id.publish_setting_imgFriends);
        qzoneButton = (ImageView) findViewById(R.id.publish_setting_imgQZone);
        weiboButton = (ImageView) findViewById(R.id.publish_setting_imgWeibo);
        // shareType starts at 0, so the saved type is selected as is; for example, a saved 3 gives
        // shareType 3 and a saved 0 leaves nothing selected.
        selectShareType(ShareSettingUtils.getShareType());

        signStatementText = (TextView) findViewById(R.id.tv_sign_statement);
        huyouFlag = (TextView) findViewById(R.id.tv_huyou_flag);
        SpannableString ss = new SpannableString(activity.getString(R.string.apply_sign_statement));
        // Only the first four characters of the statement are clickable; a tap shows a loading
        // dialog and checks the sign-up application status.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Dialog dialog = LoginManager.createLoadingDialog(activity);
                new PlayShowTask(activity).checkApplyStatus(dialog);
            }

        }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signStatementText.setText(ss);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        signStatementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void bindClickListeners() {
        // All of these buttons share the single onClick switch below.
        findViewById(R.id.btn_begin_live).setOnClickListener(this);
        findViewById(R.id.fl_living_cover_layout).setOnClickListener(this);
        findViewById(R.id.iv_cancel_living).setOnClickListener(this);
        locationText.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);

    }

    public void adjustStatusBarPadding(boolean hasTopMask) {
        // From KitKat on, the top padding equals the status bar height so content is not drawn
        // under the bar; on older versions the padding is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android4.4以上版本适配状态栏填充
            if (hasTopMask) {
                setPadding(0, DeviceUtils.getStatusBarHeight(), 0, 0);
            } else {
                setPadding(0, 0, 0, 0);
            }
        }
    }

    private void initLiveData() {
        // the publisher's cover and share name, as the built publish-setting layout reads them
        coverUrl = RoomInfoManager.getInstance().getUserPhoto();
        anchorName = RoomInfoManager.getInstance().getShareAnchorName();
        // The sign-up statement shows only to anchors who are not signed.
        signStatementText.setVisibility(getLiveDataManger().isSigned() ? View.GONE : View.VISIBLE);
        // With no cover URL, the image and its parent background stay as the layout defines them.
        if (!TextUtils.isEmpty(coverUrl)) {
            coverImage.setImageURI(Uri.parse(coverUrl));
            ((ViewGroup) coverImage.getParent()).setBackgroundResource(R.drawable.ic_living_cover_bg);
        }
        initShareConfig();
        initBeautyState();
    }

    private void initShareConfig() {
        // The room id fills two slots of the share template, with "native" between them.
        shareConfig.shareUrl = getResources().getString(R.string.share_h5, getLiveDataManger().getRoomId(), "native", getLiveDataManger().getRoomId());
        shareDescriptions = AppPrefs.getShareTemplates();
        // The avatar is used as the share image only when the shareAvatarRoom switch is set.
        if (SwitchConfig.shareAvatarRoom) {
            shareConfig.imageUrl = UserPrefs.getAvatar();
        }
        // Read once here, so a later save by loadSwitchConfig does not change this config.
        shareConfig.toastCenter = UserPrefs.isAnchorSecret();

    }

    private void initBeautyState() {
        // While the streamer config is invalid the button always shows as selected. Otherwise the
        // saved beauty choice decides, and only a value of 1 selects it.
        if (!QFInstanceStreamer.getInstance().isConfigValid()) {
            // An invalid streamer config also makes onClick open the beauty list dialog instead of
            // toggling.
            beautyButton.setSelected(true);
        } else {
            beautyButton.setSelected(LiveConfig.getBeautyChoose() == 1);
        }
    }

    private void selectShareType(int type) {
        // Choosing the current type again clears it: with shareType 2, a tap on friends gives 0
        // and every button deselected, and a tap on WeChat gives 1. A stat event is sent on every
        // call, including the one from initViews.
        shareType = (shareType == type ? 0 : type);
        wechatButton.setSelected(shareType == 1);
        friendsButton.setSelected(shareType == 2);
        qqButton.setSelected(shareType == 3);
        qzoneButton.setSelected(shareType == 4);
        weiboButton.setSelected(shareType == 5);
        StatReporter.reportEvent("showconfig|share", "" + shareType, StatParams.getInstance());
    }

    /**
     * 开始直播前的分享等准备工作
     */
    private boolean shareToPlatform(int type) {
        // Returns true only when type is 1 to 5 and a share was launched. For any other type it
        // returns false, which makes onClick start live at once. The type is saved either way, so
        // 0 is remembered as no choice.
        sharing = true;
        ShareSettingUtils.saveShareType(type);
        // A random saved template is formatted with the anchor name; with no templates, the
        // default share words are used.
        if (shareDescriptions != null && shareDescriptions.size() > 0) {
            Random random = new Random();
            String dec = shareDescriptions.get(random.nextInt(shareDescriptions.size()));
            shareConfig.shareDes = StringUtils.formatShareDes(activity, dec, anchorName);
        } else {
            shareConfig.shareDes = String.format(getResources().getString(R.string.share_words), anchorName);
        }
        QFShareUtil util = new QFShareUtil(activity, shareConfig);
        switch (type) {
            case 1:
                StatReporter.reportEvent("room|share", "1", StatParams.getInstance());
                util.shareToWeChat();
                break;
            case 2:
                StatReporter.reportEvent("room|share", "2", StatParams.getInstance());
                util.shareToMoments();
                break;
            case 3:
                StatReporter.reportEvent("room|share", "3", StatParams.getInstance());
                util.openShareActivity();   // QFShareActivity, type 3: QQ
                break;
            case 4:
                StatReporter.reportEvent("room|share", "4", StatParams.getInstance());
                util.openShareActivityThird();   // QFShareActivity, type 4: Qzone
                break;
            case 5:
                StatReporter.reportEvent("room|share", "5", StatParams.getInstance());
                util.shareToWeibo();
                break;
            default:
                sharing = false;
                break;
        }
        return sharing;
    }

    protected LiveDataManager getLiveDataManger() {
        return LiveDataManager.getInstance();
    }

    private void loadSwitchConfig() {
        LiveApi.getSwitchConfig(new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) throws Exception {
                UserPrefs.saveAnchorSecret(result);
            }
        });
    }

    private void setupTitleFilter() {
        if (titleEdit != null) {
            titleEdit.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Emoji are stripped only from inputs of two or more characters.
                    if (!TextUtils.isEmpty(source) && source.length() >= 2 && EmojiUtil.containsEmoji(source)) {
                        source = EmojiUtil.removeEmoji(source);
                    }
                    if (!TextUtils.isEmpty(source)) {
                        // 标题最多10个字符
                        if (source.length() + dest.length() - dend + dstart > 10) {
                            int subLen = 10 - dest.length() + dend - dstart;
                            // Clamped at zero so subSequence always gets a valid end; zero means
                            // nothing is inserted.
                            if (subLen <= 0) {
                                subLen = 0;
                            }
                            source = source.subSequence(0, subLen);
                        }
                    }
                    // Returning source, possibly changed, replaces the typed text with it.
                    return source;
                }
            }});
        }
    }

    /**
     * Also public so the owner can stop location updates before detach; it is safe to call when
     * location never started.
     */
    public void removeLocationListener() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeListener(locationListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes the listener so location callbacks stop touching this view.
        removeLocationListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel_living:
                activity.finish();
                break;

            case R.id.fl_living_cover_layout:
                // Request code 1 is how the result of the cover upload screen is recognised.
                UpLoadCoverPicActivity.start(activity, 1);
                break;

            case R.id.btn_begin_live:
                // Live starts at once if a share already ran, sharing is disabled, or
                // shareToPlatform launched nothing. Otherwise the share opens and live waits for
                // startLiveIfShared, or for a second tap, which finds sharing set.
                if (sharing || getLiveDataManger().isShareDisabled() || !shareToPlatform(shareType)) {
                    startLive();
                }
                break;
            case R.id.publish_setting_imgFriends:
                selectShareType(2);
                break;
            case R.id.publish_setting_imgWechat:
                selectShareType(1);
                break;
            case R.id.publish_setting_imgWeibo:
                selectShareType(5);
                break;
            case R.id.publish_setting_imgQQ:
                selectShareType(3);
                break;
            case R.id.publish_setting_imgQZone:
                selectShareType(4);
                break;
            case R.id.tv_living_location:
                // Any text other than the fallback, whether a city or the placeholder, is cleared
                // to the fallback and drops the coordinates. A tap on the fallback asks for
                // location again.
                if (!TextUtils.equals(locationText.getText().toString(), "来自外星球")) {
                    locationText.setSelected(false);
                    locationText.setText("来自外星球");
                    location = null;
                    showAddress = "外星球";
                } else {
                    requestLocationPermission(false);
                }
                break;
            case R.id.iv_living_meiyan:
                StatReporter.reportEvent("showconfig|beauty", StatParams.getInstance());
                //美颜按钮
                if (!QFInstanceStreamer.getInstance().isConfigValid()) {
                    if (beautyDialog == null) {
                        beautyDialog = new BeautyListDialog(activity);
                    }
                    beautyDialog.show();
                } else {
                    beautyButton.setSelected(!beautyButton.isSelected());
                    QFInstanceStreamer.getInstance().setPreviewing(beautyButton.isSelected());
                }
                break;
            case R.id.iv_living_camera:
                //切换摄像头
                QFInstanceStreamer.getInstance().switchCamera();
                break;
            default:
                break;
        }
    }

    protected void loadOtherConfig() {
        // The stored publish config is replaced only on a non-empty response, which is then handed
        // to the subclass.
        LoginManager.requestStreamConfig(activity, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) throws Exception {
                if (!TextUtils.isEmpty(response)) {
                    LiveConfig.clearNetPublishConfig();
                    LiveConfig.setNetPublishConfig(response);
                    setupOtherConfig(response);
                }
            }
        });
    }

    protected abstract void setupOtherConfig(String response);

    protected void startLive() {
        // The keyboard is hidden before the title is read so the screen change starts with it
        // closed.
        KeyboardUtil.hideKeyboard(activity, titleEdit);

        roomTitle = titleEdit.getText().toString();
        // An empty title becomes the default text, and the title stat is reported only for a title
        // the user typed.
        if (TextUtils.isEmpty(roomTitle)) roomTitle = "看看现在的我";
        else {
            StatReporter.reportEvent("room|inTitle", StatParams.getInstance());
        }
        // prepareLive runs before the room info is posted, so subclass work does not wait on the
        // network.
        prepareLive();
        uploadRoomInfo();
    }

    protected abstract void prepareLive();

    private void uploadRoomInfo() {
        // The TreeMap keeps the parameters sorted by key; lat and lng are added only when a
        // location fix is held.
        TreeMap map = new TreeMap();
        map.put("roomName", roomTitle);
        map.put("roomId", getLiveDataManger().getRoomId());
        map.put("showAddress", showAddress);
        if (location != null) {
            map.put("lat", location.getLatitude() + "");
            map.put("lng", location.getLongitude() + "");
        }

        // The update is sent without waiting for it, and its result does not affect starting live.
        LiveApi.updateRoomInfo(map, new ResponseCallback<String>() {

            @Override
            public void onError(int code, String errorMsg) {

            }

            @Override
            public void onFail(Throwable throwable) {

            }

            @Override
            public void onSuccess(String response) {

            }
        });
    }

    private void loadLiveStatus() {
        api.PublishConfigApi.getHuyouStatus(new ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer flag) throws Exception {
                super.onSuccess(flag);
                // Only the value 1 shows the flag; any other value leaves it hidden and
                // huyouEnabled unchanged.
                if (flag == 1) {
                    huyouEnabled = true;
                    huyouFlag.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Lets the owner resume the start after the share screen returns; it does nothing if no share
     * was launched.
     */
    public void startLiveIfShared() {
        if (sharing) {
            startLive();
        }
    }

    protected static final String TAG = "PublishSetting";
    public static final String APPLY_SHOW_URL = "https://live.example/play/v2/applyShow.android";
    public static final String PRIVATE_APPLY_SHOW_URL = "https://live.example/private/v1/anchor/play/applyShow.android";
}
