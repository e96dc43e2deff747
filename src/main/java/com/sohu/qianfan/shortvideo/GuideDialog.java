/*
 * Shows a full-screen, two-step guide overlay at most once. show reads a stored flag; when the
 * flag is unset, it opens the dialog and sets the flag, so later calls return null without showing
 * anything. The first tap on the guide layout, or any dismiss call, hides the first panel and
 * reveals the scroll image. Only the next tap or dismiss closes the dialog.
 */
package com.sohu.qianfan.shortvideo;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;

import app.prefs.PrefsStore;
import app.runtime.DeviceInfo;

public class GuideDialog extends CustomGravityDialog implements View.OnClickListener {

    public static final String PREF_FILE = "FILE_GUIDE";
    public static final String PREF_KEY_CLICK = "KEY_CLICK";

    private LinearLayout zanLayout;
    private ImageView zanImage, scrollImage;

    public static Dialog show(Context context) {
        boolean clicked = PrefsStore.get(PREF_FILE, PREF_KEY_CLICK, false);
        if (clicked) {
            return null;
        }
        Dialog dialog = new GuideDialog(context);
        dialog.show();
        // The flag is written right after show, not on a click, so the guide counts as seen even
        // if the app is closed while it is still open.
        PrefsStore.put(PREF_FILE, PREF_KEY_CLICK, true);
        return dialog;
    }

    public GuideDialog(Context context) {
        super(context);
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }

    @Override
    public void onContentReady(View v) {
        super.onContentReady(v);
        zanLayout = v.findViewById(R.id.ll_guide_zanlayout);
        zanImage = v.findViewById(R.id.iv_guide_zan);
        scrollImage = v.findViewById(R.id.iv_guide_scroll);

        ViewGroup.LayoutParams params = zanImage.getLayoutParams();
        // The image is sized to a third of the screen width. For example, a screen 1080 px wide
        // gives an image 360 px wide.
        params.width = DeviceInfo.getInstance().getScreenWidth() / 3;
        zanImage.setLayoutParams(params);

        View layoutView = v.findViewById(R.id.layout_guide);
        layoutView.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // onClick never reads its argument, so passing null is harmless. This sends every dismiss,
        // including back-key dismissal, through the two-step panel logic.
        onClick(null);
    }

    @Override
    public void onClick(View view) {
        if (zanLayout.getVisibility() == View.VISIBLE) {
            zanLayout.setVisibility(View.GONE);
            scrollImage.setVisibility(View.VISIBLE);
        } else {
            // The parent dismiss is called directly because this class's own dismiss would lead
            // straight back into onClick.
            super.dismiss();
        }
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_guide;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.black_50;
    }
}
