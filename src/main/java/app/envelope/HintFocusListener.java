/*
 * Hides an EditText's hint while the field has focus. Gaining focus stores the hint in the view's
 * tag and clears it, and losing focus restores it from that tag, so a focus gain must come first.
 */
package app.envelope;

import android.view.View;
import android.widget.EditText;

class HintFocusListener implements View.OnFocusChangeListener {
    final SendEnvelopeDialog host;

    HintFocusListener(SendEnvelopeDialog host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText target = (EditText) v;
        if (hasFocus) {
            target.setTag(target.getHint().toString());
            target.setHint("");
        } else {
            target.setHint(target.getTag().toString());
        }
    }
}
