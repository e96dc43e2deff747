/*
 * Full-screen, non-cancelable notice with an anchor name, a message and one acknowledge button.
 * That button cancels the dialog unless a caller swaps in its own listener. The three-argument
 * constructor builds the views, then fills both texts.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.qianfan.R;

public class ViolationDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView anchorNameText;
    private TextView messageText;
    private Button knowButton;

    public ViolationDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_violation);
        // The back key and outside taps cannot close it; only the button can.
        setCancelable(false);
        this.context = context;
        bindViews();
    }

    public ViolationDialog(Context context, String anchorName, String message) {
        this(context);
        this.setAnchorName(anchorName);
        this.setMessage(message);
    }

    private void bindViews() {
        anchorNameText = (TextView) this.findViewById(R.id.tvAnchorName);
        messageText = (TextView) this.findViewById(R.id.tvMsgContent);
        knowButton = (Button) this.findViewById(R.id.btnIKnow);
        knowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnIKnow:
                cancel();
                break;
        }
    }

    public void setAnchorName(String anchorName) {
        // Null or empty becomes an empty string, so a previous name is cleared rather than left
        // showing.
        if (TextUtils.isEmpty(anchorName)) {
            anchorName = "";
        }
        anchorNameText.setText(anchorName);
    }

    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        messageText.setText(message);
    }

    /**
     * Replaces the default cancel listener, so the new one must close the dialog itself; otherwise
     * the user has no way to close it.
     */
    public void setKnowButtonListener(View.OnClickListener listener) {
        knowButton.setOnClickListener(listener);
    }

}
