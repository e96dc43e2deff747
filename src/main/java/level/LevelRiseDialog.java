package level;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Tells the user over the live room that their user level has gone up. It shows centred on the
 * given view and goes away by itself after a few seconds, or on a tap.
 */
public class LevelRiseDialog {
    private static final long SHOW_MS = 3000L;

    private final View anchor;

    public LevelRiseDialog(View anchor) {
        this.anchor = anchor;
    }

    public void showLevel(int level) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TextView text = new TextView(anchor.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                anchor.getResources().getDisplayMetrics());
        text.setPadding(pad * 2, pad, pad * 2, pad);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setGravity(Gravity.CENTER);
        text.setText("恭喜升级到 " + level + " 级");
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC7B3FE4);
        bg.setCornerRadius(pad);
        text.setBackground(bg);

        final PopupWindow window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        text.setOnClickListener(v -> window.dismiss());
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        anchor.postDelayed(() -> {
            if (window.isShowing()) {
                window.dismiss();
            }
        }, SHOW_MS);
    }
}
