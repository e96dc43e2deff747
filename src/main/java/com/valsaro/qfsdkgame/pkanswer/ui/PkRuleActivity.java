package com.valsaro.qfsdkgame.pkanswer.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import ly.R;

/**
 * The PK answer game's rules, opened from the game screen; back closes it.
 */
public class PkRuleActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qfsdk_pk_activity_rule);
        findViewById(R.id.tv_pk_rule_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pk_rule_back) {
            finish();
        }
    }
}
