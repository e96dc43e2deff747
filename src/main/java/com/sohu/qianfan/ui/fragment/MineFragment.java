/*
 * Builds and drives the "mine" profile page: it switches between a logged-out and a logged-in
 * layout and fills the logged-in one with the avatar, level, counts, VIP end date and real-name
 * status. On first creation it inflates the view once, registers with EventBus and adds itself as
 * a listener to three preference files; onDestroy undoes both. Each onResume binds the locally
 * saved user first and then rebinds when the network reply arrives. Single values written to
 * preferences elsewhere update their own views through onPreferenceChanged. Taps and sticky
 * UriEvent commands are routed to other activities, and logged-out users are sent to login unless
 * the target is settings or tasks.
 */
package com.sohu.qianfan.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.prefs.AuthenticationState;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewCServiceFragment;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.AuthenticationStatusBean;
import com.sohu.qianfan.im2.view.MyMessageActivity;
import com.sohu.qianfan.modules.cashout.CashOutActivity;
import com.sohu.qianfan.modules.mylabel.MyLabelActivity;
import com.sohu.qianfan.modules.storage.PrefStorage;
import com.sohu.qianfan.modules.taskcenter.activity.TaskCenterActivity;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.setting.SettingActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.ui.activity.AuthenticationActivity;
import com.sohu.qianfan.ui.activity.BackPackActivity;
import com.sohu.qianfan.ui.activity.BeanSumActivity;
import com.sohu.qianfan.ui.activity.HelpActivity;
import com.sohu.qianfan.ui.activity.MallActivity;
import com.sohu.qianfan.ui.activity.MoneyWithdrawActivity;
import com.sohu.qianfan.ui.activity.MyFensActivity;
import com.sohu.qianfan.ui.activity.MyFoucsActivity;
import com.sohu.qianfan.ui.activity.MyInfoActivity;
import com.sohu.qianfan.ui.activity.MyLevelActivity;
import com.sohu.qianfan.ui.dialog.SignInDialog2;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import app.home.NotifyBadgeController;

import app.image.ConfigHolder;

import app.net.ResponseCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prefs.PrefsChangeListener;

import app.ui.ResourceResolver;

import app.router.UriEvent;

import app.runtime.StatsParams;
import app.runtime.SwitchConfig;

import app.stat.StatReporter;

import app.prefs.PrefsStore;

import app.util2.ClickStatePrefs;
import app.util2.DeviceUtils;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import app.util2.MoneyFormatter;
import app.util2.QianfanApi;

import ui.DrawableCache;

import app.util.ToastUtils;
import app.util.UserPrefs;

/**
 * 我的 页面
 */

public class MineFragment extends Fragment implements View.OnClickListener, PrefsChangeListener {

    /**
     * Passed to startActivityForResult for MyInfoActivity and BeanSumActivity. onActivityResult
     * switches on the result code and never checks this value.
     */
    public static final int REQUEST_CODE = 12;
    public static final String TAG = MineFragment.class.getSimpleName();
    /**
     * Holds the inflated layout. Once set, onCreateView returns it as is, and refreshTeenagerMode
     * and initBillEntry search it for views, so it must be assigned before initView runs.
     */
    public View rootView;
    public View notLoginLayout;    // 未登录layout
    public View notLoginSettingLayout;
    // 登录
    public View loginLayout;    // 登录view
    public View abstractInfoLayout;    // 头像点击区域

    // item
    public View detailsInfoLayout;
    public View userInfoHeadView;
    public ImageView avatarView; //头像
    public SimpleDraweeView levelView;  //等级
    public TextView nicknameView; // 昵称
    public ImageView anchorLevelView; // 主播等级图标
    public TextView unidView;  // 帆号
    public ImageView genderView;

