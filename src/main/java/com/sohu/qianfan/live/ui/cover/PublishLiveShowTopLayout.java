/*
 * Extends the top layout used while publishing. After the base gift animation cover is set up, it
 * inflates and attaches a publish-settings cover and finds a fast-answer view that is hidden in
 * landscape. addFavorLayout detaches and drops the settings cover, after which closeAllDialogs
 * does nothing.
 */
package com.sohu.qianfan.live.ui.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.base.BaseLiveShowTopLayout;
import com.sohu.qianfan.live.module.publishsetting.PhonePublishSettingCoverLayout;

public class PublishLiveShowTopLayout extends BaseLiveShowTopLayout {

    /**
     * Held only while the cover is attached; addFavorLayout sets it back to null.
     */
    PhonePublishSettingCoverLayout settingCoverLayout;
    private View fastAnswerView;

    public PublishLiveShowTopLayout(Context context) {
        this(context, null);
    }

    public PublishLiveShowTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishLiveShowTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void addGiftAnimCover() {
        super.addGiftAnimCover();
        addSettingCoverLayout();
        fastAnswerView = findViewById(R.id.fl_fast_answer_anchor);
    }

    @Override
    public void refreshForOrientation() {
        super.refreshForOrientation();
        // fastAnswerView is null until addGiftAnimCover runs, so an earlier refresh only updates
        // base state.
        if (fastAnswerView != null) {
            fastAnswerView.setVisibility(landscape ? View.GONE : View.VISIBLE);
        }
    }

    private void addSettingCoverLayout() {
        if (settingCoverLayout == null) {
            // Inflated without a parent, so layout attributes on the XML root are not applied, and
            // addView then gives the cover default layout params.
            settingCoverLayout = (PhonePublishSettingCoverLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_publish_setting_cover, null);
        }
        addView(settingCoverLayout);
    }

    public void addFavorLayout() {
        // Removing and nulling the cover lets a later addSettingCoverLayout inflate a new instance
        // instead of re-adding a detached one.
        if (settingCoverLayout != null) {
            removeView(settingCoverLayout);
            settingCoverLayout = null;
        }
    }

    public void closeAllDialogs() {
        // There is nothing to close before addGiftAnimCover has run or after addFavorLayout has
        // removed the cover.
        if (settingCoverLayout != null) {
            settingCoverLayout.closeAllDialogs();
        }
    }

}
