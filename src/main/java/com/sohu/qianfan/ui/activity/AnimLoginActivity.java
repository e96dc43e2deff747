/*
 * Serves as an entry screen offering three choices: browse without signing in, register, or log
 * in. onCreate inflates the layout, runs the forbidden check, then binds all three text views to
 * the activity's single onClick handler, which starts the chosen screen. Back press runs the
 * default handling, then AppManager's exitApp.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sohu.qianfan.R;
import app.dialog.ForbiddenDialog;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.utils.AppManager;

public class AnimLoginActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_login);

        ForbiddenDialog.checkForbidden(this);
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.tv_look_animlogin).setOnClickListener(this);
        findViewById(R.id.tv_go_login).setOnClickListener(this);
        findViewById(R.id.tv_go_register).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Browsing opens the home page and finishes this screen, so going back from home does
            // not return here; register and login keep it on the stack underneath.
            case R.id.tv_look_animlogin:
                startActivity(new Intent(AnimLoginActivity.this, HomePageActivity.class));
                finish();
                break;
            case R.id.tv_go_register:
                startActivity(new Intent(AnimLoginActivity.this, RegisterOrMobileLoginActivity.class));
                break;
            case R.id.tv_go_login:
                startActivity(new Intent(AnimLoginActivity.this, LoginActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppManager.getInstance().exitApp();
    }
}
