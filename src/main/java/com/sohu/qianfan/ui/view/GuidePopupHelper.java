/*
 * Shows one-time guide popups for share, gift and show beside an anchor view. Each show method
 * checks its AppPreferences flag, shows the popup, schedules a dismissal after three seconds and
 * then clears the flag so that guide is not shown again. The dismissal runs through
 * GuideDismissTask on a Timer thread, then GuideDismissRunnable on the UI thread. Only the most
 * recent popup is kept, so dismissGuide can close only that one.
 */
package com.sohu.qianfan.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.AppPreferences;
import app.util2.DensityUtil;

import java.util.Timer;

public class GuidePopupHelper {
    private Activity activity;
    private GuidePopupWindow popupWindow;
    private View anchorView;

    public GuidePopupHelper(Activity context, View anchorView) {
        this.activity = context;
        this.anchorView = anchorView;
    }

    public void showShareGuide() {
        if (AppPreferences.isGuideShare()) {
            popupWindow = new GuidePopupWindow(activity, R.layout.popupwindow_guide_share);
            popupWindow.showAnchoredTo(anchorView);
            popupWindow.scheduleAutoDismiss();
            // Cleared even when anchorView is null and nothing was shown.
            AppPreferences.clearGuideShare();
        }
    }

    public void showGiftGuide() {
        if (AppPreferences.isGuideGift()) {
            popupWindow = new GuidePopupWindow(activity, R.layout.popupwindow_guide_gift);
            popupWindow.showAnchoredTo(anchorView);
            popupWindow.scheduleAutoDismiss();
            AppPreferences.clearGuideGift();
        }
    }

    public void showShowGuide() {
        if (AppPreferences.isGuideShow()) {
            popupWindow = new GuidePopupWindow(activity, R.layout.popupwindow_guide_show);
            popupWindow.showAnchoredTo(anchorView);
            popupWindow.scheduleAutoDismiss();
            AppPreferences.clearGuideShow();
        }
    }

    public void dismissGuide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    class GuidePopupWindow extends PopupWindow {
        /**
         * Read by GuideDismissTask to reach the UI thread.
         */
        Activity activity;

        private GuidePopupWindow(Activity activity, @LayoutRes int view) {
            this.activity = activity;
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's root size params are not used;
            // configurePopup sets wrap-content instead.
            View contentView = inflater.inflate(view, null);
            setContentView(contentView);
            configurePopup();
        }

        private void scheduleAutoDismiss() {
            // A new Timer for each popup; its task fires once after 3000 ms.
            new Timer().schedule(new GuideDismissTask(this), 3000);
        }

        private void configurePopup() {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setAnimationStyle(R.style.GuidePopupAnimation);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            // A fully transparent background, together with the focusable and outside-touchable
            // settings, lets a touch outside close the popup.
            setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#00000000")));
        }

        private void showAnchoredTo(View view) {
            if (view != null) {
                int[] locations = new int[2];
                view.getLocationInWindow(locations);
                View parent = (View) view.getParent();
                // Example: with the anchor at x 300, y 800 in a 100 px tall parent, and dip2px
                // giving 56 px for 28dp, the popup shifts 56 px left and 50 px up and shows at
                // (244, 750).
                int width = DensityUtil.dip2px(activity, 26 + 2);
                int height = parent.getHeight() / 2;
                showAtLocation(view, Gravity.START|Gravity.TOP, locations[0] - width, locations[1] - height);
            }
        }

    }
}
