/*
 * Shows this month's bill and toggles between two fragments in one container. The whole-month
 * fragment is shown by default. The right toolbar text switches to the paged fragment and back,
 * changing its label between the two states. Fragments are found by tag on create and added only
 * when missing, so a recreated activity reuses the ones it already has.
 */
package com.sohu.qianfan.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.ui.fragment.MoneyAllDetailsFragment;
import com.sohu.qianfan.ui.fragment.MoneyPageDetailsFragment;

import androidx.core.content.ContextCompat;

public class MoneyDetailsActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, MoneyDetailsActivity.class));
        context.startActivity(intent);
    }

    /**
     * Not saved across recreation, so a recreated activity starts collapsed and onCreate shows the
     * whole-month fragment again.
     */
    public boolean expanded = false;

    public MoneyPageDetailsFragment pageDetailsFragment;
    public MoneyAllDetailsFragment allDetailsFragment;

    public TextView filterButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();

        // Looking up existing fragments by tag before showDefaultFragment stops switchFragment
        // from adding a second copy to the container.
        pageDetailsFragment = (MoneyPageDetailsFragment) getSupportFragmentManager().findFragmentByTag(MoneyPageDetailsFragment.TAG);
        allDetailsFragment = (MoneyAllDetailsFragment) getSupportFragmentManager().findFragmentByTag(MoneyAllDetailsFragment.TAG);
        showDefaultFragment();
    }

    @Override
    public void initRightTitle(TextView textView) {
        // Keeps the view so onClick can change its label between the two states.
        if (textView != null) {
            filterButton = textView;
            textView.setText("筛选");
            textView.setTextSize(15f);
            textView.setTextColor(ContextCompat.getColor(this, R.color.common_666666));
            textView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right_toolbar) {
            if (expanded) {
                expanded = false;
                filterButton.setText("筛选");
                switchFragment(false);
                // The title is reset only when collapsing; expanding leaves it as it is.
                setTitle(R.string.this_month_bill);
            } else {
                expanded = true;
                filterButton.setText("收起");
                switchFragment(true);
            }
        }
    }

    public final void showDefaultFragment() {
        switchFragment(false);
    }

    /**
     * Adds the target fragment on first use and shows it otherwise, then hides the other one if it
     * exists, all in one committed transaction.
     */
    public final void switchFragment(boolean expand) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (expand) {
            if (pageDetailsFragment == null) {
                pageDetailsFragment = new MoneyPageDetailsFragment();
                transaction.add(R.id.container, pageDetailsFragment, MoneyPageDetailsFragment.TAG);
            } else {
                transaction.show(pageDetailsFragment);
            }
            // Runs on every expand, so the paged view always reopens at page 0.
            pageDetailsFragment.setCurrentPage(0);
            if (allDetailsFragment != null)
                transaction.hide(allDetailsFragment);
            transaction.commit();
        } else {
            if (allDetailsFragment == null) {
                allDetailsFragment = new MoneyAllDetailsFragment();
                transaction.add(R.id.container, allDetailsFragment, MoneyAllDetailsFragment.TAG);
            } else {
                transaction.show(allDetailsFragment);
            }
            if (pageDetailsFragment != null)
                transaction.hide(pageDetailsFragment);
            transaction.commit();
        }
    }

    public final void initContentView() {
        setContentViewWithTitle(R.layout.activity_money_details, getString(R.string.this_month_bill));
    }
}
