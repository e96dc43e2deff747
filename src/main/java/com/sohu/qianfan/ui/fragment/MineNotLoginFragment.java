/*
 * Shows the profile page for a user who is not logged in. Each onCreateView inflates a fresh
 * layout and wires the head image, login text and five rows to one click handler. The head, login,
 * focus, hb, bag and info entries all open the passport login screen. Settings opens the settings
 * screen, and sign-in opens the sign-in dialog. The host activity recorded at attach time is the
 * context for all three.
 */
package com.sohu.qianfan.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.setting.SettingActivity;
import com.sohu.qianfan.ui.dialog.SignInDialog2;

import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

public class MineNotLoginFragment extends Fragment implements View.OnClickListener {

  public Activity activity;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Unlike the mall fragments, the view is not cached and is rebuilt on every call.
    View itemView = inflater.inflate(R.layout.fragment_notlogin_mine, null, false);
    initViews(itemView);
    return itemView;
  }

  @SuppressWarnings("deprecation")
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Below API M only this overload records the host; from M on, the Context overload does.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      this.activity = activity;
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast requires the host context to be an Activity.
    this.activity = (Activity) context;
  }

  public final void initViews(View rootView) {
    View tvLogin = rootView.findViewById(R.id.tv_minenot_login);
    View rlFocus = rootView.findViewById(R.id.rl_minenot_foucs);
    View rlHb = rootView.findViewById(R.id.rl_minenot_hb);
    View rlBag = rootView.findViewById(R.id.rl_minenot_bag);
    View rlInfo = rootView.findViewById(R.id.rl_minenot_info);
    View rlSetting = rootView.findViewById(R.id.rl_minenot_setting);
    View ivHead = rootView.findViewById(R.id.iv_mine_head);
    ivHead.setOnClickListener(this);
    tvLogin.setOnClickListener(this);
    rlFocus.setOnClickListener(this);
    rlHb.setOnClickListener(this);
    rlBag.setOnClickListener(this);
    rlInfo.setOnClickListener(this);
    rlSetting.setOnClickListener(this);
    View tvSignIn = rootView.findViewById(R.id.tv_sign_in);
    tvSignIn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_mine_head:
      case R.id.tv_minenot_login:
      case R.id.rl_minenot_foucs:
      case R.id.rl_minenot_hb:
      case R.id.rl_minenot_bag:
      case R.id.rl_minenot_info:
        // Every entry that needs an account opens the login screen, with null as the second
        // argument.
        PassportLoginActivity.launch(activity, null);
        break;
      case R.id.rl_minenot_setting:
        SettingActivity.start(activity);
        break;
      case R.id.tv_sign_in:
        SignInDialog2.show(activity);
        break;
    }
  }
}
