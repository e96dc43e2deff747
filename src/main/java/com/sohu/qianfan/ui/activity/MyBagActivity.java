/*
 * Shows a titled screen with three tabbed pages, driven by a ViewPager and a sliding tab strip.
 * Callers launch it through start and pass a page index as an intent extra. onCreate sets the
 * layout, then the title bar, then the pager. Setting up the pager reads that index to choose
 * which page opens first.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.utils.StatusBarUtils;
import com.sohu.qianfan.view.PagerSlidingTabStrip;
import com.sohu.qianfan.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.ranking.BackPackPagerAdapter;

public class MyBagActivity extends BaseActivity {

    /**
     * Intent extra key shared by start and initViewPager; its value is the zero-based index of the
     * page to open.
     */
    private static final String EXTRA_FLAG = "flag";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybag);
        initTitleBar();
        initViewPager();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftText("我的背包");
        titleBar.setLeftViewOnClickListener(new BackClickListener(this));
        StatusBarUtils.init(this);
    }


    /**
     * Starting page read from the launch intent; it defaults to 0 when the extra is absent.
     */
    private int currentPage;

    public void initViewPager() {
        PagerSlidingTabStrip psTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_mybag_tab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_mybag);
        List<String> titles = new ArrayList<>();
        titles.add("我的VIP");
        titles.add("我的座驾");
        titles.add("我的守护");
        viewPager.setAdapter(new BackPackPagerAdapter(getSupportFragmentManager(), titles));
        currentPage = getIntent().getIntExtra(EXTRA_FLAG, 0);
        // Index 0 is already the pager's first page, so only a nonzero value needs a jump; for
        // example, flag 2 opens the third title in the list.
        if (currentPage != 0) {
            viewPager.setCurrentItem(currentPage);
        }
        // Bound last, after the adapter and the starting page are in place, so the strip reads a
        // fully set-up pager.
        psTabStrip.setViewPager(viewPager);
    }

    /**
     * The flag is the page index that initViewPager reads back from the intent.
     */
    public static void start(Context context, int flag) {
        Intent intent = new Intent(context, MyBagActivity.class);
        intent.putExtra(EXTRA_FLAG, flag);
        context.startActivity(intent);
    }
}
