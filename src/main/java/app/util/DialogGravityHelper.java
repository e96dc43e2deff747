package app.util;

import android.view.Gravity;

import com.sohu.qianfan.R;

/**
 * The window animation that fits where a dialog sits: it slides in from its own edge, and one in
 * the middle fades in.
 */
public final class DialogGravityHelper {

    private DialogGravityHelper() {
    }

    public static int getDialogAnimation(int gravity) {
        int absolute = Gravity.getAbsoluteGravity(gravity, 0);
        int vertical = absolute & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = absolute & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM) {
            return R.style.bottomDialogWindowAnim;
        } else if (vertical == Gravity.TOP) {
            return R.style.topDialogWindowAnim;
        } else if (horizontal == Gravity.LEFT) {
            return R.style.leftDialogWindowAnim;
        } else if (horizontal == Gravity.RIGHT) {
            return R.style.rightDialogWindowAnim;
        }
        return R.style.centerDialogWindowAnim;
    }
}
