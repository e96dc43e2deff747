/*
 * Shows the logged-in user's profile screen: avatar, nickname, level image, level progress, counts
 * and the car, VIP and guard badges, with each row opening a related screen. Each view creation,
 * and each time the fragment is shown again, runs initData. initData first paints the values held
 * in UserInfoStore and then requests fresh data; MineInfoCallback stores the reply and repaints
 * through showUserInfo. As a PrefListener on "USERINFO_PREF", it also updates single widgets when
 * one stored key changes elsewhere, and resets them on a clear-all event. Results returned from
 * the edit screens update both the widgets and the store.
 */
package anchor.apply;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.SwitchConfig;
import com.sohu.qianfan.bean.UserInfoBean;
import com.sohu.qianfan.modules.storage.PrefListener;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.ui.activity.BackPackActivity;
import com.sohu.qianfan.ui.activity.BeanSumActivity;
import com.sohu.qianfan.ui.activity.MyCashActivity;
import com.sohu.qianfan.ui.activity.MyFoucsActivity;
import com.sohu.qianfan.ui.activity.MyInfoActivity;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.setting.SettingActivity;
import com.sohu.qianfan.ui.activity.UpdateNameActivity;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.DateUtils;
import com.sohu.qianfan.utils.ImageLoaderHelper;
import com.sohu.qianfan.utils.UserInfoStore;

import com.facebook.drawee.interfaces.DraweeController;
import app.dialog.SignInDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import ui.DrawableCache;
import stats.report.StatParams;
import stats.report.StatReporter;
import app.util2.AppUtils;

public class MineFragment extends Fragment implements View.OnClickListener, PrefListener {

    /**
     * Every startActivityForResult here uses this one code; onActivityResult tells the results
     * apart by resultCode only.
     */
    public static final int REQUEST_CODE = 12;
    /**
     * A level equal to either value is shown through levelGif rather than levelIcon, both in
     * showUserInfo and in onPrefChanged.
     */
    private static final int SPECIAL_LEVEL_ONE = 41;
    private static final int SPECIAL_LEVEL_TWO = 42;

    private TextView nicknameText;
    private SvgImageView headImage;
    private TextView focusNumText;
    private TextView hbNumText;
    private TextView fbNumText;
    private TextView fbProgressText;

    private SeekBar levelSeekBar;

    private ImageView levelIcon;
    private SimpleDraweeView levelGif;

    private ImageView carIcon;
    private ImageView guardIcon;
    private ImageView vipIcon;

    private ImageView anchorLevelIcon;

    /**
     * Created lazily by performSignIn and reused on later taps.
     */
    private SignInDialog signInTask;
    private DrawableCache levelDrawableProvider;

    /**
     * Package-private so MineInfoCallback can replace it; onClick reads its user and room ids for
     * the space entry.
     */
    UserInfoBean userInfo;
    /**
     * Set in onAttach; the cast throws ClassCastException if the host activity is not a
     * BaseActivity.
     */
    BaseActivity activity;

