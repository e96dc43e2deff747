/*
 * Shows the outcome of a bind, chosen by the "bind_state" extra. The closed state, which is also
 * used when the extra is absent, finishes at once. The failed state shows a failure icon and text,
 * and the rebind button stays hidden. The success state shows result_info and, after 3 seconds,
 * finishes with RESULT_OK and the cell in EXTRA_BIND_CELL. The left button returns the cell only
 * on success.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

public class BindPhoneResultActivity extends BaseActivity implements View.OnClickListener {

    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 0;
    public static final int STATE_CLOSED = -1;
    int bindState;

    private ImageView stateIcon;
    private TextView stateText, infoText;
    private Button rebindButton;
    /**
     * Taken from the "cell" extra and handed back to the caller as EXTRA_BIND_CELL.
     */
    String cell;

    private void initViews() {
        stateIcon = (ImageView) findViewById(R.id.iv_bind_result_state);
        stateText = (TextView) findViewById(R.id.tv_bind_result_state);
        infoText = (TextView) findViewById(R.id.tv_bind_result_info);

        rebindButton = (Button) findViewById(R.id.btn_rebind);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_bindphone_result, "绑定手机");
        initViews();

        Intent intent = getIntent();
        // A missing extra defaults to STATE_CLOSED. That value, and any value other than 0 or 1,
        // shows nothing to the user.
        bindState = intent.getIntExtra("bind_state", STATE_CLOSED);
        cell = intent.getStringExtra("cell");
        String resultInfo = intent.getStringExtra("result_info");

        if (bindState == STATE_CLOSED) {
            finish();
        } else if (bindState == STATE_FAILED) {
            stateIcon.setImageResource(R.drawable.ic_pay_fail);
            stateText.setText(R.string.bind_fail);
            rebindButton.setVisibility(View.GONE);
            rebindButton.setOnClickListener(this);
        } else if (bindState == STATE_SUCCESS) {
            stateIcon.setImageResource(R.drawable.ic_pay_success);
            stateText.setText(R.string.bind_success);
            infoText.setText(resultInfo);
            infoText.setVisibility(View.VISIBLE);

            // Closes automatically 3 seconds after showing success, returning the same result that
            // the left button would.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getIntent();
                    intent.putExtra("EXTRA_BIND_CELL", cell);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, 3000);
        }
    }

    @Override
    public void initLeftButton(ImageView iv) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure no result is set, so the caller sees RESULT_CANCELED.
                if (bindState == STATE_SUCCESS) {
                    Intent intent = getIntent();
                    intent.putExtra("EXTRA_BIND_CELL", cell);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Finishes without setting a result.
        finish();
    }
}
