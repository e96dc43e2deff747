package util;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Shows server text that carries simple HTML (colours, bold, line breaks, links) in a TextView.
 */
public class RichTextUtils {

    /**
     * linksClickable: whether links in the text open when tapped.
     */
    public static void setRichText(TextView view, String text, boolean linksClickable) {
        if (TextUtils.isEmpty(text)) {
            view.setText("");
            return;
        }
        view.setText(Html.fromHtml(text));
        if (linksClickable) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
