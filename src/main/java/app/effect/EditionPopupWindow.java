/*
 * A drop-down popup with three text choices: clicking one stores a numeric edition code, makes
 * that choice yellow and the other two white, and closes the popup. Callers show it with
 * showBelow() and read the result afterward with getEdition(). The field starts at 0, the code of
 * the tv_all_music choice, so getEdition() returns 0 until a click changes it.
 */
package app.effect;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.qianfan.R;

class EditionPopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView accompanimentView;
    private TextView nativeView;
    private TextView allView;
    /**
     * Set only by onClick() to 2, 1 or 0. It survives dismissal, so a popup reopened and closed
     * without a click still returns the earlier choice.
     */
    private int edition;

    EditionPopupWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.popupwindow_search_edition_music, null);
        accompanimentView = (TextView) popView.findViewById(R.id.tv_accompaniment_music);
        nativeView = (TextView) popView.findViewById(R.id.tv_native_music);
        allView = (TextView) popView.findViewById(R.id.tv_all_music);
        accompanimentView.setOnClickListener(this);
        nativeView.setOnClickListener(this);
        allView.setOnClickListener(this);

        setContentView(popView);
        setupWindow();
    }

    /**
     * Wrap-content size with focusable and outside-touchable lets the popup take input and close
     * on a tap elsewhere. The background is a fully transparent ColorDrawable (alpha 0), so no
     * color shows behind the content.
     */
    private void setupWindow() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable cd = new ColorDrawable(0x00000000);
        setBackgroundDrawable(cd);
    }

    void showBelow(View parent) {
        showAsDropDown(parent);
    }

    int getEdition() {
        return edition;
    }

    @Override
    public void onClick(View v) {
        // Each case writes its code and recolors all three views so exactly one is yellow, then
        // dismisses. Only the three views wired in the constructor call this.
        switch (v.getId()) {
            case R.id.tv_accompaniment_music:
                edition = 2;
                accompanimentView.setTextColor(v.getResources().getColor(R.color.common_new_yellow));
                nativeView.setTextColor(Color.WHITE);
                allView.setTextColor(Color.WHITE);
                dismiss();
                break;
            case R.id.tv_native_music:
                edition = 1;
                nativeView.setTextColor(v.getResources().getColor(R.color.common_new_yellow));
                accompanimentView.setTextColor(Color.WHITE);
                allView.setTextColor(Color.WHITE);
                dismiss();
                break;
            case R.id.tv_all_music:
                edition = 0;
                allView.setTextColor(v.getResources().getColor(R.color.common_new_yellow));
                nativeView.setTextColor(Color.WHITE);
                accompanimentView.setTextColor(Color.WHITE);
                dismiss();
                break;
        }
    }

}