    public TextView fensCountView; // 粉丝
    public TextView focusCountView; // 关注
    public TextView coinCountView; // 秀币
    public TextView beanCountView; // 秀豆
    public TextView earningView; // 商家提现
    public RelativeLayout zoneLayout; // 个人主页
    public RelativeLayout earningLayout; // 商家提现
    public View cashRedPackageView;      // 想换钱
    public View duoBaoView;    //夺宝奇兵
    public View labelView;    // 我的标签
    public View fanbaoView;    //秀豆
    public View userLevelView;    //用户等级
    public ViewGroup contentLayout;   // 内容区
    /**
     * Current user data. It is set from preferences in loadLocalUserInfo, replaced by the network
     * reply in requestUserInfo, and loaded lazily by the settings and certification commands. It
     * stays null while no user has been bound.
     */
    public UserInfoBean userInfo;
    public ImageView taskRemindView;
    public RelativeLayout authenticationLayout;
    public TextView authenticationStatusView;
    public ImageView authenticationIconView;
    public DrawableCache levelManager;
    public TextView contentView;
    public TextView channelView;
    public TextView vipStatusView;  // VIP 状态
    /**
     * Read by the long-click copy listener when the click happens, so the copied text is the
     * number from the latest bind.
     */
    public String unidText;        // 帆号
    /**
     * The last URL handed to the image loader. updateAvatar compares against it to skip reloading
     * an unchanged avatar.
     */
    public String avatarUrl;        // 当前的头像地址
    /**
     * Used as the context for every activity launch and for the clipboard service.
     */
    public Activity hostActivity;    // Fragment依托的act

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the attaching context to be an Activity.
        hostActivity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 this assigns hostActivity; otherwise the value set in onAttach(Context) is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hostActivity = activity;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and then reused. Registration and the three pref listeners
        // below happen only on this first pass, and onDestroy removes them.
        if (rootView != null) {
            return rootView;
        }
        // Registering also delivers any pending sticky UriEvent to startActivityWithCmd. Because
        // the subscriber uses MAIN mode and this runs on the main thread, that can happen before
        // the layout is inflated. The handler touches only hostActivity, userInfo and preferences,
        // not views.
        EventBus.getDefault().register(this);
        // The layout id goes through ResourceResolver before inflating. It is not attached to the
        // container because the fragment manager attaches the returned view.
        rootView = inflater.inflate(ResourceResolver.getInstance().resolveResId(getContext(), R.layout.fragment_mine2), container, false);
        initView(rootView);
        // onPreferenceChanged tells changes apart by key only, not by which of these three files
        // raised them.
        PrefStorage.getInstance().addListener("USERINFO_PREF", this);
        PrefStorage.getInstance().addListener("FILE_NAME_TASK", this);
        PrefStorage.getInstance().addListener("SP_TEENAGER_MODE_FILE", this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so values changed by an activity opened from this page appear when
        // the user comes back.
        refreshUserInfo();
    }

