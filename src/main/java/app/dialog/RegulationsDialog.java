/*
 * Non-cancelable dialog showing the anchor operation rules in a WebView. The close icon dismisses
 * it. The agree button does not close it; it posts a request whose result goes to
 * PrePublishCallback along with this dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;

public class RegulationsDialog extends Dialog implements View.OnClickListener {
    Context context;

    public RegulationsDialog(Context context) {
        super(context, R.style.QFBaseDialog);
        this.context = context;
        setCancelable(false);
        View view = View.inflate(context, R.layout.dialog_regulations, null);
        setContentView(view);
        view.findViewById(R.id.iv_close_dialog).setOnClickListener(this);
        view.findViewById(R.id.btn_agree).setOnClickListener(this);
        WebView webView = (WebView) view.findViewById(R.id.webview_regulations);
        webView.loadUrl("http://live.example/help/h5/operation_standard/anchor.html");
        // Text zoom is a percentage, so 250 draws the page text at two and a half times its normal
        // size.
        webView.getSettings().setTextZoom(250);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_dialog:
                dismiss();
                break;
            case R.id.btn_agree:
                agree();
                break;
        }
    }

    private void agree() {
        ApiRequest.post(String.class, "https://live.example/play/v1/iWantToBeA.app",
                new PrePublishCallback(this)).execute();
    }


}
