/*
 * Same effect dialog for landscape: it swaps in the landscape layout and anchors the dialog at the
 * end edge instead of the bottom.
 */
package app.effect;

import android.content.Context;
import android.view.Gravity;

import com.sohu.qianfan.R;

public class LandscapeEffectDialog extends EffectDialog{

    public LandscapeEffectDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_effect_landscape;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.END;
    }
}
