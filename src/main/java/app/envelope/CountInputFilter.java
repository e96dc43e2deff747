/*
 * Filters each edit to the envelope-count field and keeps the dialog's total, tips and send button
 * in step with it. Each call first reduces the incoming text to digits. It then caps the field at
 * nine digits and strips leading zeros inserted at the front. Next it builds the text the field
 * will hold after the edit and passes that value, with the money field's value, to
 * validateEnvelope and updateSumText. The sequence it returns is what actually gets inserted.
 */
package app.envelope;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.sohu.qianfan.utils.TextWidthUtils;

class CountInputFilter implements InputFilter {
    final SendEnvelopeDialog host;

    CountInputFilter(SendEnvelopeDialog host) {
        this.host = host;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        if (source.length() > 0) {
            source = TextWidthUtils.extractDigits(source.toString());
        }
        // At most 9 digits
        if (!TextUtils.isEmpty(source)
                && dest.length() + source.length() - dend + dstart > 9) {
            // Room left for new digits is nine minus the length kept outside the replaced range.
            // Typing "45" at the end of "12345678" gives 9-8+8-8 = 1, so only "4" goes in.
            int maxLength = 9 - dest.length() + dend - dstart;
            source = source.subSequence(0, maxLength <= 0 ? 0 : maxLength);
        }

        if (dstart == 0) {
            if (!TextUtils.isEmpty(source)) {
                // A lone "0" typed into an empty field shows the count tip with its current text,
                // and the zero is then stripped below, so the field stays empty.
                if (TextUtils.isEmpty(dest) && "0".equals(source)) {
                    host.showTip(host.countTipView, "");
                }
                // Remove preceding zeros.
                while (!TextUtils.isEmpty(source) && source.charAt(0) == '0') {
                    source = source.subSequence(1, source.length());
                }
            }
        }

        // The field ends up empty only when nothing is inserted and either it was already empty or
        // its whole text is being replaced; only then does the count tip show.
        if (TextUtils.isEmpty(source) && (TextUtils.isEmpty(dest)
                || dest.length() == dend - dstart)) {
            host.showTip(host.countTipView, "");
        } else {
            host.hideTip(host.countTipView);
        }

        if ((!TextUtils.isEmpty(source) || dend > dstart)) {
            String sumContent = "";
            if (!TextUtils.isEmpty(dest)) {
                if (!TextUtils.isEmpty(source)) {
                    // Resulting text is the kept prefix, then the filtered insertion, then the
                    // kept suffix.
                    sumContent = dest.subSequence(0, dstart).toString() + source.toString()
                            + dest.subSequence(dend, dest.length()).toString();
                } else {
                    sumContent = dest.subSequence(0, dstart).toString()
                            + dest.subSequence(dend, dest.length()).toString();
                }
            } else {
                sumContent = source.toString();
            }
            // Validation needs both numbers, so it is skipped while the money field is empty, but
            // the total below is still redrawn with zero for a missing side.
            if (!TextUtils.isEmpty(sumContent) && !TextUtils.isEmpty(host.moneyInput.getText())) {
                long count = Long.valueOf(sumContent);
                long amount = Long.valueOf(host.moneyInput.getText().toString());
                host.validateEnvelope(host.scopeType, host.envelopeType, count, amount);
            }

            long count = TextUtils.isEmpty(sumContent) ? 0 : Long.valueOf(sumContent);
            long amount = TextUtils.isEmpty(host.moneyInput.getText()) ? 0 : Long
                    .valueOf(host.moneyInput.getText().toString());
            host.updateSumText(count, amount);
        }
        // For example, deleting the "1" from "105" leaves "05", which is set again here.
        if (dstart == 0 && dend - dstart > 0 && TextUtils.isEmpty(source)
                && dest.length() > dend && dest.charAt(dend) == '0') {
            // Leading digit deleted: set the rest again so its leading zeros get filtered out
            host.countInput.setText(dest.subSequence(dend, dest.length()));
        }
        return source;
    }
}