    TextView spaceText;
    private ImageView signInRemindIcon;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null, false);
        bindViews(view);
        // Registered on every view creation; the matching unregister is in onDestroyView().
        QianFanContext.getInstance().registerStorageListener("USERINFO_PREF", this);
        // Must follow bindViews, because showUserInfo writes into the widgets that bindViews looks
        // up.
        initData();
        return view;
    }

    private void initData() {
        // Initialised with the host activity before the instance is fetched, so activity must
        // already be set by onAttach.
        DrawableCache.init(activity);
        levelDrawableProvider = DrawableCache.getInstance();
        // Stored values are painted at once; the request started next repaints when it finishes.
        loadUserInfo();
        fetchUserInfo();
    }

    private void loadUserInfo() {
        userInfo = UserInfoStore.getUserInfo();
        showUserInfo(userInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same visibility rule is applied in onPrefChanged for "SIGNINDATE": shown only when
        // logged in and needSignIn() is false.
        signInRemindIcon.setVisibility(AppUtils.isLoggedIn() && !UserInfoStore.needSignIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible repaints and refetches; hiding does nothing.
        if (!hidden) {
            initData();
        }
    }

    private void fetchUserInfo() {
        // The callback holds this fragment and repaints it through showUserInfo in onFinish.
        ApiRequests.getUserCenter(new MineInfoCallback(this));
    }

    /**
     * Caches the widget references and routes every clickable area to this fragment's onClick.
     */
    private void bindViews(View view) {
        View focus = view.findViewById(R.id.rl_mine_foucs);
        View bag = view.findViewById(R.id.rl_mine_bag);
        View hb = view.findViewById(R.id.rl_mine_hb);
        View info = view.findViewById(R.id.rl_mine_info);
        View setting = view.findViewById(R.id.rl_mine_setting);
        View nickname = view.findViewById(R.id.ll_mine_nickname);
        anchorLevelIcon = ((ImageView) view.findViewById(R.id.iv_mine_anchor_level));

        headImage = ((SvgImageView) view.findViewById(R.id.iv_mine_head));
        nicknameText = ((TextView) view.findViewById(R.id.iv_mine_nickname));

        fbProgressText = ((TextView) view.findViewById(R.id.tv_mine_fb_progress));
        focusNumText = ((TextView) view.findViewById(R.id.tv_mine_foucs_num));
        hbNumText = ((TextView) view.findViewById(R.id.tv_mine_hb_num));
        fbNumText = ((TextView) view.findViewById(R.id.tv_mine_fb_num));

        levelSeekBar = ((SeekBar) view.findViewById(R.id.sb_mine_level));

        carIcon = ((ImageView) view.findViewById(R.id.iv_mine_fb_car));
        guardIcon = ((ImageView) view.findViewById(R.id.iv_mine_fb_show));
        vipIcon = ((ImageView) view.findViewById(R.id.iv_mine_fb_vip));

        levelIcon = ((ImageView) view.findViewById(R.id.iv_mine_level));
        levelGif = (SimpleDraweeView) view.findViewById(R.id.gif_mine_level);

        spaceText = (TextView) view.findViewById(R.id.tv_space);

        signInRemindIcon = (ImageView) view.findViewById(R.id.iv_sign_in_remind);

        headImage.setOnClickListener(this);
        focus.setOnClickListener(this);
        bag.setOnClickListener(this);
        hb.setOnClickListener(this);
        info.setOnClickListener(this);
        setting.setOnClickListener(this);
        nickname.setOnClickListener(this);
        spaceText.setOnClickListener(this);
        // The two switch flags are read only here, at view creation; a later flag change takes
        // effect on the next onCreateView.
        view.findViewById(R.id.rl_mine_fb).setVisibility(SwitchConfig.fanbaoDiscoverSwitch ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_mine_cash).setVisibility(SwitchConfig.cashDiscoverSwitch ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_mine_fb).setOnClickListener(this);
        view.findViewById(R.id.tv_sign_in).setOnClickListener(this);
        view.findViewById(R.id.rl_mine_cash).setOnClickListener(this);
    }

    /**
     * Package-private so MineInfoCallback can call it; paints every widget from one bean.
     */
    void showUserInfo(UserInfoBean userInfo) {
        ImageLoaderHelper.getInstance().displayImage2(userInfo.getAvatar(), headImage);

        // 41、42级用动图显示等级，其余用静态图标
        if (userInfo.getLevel() == SPECIAL_LEVEL_ONE || userInfo.getLevel() == SPECIAL_LEVEL_TWO) {
            levelGif.setVisibility(View.VISIBLE);
            loadLevelGif(AppUtils.getLevelGifUri(userInfo.getLevel(), activity));
            levelIcon.setVisibility(View.GONE);
        } else {
            levelIcon.setImageDrawable(levelDrawableProvider.getLevelIcon(userInfo.getLevel()));
            levelGif.setVisibility(View.GONE);
            levelIcon.setVisibility(View.VISIBLE);
        }

        nicknameText.setText(userInfo.getNickname());

        // The formatted string is parsed with Html.fromHtml, so any markup in the resource text is
        // rendered as styling.
        fbProgressText.setText(Html.fromHtml(String.format(
                activity.getResources().getString(R.string.mine_fb_progess),
                userInfo.getUserLvCount(), userInfo.getUserLvTotal())));

        // Count is scaled to hundredths of the total, e.g. count 30 and total 120 give 30*100/120
        // = 25.
        levelSeekBar.setProgress(((int) (userInfo.getUserLvCount() * 100 / userInfo.getUserLvTotal())));
        // Appending "" passes text; setText(int) would instead look the number up as a string
        // resource id.
        focusNumText.setText(userInfo.getFocusCount() + "");
        hbNumText.setText(userInfo.getCoin() + "");
        fbNumText.setText(userInfo.getBean() + "");

        anchorLevelIcon.setImageDrawable(levelDrawableProvider.getHostLevelIcon(userInfo.getAnchorLv()));

        // For this badge and the two below, any value other than 0 or 1 leaves the previous image
        // in place.
        if (userInfo.getHasCar() == 0) {
            carIcon.setImageResource(R.drawable.ic_mine_user_car_off);
        } else if (userInfo.getHasCar() == 1) {
            carIcon.setImageResource(R.drawable.ic_mine_user_car);
        }

        if (userInfo.getIsVip() == 0) {
            vipIcon.setImageResource(R.drawable.ic_mine_user_vip_off);
        } else if (userInfo.getIsVip() == 1) {
            vipIcon.setImageResource(R.drawable.ic_vip);
        }

        if (userInfo.getIsGuard() == 0) {
            guardIcon.setImageResource(R.drawable.ic_mine_user_shou_off);
        } else if (userInfo.getIsGuard() == 1) {
            guardIcon.setImageResource(R.drawable.ic_guard_sign);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_space:
                // Reads userInfo, which loadUserInfo or MineInfoCallback must already have
                // assigned.
                SpaceActivity.start(activity, userInfo.getUserId(), userInfo.roomId);
                break;
            case R.id.tv_sign_in:
                // Today's date is stored before the sign-in dialog is opened.
                UserInfoStore.setSignInDate(DateUtils.formatTodayCompact());
                signIn();
                break;
            case R.id.iv_mine_head:
            case R.id.rl_mine_info:
                intent = new Intent(activity, MyInfoActivity.class);
                // Any result code that the opened screen returns is handled in onActivityResult.
                startActivityForResult(intent, REQUEST_CODE);
                StatReporter.reportEvent("ucenter|edit", StatParams.getInstance());
                break;
            case R.id.ll_mine_nickname:
                intent = new Intent(activity, UpdateNameActivity.class);
                intent.putExtra("oldName", nicknameText.getText().toString());
                // The nickname currently shown is sent as the old name, together with update type
                // 1.
                intent.putExtra("updateType", 1);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_mine_foucs:
                StatReporter.reportEvent("ucenter|myFan", StatParams.getInstance());
                MyFoucsActivity.start(activity);
                break;
            case R.id.rl_mine_hb:
                // Same call as openRecharge, with the "home|pay" tag and a 0L value.
                RechargeActivity.openRecharge(this.activity, "home|pay", 0L);

                StatReporter.reportEvent("ucenter|myCoin", StatParams.getInstance());
                break;
            case R.id.rl_mine_fb:
                intent = new Intent(activity, BeanSumActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_mine_bag:
                StatReporter.reportEvent("ucenter|myBag", StatParams.getInstance());

                BackPackActivity.openAtPosition(activity, 0);

                break;
            case R.id.rl_mine_cash:
                MyCashActivity.start(activity);
                break;
            case R.id.rl_mine_setting:
                if (userInfo == null) {
                    userInfo = new UserInfoBean();
                }

                StatReporter.reportEvent("ucenter|config", StatParams.getInstance());

                SettingActivity.start(activity);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2 carries a new nickname, 3 a new avatar string, and 4 an amount moved from bean to
        // coin; other codes are ignored.
        switch (resultCode) {
            case 2:
                String name = data.getStringExtra("result");
                // Concatenation always yields a non-null String; a missing extra becomes the text
                // "null".
                name = "" + name;
                nicknameText.setText(name);
                UserInfoStore.setNickname(name);
                break;
            case 3:
                String newHead = data.getStringExtra("result");
                ImageLoaderHelper.getInstance().displayImage2(newHead, headImage);
                UserInfoStore.setAvatar(newHead);
                break;
            case 4:
                int money = data.getIntExtra("result", 0);

                // Example: stored bean 500, coin 100 and money 200 give bean 300 and coin 300.
                int newBeanSum = UserInfoStore.getBean() - money;
                long newCoinSum = UserInfoStore.getCoin() + money;

                fbNumText.setText(String.valueOf(newBeanSum));
                hbNumText.setText(String.valueOf(newCoinSum));

                UserInfoStore.setBean(newBeanSum);
                UserInfoStore.setCoin(newCoinSum);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so every view lifetime has exactly one
        // registration.
        QianFanContext.getInstance().unregisterStorageListener(this);
    }

    private void loadLevelGif(Uri levelGifUri) {
        // Skipped when the view is gone or no URI could be derived for the level.
        if (levelGif == null || levelGifUri == null) {
            return;
        }

        // The Fresco controller starts the animation by itself once the image has loaded.
        PipelineDraweeControllerBuilder request = Fresco.newDraweeControllerBuilder().setUri(levelGifUri).setAutoPlayAnimations(true);
        DraweeController controller = request.build();

        levelGif.setController(controller);
    }

    private void signIn() {
        performSignIn(activity);
    }

    /**
     * Opens recharge the same way as the rl_mine_hb tap, but from an activity the caller supplies.
     */
    public void openRecharge(Activity activity) {
        RechargeActivity.openRecharge(activity, "home|pay", 0L);
    }

    public void performSignIn(BaseActivity activity) {
        // The dialog is tied to the first activity passed in; later calls reuse it and only
        // refresh it.
        if (signInTask == null) {
            signInTask = new SignInDialog(activity);
        }

        signInTask.refresh();
    }

    @Override
    public void onPrefChanged(SharedPreferences prefs, String key) {
        if (key.equals("SIGNINDATE")) {
            signInRemindIcon.setVisibility(AppUtils.isLoggedIn() && !UserInfoStore.needSignIn() ? View.VISIBLE : View.GONE);
        } else if (TextUtils.equals(key, "KEY_SHARED_PREFERENCE_CLEAR_ALL_VALUES")) {
            resetUserInfo();
        } else if (key.equals("FOCUSCOUNT")) {
            focusNumText.setText(prefs.getInt(key, 0) + "");
        } else if (key.equals("COIN")) {
            hbNumText.setText(prefs.getLong(key, 0) + "");
        } else if (key.equals("LVCOUNT")) {
            // LVTOTAL is read together with the changed LVCOUNT to rebuild the progress text.
            fbProgressText.setText(Html.fromHtml(String.format(getString(R.string.mine_fb_progess),
                    prefs.getLong(key, 0), prefs.getLong("LVTOTAL", 0))));
        } else if (key.equals("HASCAR")) {
            if (prefs.getInt("HASCAR", 0) == 0) {
                carIcon.setImageResource(R.drawable.ic_mine_user_car_off);
            } else if (prefs.getInt("HASCAR", 0) == 1) {
                carIcon.setImageResource(R.drawable.ic_mine_user_car);
            }
        } else if (key.equals("ISGUARD")) {
            if (prefs.getInt("ISGUARD", 0) == 0) {
                guardIcon.setImageResource(R.drawable.ic_mine_user_shou_off);
            } else if (prefs.getInt("ISGUARD", 0) == 1) {
                guardIcon.setImageResource(R.drawable.ic_guard_sign);
            }
        } else if (key.equals("ISVIP")) {
            if (prefs.getInt("ISVIP", 0) == 0) {
                vipIcon.setImageResource(R.drawable.ic_mine_user_vip_off);
            } else if (prefs.getInt("ISVIP", 0) == 1) {
                vipIcon.setImageResource(R.drawable.ic_vip);
            }
        } else if (key.equals("LEVEL")) {
            // A missing LEVEL key reads as 1, which gives the static level-1 icon.
            if ((prefs.getInt(key, 1) == SPECIAL_LEVEL_ONE) || (prefs.getInt(key, 1) == SPECIAL_LEVEL_TWO)) {
                loadLevelGif(AppUtils.getLevelGifUri(prefs.getInt(key, 1), activity));
                levelGif.setVisibility(View.VISIBLE);
                levelIcon.setVisibility(View.GONE);
            } else {
                levelIcon.setImageDrawable(levelDrawableProvider.getLevelIcon(prefs.getInt(key, 1)));
                levelGif.setVisibility(View.GONE);
                levelIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the widgets into the empty state: zero counts, zero progress, all badges off and the
     * static level-1 icon. Nickname, avatar, bean count and anchor level are left as they were.
     */
    private void resetUserInfo() {
        focusNumText.setText("0");
        hbNumText.setText("0");

        fbProgressText.setText(Html.fromHtml(String.format(
                getString(R.string.mine_fb_progess),
                0, 0)));

        carIcon.setImageResource(R.drawable.ic_mine_user_car_off);
        guardIcon.setImageResource(R.drawable.ic_mine_user_shou_off);
        vipIcon.setImageResource(R.drawable.ic_mine_user_vip_off);

        levelIcon.setImageDrawable(levelDrawableProvider.getLevelIcon(1));
        levelGif.setVisibility(View.GONE);
        levelIcon.setVisibility(View.VISIBLE);
    }
}
