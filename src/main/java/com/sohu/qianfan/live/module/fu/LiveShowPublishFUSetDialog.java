/*
 * Bottom dialog with a tab strip over a ViewPager that holds a single tab: the inflated
 * layout_live_fu_pager under the fu_face title. It can be closed by back, by a touch outside, or
 * by a click on the root view. The panel gets a blurred background, and both tip views start
 * hidden. PropSelectListener is the callback type that the item layouts call with the chosen
 * prop's title.
 */
package com.sohu.qianfan.live.module.fu;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.RankingPagerAdapter;
import com.sohu.qianfan.base.BaseGravityDialog;
import app.live.controller.BlurBackground;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

/**
 * 直播间道具设置对话框
 */
public class LiveShowPublishFUSetDialog extends BaseGravityDialog {

    private RankingPagerAdapter adapter;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private SparseArray<View> views;
    private LinearLayout panel;
    private View firstTips;
    private View secondTips;

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_fu_set_dialog;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    public LiveShowPublishFUSetDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.fu_first_tab);
        pager = (ViewPager) findViewById(R.id.fu_first_pager);
        views = new SparseArray<>();
        // Views and titles share key 0 so that the single page matches its tab title.
        views.put(0, LayoutInflater.from(context).inflate(R.layout.layout_live_fu_pager, null));
        SparseArray<String> titles = new SparseArray<>();
        titles.put(0, context.getString(R.string.fu_face));

        adapter = new RankingPagerAdapter(views, titles);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabStrip.setViewPager(pager);
        panel = (LinearLayout) findViewById(R.id.ll_fu_panel);
        int size = context.getResources().getDimensionPixelOffset(R.dimen.px_545);
        // Fits the blurred background to the panel's px_545 height.
        BlurBackground.getInstance().applyBlur(panel, size, false);
        firstTips = findViewById(R.id.fu_first_tips);
        // INVISIBLE keeps the space for the tips in the layout, unlike GONE.
        firstTips.setVisibility(View.INVISIBLE);
        secondTips = findViewById(R.id.fu_second_tips);
        secondTips.setVisibility(View.INVISIBLE);
        // A click that reaches the root view closes the dialog.
        findViewById(R.id.rl_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Receives the selected prop's title. The gesture grid passes an empty string when "none" is
     * chosen.
     */
    interface PropSelectListener {
        void onPropSelected(String title);
    }
}
