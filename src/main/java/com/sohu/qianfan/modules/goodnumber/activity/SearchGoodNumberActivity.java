package com.sohu.qianfan.modules.goodnumber.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.modules.goodnumber.fragment.SearchGoodNumberContentFragment;
import com.sohu.qianfan.modules.goodnumber.fragment.SearchGoodNumberHeaderFragment;

/**
 * The good-number search screen of the mall: the search bar on top, the results below. The bar
 * hands each query to the results over EventBus; the arguments the mall was opened with (USERID,
 * NICKNAME: whom a number is bought for) go on to the results.
 */
public class SearchGoodNumberActivity extends BaseActivity {

    public static void start(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SearchGoodNumberActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout header = new FrameLayout(this);
        header.setId(R.id.header);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (savedInstanceState != null) {
            // The fragment manager has put the two fragments back.
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(header.getId(), new SearchGoodNumberHeaderFragment(), SearchGoodNumberHeaderFragment.TAG)
                .add(content.getId(), SearchGoodNumberContentFragment.newInstance(getIntent().getExtras()), SearchGoodNumberContentFragment.TAG)
                .commitNow();
    }
}