    @Override
    public void onDestroy() {
        // Listener and EventBus registration are torn down in onDestroy rather than onDestroyView,
        // which matches rootView being kept and reused across view recreation.
        PrefStorage.getInstance().removeListener(this);
        // This clears every sticky event held by EventBus, not only UriEvent, before
        // unregistering.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("SIGNINDATE") ||
                key.equals("KEY_TASK_ITEM_CLICK") ||
                key.equals("KEY_TASK_HAVE_UNCLAIMED")) {
            updateTaskRemind();
        } else if (TextUtils.equals(key, "KEY_SHARED_PREFERENCE_CLEAR_ALL_VALUES")) {
            clearUserCounts();
        } else if (key.equals("FOCUSCOUNT")) {
            focusCountView.setText(String.valueOf(sharedPreferences.getInt(key, 0)));
        } else if (key.equals("FENSCOUNT")) {
            fensCountView.setText(String.valueOf(sharedPreferences.getInt(key, 0)));
        } else if (key.equals("COIN")) {
            coinCountView.setText(String.valueOf(sharedPreferences.getLong(key, 0L)));
        } else if (key.equals("LEVEL")) {
            levelView.setImageDrawable(DrawableCache.getInstance().getLevelIcon(sharedPreferences.getInt(key, 1)));
        } else if (key.equals("open_juvenile_mode")) {
            // Only the teenager status text is refreshed; the bill entry's visibility, which also
            // depends on this mode, is not recomputed here.
            refreshTeenagerMode();
        }
    }

    @Override
    public void onClick(View v) {
        // Gate applied to every tap: a logged-out user is sent to passport login for any view
        // except settings and the task row. The task row passes through so its own case can choose
        // between the task center and the login dialog. The not-logged-in layout and
        // tv_no_login_tips have no case of their own, so this gate is what turns them into login
        // taps.
        if (!UserPrefs.isLoggedIn() && v.getId() != R.id.rl_mine_setting && v.getId() != R.id.rl_task) {
            PassportLoginActivity.launch(hostActivity, null);
            return;
        }
        switch (v.getId()) {
            case R.id.layout_mine_abstract_info:
                // Started for a result so that a changed nickname or avatar comes back through
                // onActivityResult (result codes 2 and 3).
                startActivityForResult(new Intent(hostActivity, MyInfoActivity.class), REQUEST_CODE);
                StatReporter.reportStat("ucenter|edit", StatsParams.getInstance());
                break;
            case R.id.ll_user_level:
                MyLevelActivity.start(hostActivity);
                break;
            case R.id.my_authentication_info:   // 个人认证
                AuthenticationState.markRealnameAuthSeen();
                StatReporter.reportStat("ucenter|truename", StatsParams.getInstance());
                // Opens nothing until a user bean is bound and the fragment is attached.
                // isRealNameChecked chooses between the sign flow and the first-time verification
                // flow.
                if (userInfo != null && hostActivity != null) {
                    if (userInfo.isRealNameChecked()) {
                        AuthenticationActivity.startForSign(hostActivity);
                    } else {
                        AuthenticationActivity.start(hostActivity);
                    }
                }
                break;

            case R.id.view_fens:

                MyFensActivity.start(hostActivity);
                break;
            case R.id.view_focus:
                StatReporter.reportStat("ucenter|myFan", StatsParams.getInstance());
                MyFoucsActivity.start(hostActivity);
                break;
            case R.id.view_fanbi:
                RechargeActivity.startRecharge(hostActivity, "home|pay", 0L);
                StatReporter.reportStat("ucenter|myCoin", StatsParams.getInstance());
                break;
            case R.id.view_fanbao:
                StatReporter.reportStat("ucenter|mybao", StatsParams.getInstance());
                // Started for a result so that a bean exchange comes back as result code 4, which
                // moves beans into coins on screen and in preferences.
                startActivityForResult(new Intent(hostActivity, BeanSumActivity.class), REQUEST_CODE);
                break;
            case R.id.rl_task:
                StatReporter.reportStat("ucenter|task", StatsParams.getInstance());
                if (UserPrefs.isLoggedIn()) {
                    TaskCenterActivity.start(hostActivity);
                } else {
                    LoginActivityDialog.startLoginActivity(hostActivity);
                }
                break;
            case R.id.rl_mine_label:   // 我的标签
                StatReporter.reportStat("ucenter|edittag", StatsParams.getInstance());
                MyLabelActivity.launch(hostActivity);
                break;
            case R.id.rl_mine_setting:
                // This case is reachable while logged out. With no bound user it stores an empty
                // UserInfoBean in the field before opening settings.
                if (userInfo == null) {
                    userInfo = new UserInfoBean();
                }
                StatReporter.reportStat("ucenter|config", StatsParams.getInstance());
                SettingActivity.start(hostActivity);
                break;
            case R.id.rl_mine_feedback:
                HelpActivity.start(hostActivity);
                break;
            case R.id.ll_bag:
                StatReporter.reportStat("ucenter|myBag", StatsParams.getInstance());
                BackPackActivity.openAtPosition(hostActivity, 0);
                break;
            case R.id.ll_bage:
                StatReporter.reportStat("ucenter|mybagmall", StatsParams.getInstance());
                MallActivity.start(hostActivity);
                break;
            case R.id.rl_mine_vip:
                StatReporter.report(107112, 107, null);

                // The VIP page opens in a web activity. The config carries the user id and a
                // "from" value of "1", and sets showHeader and forceActivity to true.
                QFWebViewConfig config = new QFWebViewConfig();
                config.params.put("uid", UserPrefs.getUserId());
                config.params.put("from", "1");
                config.showHeader = true;
                config.forceActivity = true;
                QFWebViewActivity.openUrlWithConfig(hostActivity, "https://live.example/feh5/vu/vip.html#/buy", config);
                break;
            case R.id.rl_mine_earning:    // 商家提现
                // Both this case and the zone case read the id from the bound userInfo. The zone
                // layout is only made visible in bindUserInfo's non-null branch, when
                // getRealNameAnchor is true.
                CashOutActivity.Companion.start(hostActivity, userInfo.getUserId());
                break;
            case R.id.view_cash_red_package:
                StatReporter.report(107047, 107, null);
                MoneyWithdrawActivity.start(hostActivity);
                break;

            case R.id.rl_mine_zone:     // 个人主页
                // Here the id comes from the bound bean, whereas the "home" URI command reads it
                // from UserPrefs.
                SpaceActivity.startByUid(hostActivity, userInfo.getUserId());
                StatReporter.report(107007, 107, null);
                break;
            case R.id.fl_fanhi_recharge:
                RechargeActivity.startRecharge(hostActivity, "home|pay", 0L);
                StatReporter.reportStat("ucenter|myCoin", StatsParams.getInstance());
                break;
            case R.id.rl_mine_teenager: // 青少年模式
                TeenagerManager.openModeSettings();
                break;

            case R.id.rl_mine_bill:
                // 我的账单
                QFWebViewConfig btnConfig = new QFWebViewConfig();
                btnConfig.params.put("uid", UserPrefs.getUserId());
                btnConfig.params.put("from", "1");
                btnConfig.showHeader = false;
                btnConfig.shareEnabled = true;
                btnConfig.forceActivity = true;
                btnConfig.fragmentClassName = QFWebViewCServiceFragment.class.getName();
                Bundle popSelf = new Bundle();
                popSelf.putBoolean("popSelf", true);
                popSelf.putString("uid_open", "from_customer");
                Intent intent = new Intent(getContext(), MyMessageActivity.class);
                intent.putExtras(popSelf);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle bundle = new Bundle();
                bundle.putParcelable("intent", intent);
                btnConfig.extras = bundle;

                QFWebViewActivity.openUrlWithConfig(hostActivity, "https://live.example/feh5/vu/app.html#/mybill", btnConfig);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so the same code from either activity started for a result
        // takes the same branch.
        switch (resultCode) {
            case 2:   // 昵称
                String nameExtra = "" + data.getStringExtra("result");
                nicknameView.setText(nameExtra);
                UserPrefs.saveNickname(nameExtra);
                break;
            case 3:   // 头像
                String iconExtra = data.getStringExtra("result");
                updateAvatar(iconExtra);
                UserPrefs.saveAvatar(iconExtra);
                break;
            case 4:    // 秀豆兑换
                // A 1:1 exchange as coded. For example, with 500 beans and 1000 coins saved and a
                // result of 200, the screen and preferences become 300 beans and 1200 coins.
                int bean = data.getIntExtra("result", 0);
                int newBean = UserPrefs.getBean() - bean;
                long newCoin = UserPrefs.getCoin() + bean;
                beanCountView.setText(String.valueOf(newBean));
                coinCountView.setText(String.valueOf(newCoin));
                UserPrefs.saveBean(newBean);
                UserPrefs.saveCoin(newCoin);
                break;
            default:
                break;
        }
    }

    /** 处理跳转命令 */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void startActivityWithCmd(UriEvent event) {
        String action = event.uri;
        if (UserPrefs.isLoggedIn() || action.contains("setting") || action.contains("mission")) {
            if (action.contains("edit")) {            // 我的资料
                startActivityForResult(new Intent(hostActivity, MyInfoActivity.class), REQUEST_CODE);
                StatReporter.reportStat("ucenter|edit", StatsParams.getInstance());
            } else if (action.contains("focus")) {    // 我的关注
                StatReporter.reportStat("ucenter|myFan", StatsParams.getInstance());
                MyFoucsActivity.start(hostActivity);
            } else if (action.contains("label")) {    // 我的标签
                StatReporter.reportStat("ucenter|edittag", StatsParams.getInstance());
                MyLabelActivity.launch(hostActivity);
            } else if (action.contains("bean")) {     // 我的秀豆
                StatReporter.reportStat("ucenter|mybao", StatsParams.getInstance());
                startActivityForResult(new Intent(hostActivity, BeanSumActivity.class), REQUEST_CODE);
            } else if (action.contains("mission")) {  // 任务
                StatReporter.reportStat("ucenter|task", StatsParams.getInstance());
                if (UserPrefs.isLoggedIn()) {
                    TaskCenterActivity.start(hostActivity);
                } else {
                    LoginActivityDialog.startLoginActivity(hostActivity);
                }
            } else if (action.contains("recharge")) {    // 充值
                RechargeActivity.startRecharge(hostActivity, "home|pay", 0L);
                StatReporter.reportStat("ucenter|myCoin", StatsParams.getInstance());
            } else if (action.contains("package")) {       // 背包
                StatReporter.reportStat("ucenter|myBag", StatsParams.getInstance());
                BackPackActivity.openAtPosition(hostActivity, 0);
            } else if (action.contains("store")) { // 背包商城
                StatReporter.reportStat("ucenter|mybagmall", StatsParams.getInstance());
                if (action.contains("number")) {   // 直接打开到靓号
                    MallActivity.startWithTitle(hostActivity, "靓号");
                } else {
                    MallActivity.start(hostActivity);
                }
            } else if (action.contains("home")) {         // home页
                // Unlike the zone tap, this takes the user id from UserPrefs, so it works before
                // any bean has been bound.
                SpaceActivity.startByUid(hostActivity, UserPrefs.getUserId());
                StatReporter.report(107007, 107, null);
            } else if (action.contains("certification")) {        // 个人认证
                AuthenticationState.markRealnameAuthSeen();
                StatReporter.reportStat("ucenter|truename", StatsParams.getInstance());
                // The bean may not be bound yet, for example when the sticky event arrives during
                // registration in onCreateView, so it is loaded from preferences first.
                if (userInfo == null) {
                    userInfo = UserPrefs.loadUserInfo();
                }
                if (userInfo != null && hostActivity != null) {
                    if (userInfo.isRealNameChecked()) {
                        AuthenticationActivity.startForSign(hostActivity);
                    } else {
                        AuthenticationActivity.start(hostActivity);
                    }
                }
            } else if (action.contains("setting")) {
                if (userInfo == null) {
                    userInfo = UserPrefs.loadUserInfo();
                }
                StatReporter.reportStat("ucenter|config", StatsParams.getInstance());
                SettingActivity.start(hostActivity);
            } else if (action.contains("help")) {
                HelpActivity.start(hostActivity);
            } else if (action.contains("bonus")) {
                StatReporter.report(107047, 107, null);
                MoneyWithdrawActivity.start(hostActivity);
            } else if (action.contains("level")) {   // 用户等级
                MyLevelActivity.start(hostActivity);
            }
        } else {
            // Any other command while logged out goes to passport login, including a URI that
            // matches none of the branches.
            PassportLoginActivity.launch(hostActivity, null);
        }
    }

    /**
     * init
     */
    public final void initView(View view) {
        notLoginLayout = view.findViewById(R.id.layout_not_login);
        notLoginSettingLayout = view.findViewById(R.id.layout_not_login_setting);
        loginLayout = view.findViewById(R.id.layout_login);
        abstractInfoLayout = view.findViewById(R.id.layout_mine_abstract_info);
        // 个人信息
        detailsInfoLayout = view.findViewById(R.id.ll_mine_details_info);
        userInfoHeadView = view.findViewById(R.id.fl_user_info_head);
        contentLayout = (ViewGroup) view.findViewById(R.id.ll_content_view);
        unidView = (TextView) view.findViewById(R.id.tv_unid);
        // 主播 粉丝 秀币 秀豆
        anchorLevelView = (ImageView) view.findViewById(R.id.iv_mine_anchor_level);
        avatarView = (ImageView) view.findViewById(R.id.iv_mine_head);
        nicknameView = (TextView) view.findViewById(R.id.iv_mine_nickname);
        fensCountView = (TextView) view.findViewById(R.id.tv_mine_fens_num);
        focusCountView = (TextView) view.findViewById(R.id.tv_mine_foucs_num);
        coinCountView = (TextView) view.findViewById(R.id.tv_mine_hb_num);
        beanCountView = (TextView) view.findViewById(R.id.tv_mine_fb_num);

        earningView = (TextView) view.findViewById(R.id.tv_mine_earning);
        // 等级
        levelView = (SimpleDraweeView) view.findViewById(R.id.gif_mine_level);
        // 个人主页
        zoneLayout = (RelativeLayout) view.findViewById(R.id.rl_mine_zone);
        // 商家提现
        earningLayout = (RelativeLayout) view.findViewById(R.id.rl_mine_earning);
        taskRemindView = (ImageView) view.findViewById(R.id.iv_task_in_remind);

        // 个人认证，认证状态
        authenticationLayout = (RelativeLayout) view.findViewById(R.id.my_authentication_info);
        // Registered here, right after lookup. Every other listener is attached further down.
        authenticationLayout.setOnClickListener(this);
        authenticationIconView = (ImageView) view.findViewById(R.id.authentication_confirm_icon);
        authenticationStatusView = (TextView) view.findViewById(R.id.authentication_status);
        // 用户等级 Title
        userLevelView = view.findViewById(R.id.ll_user_level);
        View view_focus = view.findViewById(R.id.view_focus);
        View view_fens = view.findViewById(R.id.view_fens);
        View view_fanbi = view.findViewById(R.id.view_fanbi);
        fanbaoView = view.findViewById(R.id.view_fanbao);
        labelView = view.findViewById(R.id.rl_mine_label);
        cashRedPackageView = view.findViewById(R.id.view_cash_red_package);
        duoBaoView = view.findViewById(R.id.view_mine_duo_bao);
        // The logged-out layout and tv_no_login_tips go through onClick, where the login gate
        // sends logged-out users to login.
        notLoginLayout.setOnClickListener(this);
        userLevelView.setOnClickListener(this);

        abstractInfoLayout.setOnClickListener(this);
        view.findViewById(R.id.tv_no_login_tips).setOnClickListener(this);
        view.findViewById(R.id.rl_task).setOnClickListener(this);
        view.findViewById(R.id.fl_fanhi_recharge).setOnClickListener(this);
        view.findViewById(R.id.ll_bag).setOnClickListener(this);
        view.findViewById(R.id.ll_bage).setOnClickListener(this);
        view.findViewById(R.id.rl_mine_label).setOnClickListener(this);
        view.findViewById(R.id.rl_mine_vip).setOnClickListener(this);
        channelView = (TextView) view.findViewById(R.id.tv_channel);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        // Hidden when the view is built. This class never makes them visible again.
        channelView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);

        view_focus.setOnClickListener(this);
        view_fens.setOnClickListener(this);
        view_fanbi.setOnClickListener(this);
        fanbaoView.setOnClickListener(this);
        cashRedPackageView.setOnClickListener(this);
        duoBaoView.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);
        earningLayout.setOnClickListener(this);
        view.findViewById(R.id.rl_mine_setting).setOnClickListener(this);
        // 帮助与反馈
        final View feedback = view.findViewById(R.id.rl_mine_feedback);
        // Visible only when the OtherSwitch help-feedback flag is on. The flag is read once, when
        // the view is built.
        feedback.setVisibility(QFPreference.get(OtherSwitch.class).isHelpFeedback() ? View.VISIBLE : View.GONE);
        feedback.setOnClickListener(this);

        vipStatusView = (TextView) view.findViewById(R.id.tv_mine_vip_status);
        vipStatusView.setOnClickListener(this);

        refreshTeenagerMode();  // 青少年模式
        initBillEntry();   // 我的账单

        // 沉浸式状态栏顶部为状态栏目高度
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) userInfoHeadView.getLayoutParams();
        params.topMargin = DeviceUtils.getStatusBarHeight();
        userInfoHeadView.setLayoutParams(params);
    }

    public final void refreshUserInfo() {
        levelManager = DrawableCache.getInstance();
        // Logged in: the saved user is bound at once, so the page is filled before the network
        // replies, and the user and audit requests rebind when they finish. Logged out: binding
        // null shows the logged-out layout.
        if (UserPrefs.isLoggedIn()) {
            loadLocalUserInfo();
            requestUserInfo();
            updateAuthenticationStatus();
        } else {
            bindUserInfo(null);
        }
        // The reminder dot and notification badges are refreshed whether or not the user is logged
        // in.
        updateTaskRemind();
        NotifyBadgeController.refreshBadgesQuietly();
    }

    /**
     * 屏蔽夺宝
     */
    public final void updateSwitchEntries() {
        // Reapplied on each logged-in bind. The 夺宝 entry is always hidden, and the other two
        // follow the SwitchConfig flags read at that moment.
        duoBaoView.setVisibility(View.GONE);
        fanbaoView.setVisibility(SwitchConfig.fanbaoDiscover ? View.VISIBLE : View.GONE);
        cashRedPackageView.setVisibility(SwitchConfig.cashDiscover ? View.VISIBLE : View.GONE);
    }

    public final void clearUserCounts() {
        // Only fans, focus and coin texts are zeroed and the level icon hidden. Bean count,
        // nickname, avatar and layout visibility keep their current values.
        fensCountView.setText("0");
        focusCountView.setText("0");
        coinCountView.setText("0");
        levelView.setVisibility(View.GONE);
    }

    public final void loadLocalUserInfo() {
        userInfo = UserPrefs.loadUserInfo();
        bindUserInfo(userInfo);
        // The saved VIP end date gives the text until fetchDiamondVip replies. An empty date shows
        // 尚未开通, and otherwise the date is followed by 到期, the same format used on the network
        // path.
        String endDate = PrefsStore.get("USERINFO_PREF", "DIAMOND_VIP_END_DATE", "");
        vipStatusView.setText(TextUtils.isEmpty(endDate) ? "尚未开通" : String.format("%s到期", endDate));
    }

    public final void requestUserInfo() {
        // Both outcome handlers only set userInfo, either the fresh bean, which is also saved to
        // preferences, or a reload from preferences. The view is rebound from that field in
        // onFinish.
        QianfanApi.fetchUserCenterInfo(new ResponseCallback<UserInfoBean>() {

            @Override
            public void onSuccess(@NonNull UserInfoBean bean) {
                userInfo = bean;
                UserPrefs.saveUserInfo(hostActivity, userInfo);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                userInfo = UserPrefs.loadUserInfo();
            }

            @Override
            public void onFinish() {
                bindUserInfo(userInfo);
            }
        });
        // Sent alongside the user request and handled on its own. With no failure handler, the
        // text from loadLocalUserInfo stays as it is when this request fails. endDate is read from
        // the reply as a string.
        QianfanApi.fetchDiamondVip(new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(@NonNull JsonObject o) {
                String endDate = o.get("endDate").getAsString();
                vipStatusView.setText(TextUtils.isEmpty(endDate) ? "尚未开通" : String.format("%s到期", endDate));
                UserPrefs.saveDiamondVipEndDate(endDate);
            }
        });
    }

    /**
     * Returns without change when the fragment is detached, since network callbacks can arrive
     * after it leaves its activity. A null bean shows the logged-out layouts. Otherwise every
     * field of the logged-in layout is set, and the content area collapses if none of its children
     * is visible.
     */
    public final void bindUserInfo(UserInfoBean bean) {
        if (getActivity() == null) {
            return;
        }
        if (bean == null) {
            notLoginLayout.setVisibility(View.VISIBLE);
            notLoginSettingLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            zoneLayout.setVisibility(View.GONE);
            earningLayout.setVisibility(View.GONE);
        } else {
            notLoginLayout.setVisibility(View.GONE);
            notLoginSettingLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
            // The personal page entry is shown only for a bean whose getRealNameAnchor is true,
            // and the earning entry is hidden.
            zoneLayout.setVisibility(bean.getRealNameAnchor() ? View.VISIBLE : View.GONE);
            earningLayout.setVisibility(View.GONE);
            // Entry visibility is set before the empty-content check below, because that check
            // reads the children's visibility.
            updateSwitchEntries();
            /** 头像 */
            updateAvatar(bean.getAvatar());
            /** 等级*/
            levelView.setVisibility(View.VISIBLE);
            levelView.setImageDrawable(DrawableCache.getInstance().getLevelIcon(bean.getLevel()));
            // 昵称
            nicknameView.setText(bean.getNickname());
            // 关注数
            focusCountView.setText(String.valueOf(bean.getFocusCount()));
            // 粉丝数
            fensCountView.setText(String.valueOf(bean.getFensCount()));
            // 秀币
            coinCountView.setText(String.valueOf(bean.getCoin()));
            // 秀豆
            beanCountView.setText(String.valueOf(bean.getBean()));
            // 商家提现
            earningView.setText("¥" + MoneyFormatter.formatPrice(bean.getCash()));
            // 帆号
            unidText = bean.getUnId();
            // When the number is empty, the text, icon and listeners from an earlier bind are left
            // as they were.
            if (!TextUtils.isEmpty(unidText)) {
                unidView.setText(getResources().getString(R.string.card_room_name, unidText));
                // A lucky number puts the ic_lianghao drawable at the left of the text. Passing 0
                // removes any drawable left from an earlier bind.
                int resId = bean.isLucklyNum() ? R.drawable.ic_lianghao : 0;
                unidView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                // 复制，长按复制
                unidView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ClipboardManager) hostActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(unidText);
                        ToastUtils.showToastDefault("帆号已复制");
                        return true;
                    }
                });
                // 打开商城的靓号页
                unidView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 统计
                        StatReporter.report(107089, 107, "");
                        MallActivity.startWithTitle(getContext(), "靓号");
                    }
                });
            }
            // 我的标签  0，非主播，1：主播
            labelView.setVisibility(bean.getIsAnchor() == 1 ? View.VISIBLE : View.GONE);
            /** 处理空布局 */
            boolean gone = true;    // 默认全部空
            // Checks only direct children. If every child is GONE or INVISIBLE the whole area is
            // hidden, and a single visible child keeps it shown.
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                if (contentLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                    gone = false;
                    break;
                }
            }
            if (gone) {
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void updateTaskRemind() {
        // Returns without change if initView has not yet looked up the dot.
        if (taskRemindView == null) {
            return;
        }
        // The dot is hidden only when all three hold: the task item was clicked, the user is
        // either logged out or signed in today, and nothing is left unclaimed. For example,
        // clicked, logged in and not signed in today leaves the dot visible, and any unclaimed
        // task shows it regardless of the rest.
        if (ClickStatePrefs.isTaskItemClicked() && (!UserPrefs.isLoggedIn() || UserPrefs.isSignedInToday()) && !ClickStatePrefs.isTaskHaveUnclaimed()) {
            taskRemindView.setVisibility(View.GONE);
        } else {
            taskRemindView.setVisibility(View.VISIBLE);
        }
    }

    public final void updateAvatar(String icon) {
        if (getActivity() == null) {
            return;
        }
        // Skips reloading an unchanged URL. TextUtils.equals treats two nulls as equal, so a null
        // icon before any avatar has loaded does nothing.
        if (TextUtils.equals(icon, avatarUrl)) {
            return;
        }
        avatarUrl = icon;
        // Loads with the fresh config, showing ic_error_default_header if the image fails.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(icon, avatarView);
    }

    public final void initBillEntry() {
        // Shown only when the my-bill switch is on and teenager mode is off. It is checked once
        // from initView, so the row is never hidden again later; a later mode change updates only
        // the teenager text.
        if (QFPreference.get(OtherSwitch.class).isMyBillOpen() && !TeenagerManager.isModeOpen()) {
            View btnBill = rootView.findViewById(R.id.rl_mine_bill);
            if (btnBill == null) return;
            btnBill.setVisibility(View.VISIBLE);
            btnBill.setOnClickListener(this);
        }
    }

    public final void refreshTeenagerMode() {
        // Returns when the inflated layout has no teenager status text. Otherwise it re-attaches
        // the row's click listener on every call and sets 已开启 or 未开启 from the current mode.
        TextView statusTv = (TextView) rootView.findViewById(R.id.tv_teenager_mode);
        if (statusTv == null) return;
        View btn = rootView.findViewById(R.id.rl_mine_teenager);
        btn.setOnClickListener(this);
        statusTv.setText(TeenagerManager.isModeOpen() ? "已开启" : "未开启");
    }

    public void showSignInDialog(Activity activity) {
        SignInDialog2.show(activity);
    }

    public final void updateAuthenticationStatus() {
        // The raw status is saved to preferences before the view is updated. A status outside the
        // four known values hides the icon, uses the gray color and leaves the previous text in
        // place, since text stays -1.
        QianfanApi.fetchAuditStatus(-10, new ResponseCallback<AuthenticationStatusBean>() {
            @Override
            public void onSuccess(@NonNull AuthenticationStatusBean bean) {
                UserPrefs.saveAuthStatus(bean.getReanNameStatus());       // 实名认证状态
                // -2:未认证 -1:审核中 0:未通过 1:认证成功
                int text = -1;
                boolean visible = false;
                int color = R.color.authentication_reason_gray;
                // Only status 1 shows the confirm icon. For example, status 0 gives the not-passed
                // text in the f55742 color with no icon, and status -1 gives the in-review text in
                // gray.
                switch (bean.getReanNameStatus()) {
                    case -2:// 未认证
                        text = R.string.authentication_at_once;
                        color = R.color.authentication_text_black;
                        break;
                    case -1:
                        text = R.string.authentication_ing;
                        break;
                    case 1:
                        text = R.string.authentication_success;
                        visible = true;
                        color = R.color.authentication_text_black;
                        break;
                    case 0:
                        text = R.string.authentication_not_pass;
                        color = R.color.authentication_text_f55742;
                        break;
                }
                authenticationIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (text != -1) {
                    authenticationStatusView.setText(text);
                }
                authenticationStatusView.setTextColor(ContextCompat.getColor(getContext(), color));
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
            }
        });
    }
}
