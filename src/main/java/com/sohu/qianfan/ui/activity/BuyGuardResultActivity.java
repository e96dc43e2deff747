/*
 * Shows the outcome of a guard purchase from values passed in the launching intent. start packs
 * the status, nickname, room id and coin amount into extras. initData reads them back and switches
 * the screen between a success view and a failure view. On success, the spent coins are also
 * deducted from the balance stored in UserPrefs. On failure, a retry button appears.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.view.TitleBar;
import com.sohu.qianfan.utils.StatusBarUtils;
import app.util.UserPrefs;

/**
 * 支付结果
 */
public class BuyGuardResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * start writes these extra keys and initData reads them, so launching through start keeps the
     * keys matched.
     */
    public final static String KEY_STATUS = "status";
    public final static String KEY_NICENAME = "nicename";
    public final static String KEY_COIN = "coin";
    public final static String KEY_ROOM_ID = "room_id";
    private static final String TAG = "BuyGuardResultActivity";

    //房间号
    String roomId;
    // 昵称
    private String nicename;
    // 是否成功
    boolean isSuccess;
    // 消费帆币
    private int coin;
    private ImageView stateImage;
    private TextView stateText;
    private TextView hubiText;
    private Button againButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_guard_result);
        initTitleBar();
        findViews();
        initData();
        initListeners();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.setLeftText(getResources().getString(R.string.back));
        titleBar.setLeftViewOnClickListener(new ResultBackClickListener(this));
        StatusBarUtils.setStatusBarColor(this, R.color.black);
    }

    private void findViews() {
        stateImage = (ImageView) findViewById(R.id.iv_pay_result_state);
        stateText = (TextView) findViewById(R.id.tv_pay_result_state);
        hubiText = (TextView) findViewById(R.id.tv_pay_result_hubi_recharged);
        againButton = (Button) findViewById(R.id.bt_pay_result_again);
    }

    private void initData() {
        Intent intent = getIntent();

        // Missing extras fall back to false and 0. An intent without a status shows the failure
        // view, and a missing coin amount deducts nothing.
        isSuccess = intent.getBooleanExtra(KEY_STATUS, false);
        nicename = intent.getStringExtra(KEY_NICENAME);
        roomId = intent.getStringExtra(KEY_ROOM_ID);
        coin = intent.getIntExtra(KEY_COIN, 0);
        Log.i("BuyGuardResultActivity", "isSuccess" + isSuccess);
        if (isSuccess) {
            stateImage.setImageResource(R.drawable.ic_pay_success);
            stateText.setText(getResources().getString(R.string.buy_guard_success));
            hubiText.setText(getString(R.string.you_have_bean_guard_success) + nicename);
            hubiText.setVisibility(View.VISIBLE);
            // The stored coin count is lowered by the amount just spent: 10000 stored and 2500
            // spent leaves 7500. This runs in onCreate, so it happens once each time this screen
            // is created with a success status.
            UserPrefs.saveCoin(UserPrefs.getCoin() - coin);
        } else {
            stateImage.setImageResource(R.drawable.ic_pay_fail);
            stateText.setText(getResources().getString(R.string.buy_guard_fail));
            // The retry button is made visible only on the failure path; success shows the
            // nickname text instead.
            againButton.setVisibility(View.VISIBLE);
            againButton.setOnClickListener(new RetryClickListener(this));
        }
    }

    private void initListeners() {}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pay_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without doing anything; every other item goes to the
        // superclass.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Handling this id just finishes the screen, returning the user to whatever launched
            // it.
            case R.id.bt_pay_result_again:
                finish();
                break;
        }
    }

    public static void start(Context context, boolean status, String nicename, String roomId, int coin) {

        Intent intent = new Intent(context, BuyGuardResultActivity.class);
        intent.putExtra(KEY_STATUS, status);
        intent.putExtra(KEY_NICENAME, nicename);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_COIN, coin);
        context.startActivity(intent);
    }
}
