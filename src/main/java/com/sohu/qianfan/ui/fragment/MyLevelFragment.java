/*
 * Shows the stored user's level and upgrade progress, either as an anchor or as an ordinary user.
 * The mode comes from a boolean argument that the two factory methods set. onCreate reads that
 * argument and loads the user info once from UserPrefs. onCreateView inflates only the first time
 * and then returns the cached rootView. If anchor mode is asked for but getIsAnchor() is not 1, a
 * separate layout is shown and nothing is bound. Otherwise initViews binds the views, starts the
 * Fresco background, adds the perk rows built by createLevelItem, and finally calls
 * updateLevelInfo to fill in the numbers.
 */
package com.sohu.qianfan.ui.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.bean.UserInfoBean;

import app.util.UserPrefs;

import ui.DrawableCache;

public class MyLevelFragment extends Fragment {
    public static final String ARG_IS_SHOW_ANCHOR = "isShowAnchor";

    public boolean isAnchor;
    public View rootView;
    public LinearLayout privilegesLayout;
    public LinearLayout upgradeLeftLayout;
    public LinearLayout upgradeRightLayout;
    public ProgressBar levelProgress;
    public TextView levelText;
    public TextView levelDiff;
    public TextView levelDiffTips;
    public SimpleDraweeView levelBg;
    public SimpleDraweeView levelGif;
    public UserInfoBean userInfo;

    public static MyLevelFragment newAnchorInstance() {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SHOW_ANCHOR, true);
        MyLevelFragment myLevelFragment = new MyLevelFragment();
        myLevelFragment.setArguments(args);
        return myLevelFragment;
    }

    public static MyLevelFragment newUserInstance() {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SHOW_ANCHOR, false);
        MyLevelFragment myLevelFragment = new MyLevelFragment();
        myLevelFragment.setArguments(args);
        return myLevelFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which the factory methods ensure; a missing key
        // reads as false, meaning user mode.
        isAnchor = getArguments().getBoolean(ARG_IS_SHOW_ANCHOR);
        userInfo = UserPrefs.loadUserInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the view means initViews runs only once, so the perk items are not added again
        // when the view is recreated.
        if (rootView != null) {
            return rootView;
        }
        if (isAnchor && userInfo.getIsAnchor() != 1) {
            rootView = inflater.inflate(R.layout.fragment_my_level_not_anchor, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_my_level, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Builds one perk row: centred 14sp text with an icon on its left, padded by px_8.
     */
    public final TextView createLevelItem(int tipRes, int drawable) {
        TextView item = new TextView(getContext());
        item.setGravity(Gravity.CENTER);
        item.setTextSize(14);
        item.setTextColor(getResources().getColor(R.color.white_bg_text1));
        // 文字
        item.setText(tipRes);
        Drawable drawCar = getResources().getDrawable(drawable);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its minimum size.
        drawCar.setBounds(0, 0, drawCar.getMinimumWidth(), drawCar.getMinimumHeight());
        item.setCompoundDrawables(drawCar, null, null, null);
        item.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.px_8));
        // A height of 0 with weight 1 lets the items in a vertical LinearLayout share its height
        // equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        //排列权重相同
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        item.setLayoutParams(lp);


        return item;
    }

    public final void initViews() {
        privilegesLayout = (LinearLayout) rootView.findViewById(R.id.ll_privileges);
        upgradeLeftLayout = (LinearLayout) rootView.findViewById(R.id.ll_upgrade_left);
        upgradeRightLayout = (LinearLayout) rootView.findViewById(R.id.ll_upgrade_right);
        levelProgress = (ProgressBar) rootView.findViewById(R.id.pb_mine_level);
        levelDiffTips = (TextView) rootView.findViewById(R.id.level_diff_tips);
        levelDiff = (TextView) rootView.findViewById(R.id.level_diff);
        levelText = (TextView) rootView.findViewById(R.id.tv_level);
        levelGif = (SimpleDraweeView) rootView.findViewById(R.id.gif_mine_level);
        levelBg = (SimpleDraweeView) rootView.findViewById(R.id.mine_level_bg);

        // The drawable is looked up by name; getIdentifier returns 0 if no drawable has that name.
        int resId = getResources().getIdentifier("level_bg", "drawable", getContext().getPackageName());

        //图片uri
        Uri uri = Uri.parse("res://" + getContext().getPackageName() + "/" + resId);
        //设置uri
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        levelBg.setController(controller);

        // Anchors get two items in the left column only; users get three in each column.
        if (isAnchor) {
            upgradeLeftLayout.addView(createLevelItem(R.string.level_get_gift, R.drawable.grade_gift));
            upgradeLeftLayout.addView(createLevelItem(R.string.level_get_guardian, R.drawable.grade_guard));
        } else {
            upgradeLeftLayout.addView(createLevelItem(R.string.level_send_gift, R.drawable.grade_gift));
            upgradeLeftLayout.addView(createLevelItem(R.string.level_enlightened_guardian, R.drawable.grade_guard));
            upgradeLeftLayout.addView(createLevelItem(R.string.level_dig_treasure_game, R.drawable.grade_something));

            upgradeRightLayout.addView(createLevelItem(R.string.level_entertainment_on_demand, R.drawable.grade_on_demand));
            upgradeRightLayout.addView(createLevelItem(R.string.level_buy_vip, R.drawable.grade_vip));
            upgradeRightLayout.addView(createLevelItem(R.string.level_bug_car, R.drawable.grade_car));
        }

        if (isAnchor) {
            privilegesLayout.setVisibility(View.GONE);
        }

        updateLevelInfo();
    }

    public final void updateLevelInfo() {
        long levelCount;
        long levelTotal;
        int level;
        if (isAnchor) {
            levelCount = userInfo.getAnchorLvCount();
            levelTotal = userInfo.getAnchorLvTotal();
            level = userInfo.getAnchorLv();
        } else {
            levelCount = userInfo.getUserLvCount();
            levelTotal = userInfo.getUserLvTotal();
            level = userInfo.getLevel();
        }

        // A negative level leaves the level text and icon as the layout defines them.
        if (level >= 0) {
            if(isAnchor) {
                // 主播直接更新
                levelText.setText(level + "");
                levelGif.setImageDrawable(DrawableCache.getInstance().getHostLevelIcon(level));

            }else{
                // Users see one less than their stored level, while the icon is looked up with the
                // stored value; for example, level 5 shows "4".
                levelText.setText((level - 1) + "");
                levelGif.setImageDrawable(DrawableCache.getInstance().getLevelIcon(level));

            }

        }
        // Skipping a total of 0 or less avoids dividing by zero below.
        if (levelTotal > 0) {
            long leveDiff = levelTotal - levelCount;
            if (leveDiff >= 0) {
                // Shows the points still needed; for example, a total of 1000 and a count of 750
                // shows 250.
                levelDiff.setText(leveDiff > 0 ? leveDiff + "" : 0 + "");
            } else {
                // A count above the total blanks the number and shows the highest-level tip
                // instead.
                levelDiff.setText("");
                levelDiffTips.setText(R.string.level_upgrade_tips_already_highest_level);
            }
            // Computed in long before the cast; a count of 750 and a total of 1000 give
            // (750*100)/1000 = 75.
            int levelProgressText = (int) ((levelCount * 100) / levelTotal);
            levelProgress.setProgress(levelProgressText);
        }
    }
}
