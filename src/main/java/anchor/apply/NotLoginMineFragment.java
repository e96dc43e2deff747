/*
 * Builds the logged-out profile screen from its own layout and sends every tappable area to one
 * onClick. Each launch uses the activity captured in onAttach.
 */
package anchor.apply;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.setting.SettingActivity;

import app.dialog.SignInDialog;

/**
 * 未登录状态下的我的界面，点击签到弹出签到，点击设置进入设置，其他都跳到登录界面
 */
public class NotLoginMineFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach; the cast requires the host to be a BaseActivity.
     */
    private BaseActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No data is loaded here; the view only wires its click targets.
        View view = inflater.inflate(R.layout.fragment_notlogin_mine, null, false);
        bindViews(view);
        return view;
    }

    /**
     * The head image, the login text, the four account rows, settings and sign-in all share this
     * fragment as their listener.
     */
    private void bindViews(View view) {
        View focus = view.findViewById(R.id.rl_minenot_foucs);
        View bag = view.findViewById(R.id.rl_minenot_bag);
        View hb = view.findViewById(R.id.rl_minenot_hb);
        View info = view.findViewById(R.id.rl_minenot_info);
        View setting = view.findViewById(R.id.rl_minenot_setting);
        View login = view.findViewById(R.id.tv_minenot_login);

        View nameIcon = view.findViewById(R.id.iv_mine_head);

        nameIcon.setOnClickListener(this);
        login.setOnClickListener(this);
        focus.setOnClickListener(this);
        bag.setOnClickListener(this);
        hb.setOnClickListener(this);
        info.setOnClickListener(this);
        setting.setOnClickListener(this);
        view.findViewById(R.id.tv_sign_in).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign_in:
                // Unlike MineFragment, a new dialog is built on every tap and not kept.
                new SignInDialog(activity).refresh();
                break;
            case R.id.iv_mine_head:
                // Every entry that needs an account opens the same login page.
                PassportLoginActivity.launch(activity, null);
                break;
            // The only entry here besides sign-in that opens without going to login.
            case R.id.rl_minenot_setting:
                SettingActivity.start(activity);
                break;
            case R.id.tv_minenot_login:
                PassportLoginActivity.launch(activity, null);
                break;
            case R.id.rl_minenot_foucs:
                PassportLoginActivity.launch(activity, null);
                break;
            case R.id.rl_minenot_bag:
                PassportLoginActivity.launch(activity, null);
                break;
            case R.id.rl_minenot_hb:
                PassportLoginActivity.launch(activity, null);
                break;
            case R.id.rl_minenot_info:
                PassportLoginActivity.launch(activity, null);
                break;
        }
    }
}
