/*
 * Filters the money field the same way as the count field: digits only, leading zeros stripped at
 * position 0, and a nine-digit cap. The text that will result is passed, with the count field's
 * value, to validation and to the total display. Unlike the count filter it shows no tip of its
 * own, because validateEnvelope drives the money tip.
 */
package app.envelope;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.sohu.qianfan.utils.TextWidthUtils;

class MoneyInputFilter implements InputFilter {
    final SendEnvelopeDialog host;

    MoneyInputFilter(SendEnvelopeDialog host) {
        this.host = host;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        if (source.length() > 0) {
            source = TextWidthUtils.extractDigits(source.toString());
        }
        // Zeros are stripped before the cap here, so "0012" inserted at the front of an empty
        // field becomes "12" before it counts against the nine digits.
        if (dstart == 0 && !TextUtils.isEmpty(source)) {
            // Remove preceding zeros.
            while (!TextUtils.isEmpty(source) && source.charAt(0) == '0') {
                source = source.subSequence(1, source.length());
            }
        }
        // At most 9 digits
        if (!TextUtils.isEmpty(source) && dest.length() + source.length() - dend + dstart > 9) {
            int maxLength = 9 - dest.length() + dend - dstart;
            source = source.subSequence(0, maxLength <= 0 ? 0 : maxLength);
        }

        if ((!TextUtils.isEmpty(source) || dend > dstart)) {
            String sumContent = "";
            if (!TextUtils.isEmpty(dest)) {
                if (!TextUtils.isEmpty(source)) {
                    sumContent = dest.subSequence(0, dstart).toString() + source.toString()
                            + dest.subSequence(dend, dest.length()).toString();
                } else {
                    sumContent = dest.subSequence(0, dstart).toString()
                            + dest.subSequence(dend, dest.length()).toString();
                }
            } else {
                sumContent = source.toString();
            }

            // Validation runs whenever the resulting money text is non-empty, with zero standing
            // in for an empty count; with a zero count validateEnvelope can only hide or show the
            // tip and leaves send disabled.
            if (!TextUtils.isEmpty(sumContent)) {
                long count = TextUtils.isEmpty(host.countInput.getText()) ? 0 : Long
                        .valueOf(host.countInput.getText().toString());
                long amount = Long.valueOf(sumContent);
                host.validateEnvelope(host.scopeType, host.envelopeType, count, amount);
            }
            long count = TextUtils.isEmpty(host.countInput.getText()) ? 0 : Long
                    .valueOf(host.countInput.getText().toString());
            long amount = TextUtils.isEmpty(sumContent) ? 0 : Long.valueOf(sumContent);
            host.updateSumText(count, amount);
        }
        // Same re-set as in the count filter: deleting the "2" of "200" leaves "00" to be filtered
        // again.
        if (dstart == 0 && dend - dstart > 0 && TextUtils.isEmpty(source)
                && dest.length() > dend && dest.charAt(dend) == '0') {
            // Leading digit deleted: set the rest again so its leading zeros get filtered out
            host.moneyInput.setText(dest.subSequence(dend, dest.length()));
        }
        return source;
    }
}
