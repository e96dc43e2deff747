/*
 * Shows a bottom-anchored dialog with three treasure boxes that the user pays coins to dig open.
 * On content ready it binds the views with every action button disabled, then requests the box
 * prices. PriceListCallback stores the prices in priceList, and updatePrices enables the buttons.
 * A dig click checks login, shows that slot's hammer and sends the dig request through
 * DiggerDigCallback, which either plays the opened box and posts DiggerResultTask one second later
 * or resets the buttons on failure. The content, help and success pages share one window: each
 * show method makes its page visible and hides the other two.
 */
package com.sohu.qianfan.live.module.digger;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.DigBoxPrice;
import com.sohu.qianfan.bean.DigGiftBean;
import com.sohu.qianfan.R;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.UserInfoStore;
import app.live.controller.LiveDataManager;

import java.util.List;

/**
 * 挖宝箱
 */

public class DiggerDialog extends BaseGravityDialog implements View.OnClickListener, LiveDataManager.DataListener {

    /**
     * Slot numbers serve both as positions in priceList (0 copper, 1 silver, 2 mystical) and as
     * the slot argument sent with the dig request.
     */
    private static final int SLOT_COPPER = 0;
    private static final int SLOT_SILVER = 1;
    private static final int SLOT_MYSTICAL = 2;

    private TextView coinText;

    private View explainView;
    private View copperDigView, silverDigView, mysticalDigView;

    private View rechargeView;
    private TextView copperPriceText, silverPriceText, mysticalPriceText;
    private TextView copperNameText, silverNameText, mysticalNameText;

    private View contentLayout;
    private DiggerHelpLayout helpLayout;
    private DiggerSuccessLayout successLayout;
    /**
     * Filled by PriceListCallback; the dig and explain buttons read it by index, and they are
     * enabled only after updatePrices has seen a list of at least three entries.
     */
    List<DigBoxPrice> priceList;
    /**
     * Created in bindViews and used by PriceListCallback to parse the price JSON, so it must exist
     * before loadPrices runs.
     */
    Gson gson;//一个gson复用

    private View copperSuccessView, silverSuccessView, mysticalSuccessView;
    private View copperNormalView, silverNormalView, mysticalNormalView;

    private ImageView copperHammer, silverHammer, mysticalHammer;

    public DiggerDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_treasure_box;
    }

    @Override
    public void onContentReady(View decorView) {
        // bindViews must run before loadPrices: it creates gson and the text views that the price
        // callback writes to.
        bindViews(decorView);
        loadPrices();
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    private void bindViews(View decorView) {
        gson = new Gson();
        explainView = decorView.findViewById(R.id.tv_box_dig_explain);
        copperDigView = decorView.findViewById(R.id.iv_treasure_copper_dig);
        silverDigView = decorView.findViewById(R.id.iv_treasure_silver_dig);
        mysticalDigView = decorView.findViewById(R.id.iv_treasure_mystical_dig);
        rechargeView = decorView.findViewById(R.id.iv_treasure_box_recharge);

        decorView.findViewById(R.id.tv_treasure_close_bnt).setOnClickListener(this);
        rechargeView.setOnClickListener(this);

        explainView.setOnClickListener(this);
        copperDigView.setOnClickListener(this);
        silverDigView.setOnClickListener(this);
        mysticalDigView.setOnClickListener(this);
        decorView.findViewById(R.id.tv_treasure_help_back_bnt).setOnClickListener(this);
        decorView.findViewById(R.id.iv_treasure_help_recharge).setOnClickListener(this);
        decorView.findViewById(R.id.tv_treasure_success_back).setOnClickListener(this);

        // All actions stay disabled until a valid price list arrives, because onClick indexes
        // priceList directly.
        rechargeView.setEnabled(false);
        explainView.setEnabled(false);
        copperDigView.setEnabled(false);
        silverDigView.setEnabled(false);
        mysticalDigView.setEnabled(false);

        coinText = (TextView) decorView.findViewById(R.id.tv_treasure_box_coin);

        copperSuccessView = decorView.findViewById(R.id.rl_treasure_copper_sucess);
        silverSuccessView = decorView.findViewById(R.id.rl_treasure_silver_sucess);
        mysticalSuccessView = decorView.findViewById(R.id.rl_treasure_mystical_sucess);

        copperNormalView = decorView.findViewById(R.id.rl_treasure_copper_normal);
        silverNormalView = decorView.findViewById(R.id.rl_treasure_silver_normal);
        mysticalNormalView = decorView.findViewById(R.id.rl_treasure_mystical_normal);

        contentLayout = decorView.findViewById(R.id.ll_treasure_content);

        copperHammer = (ImageView) decorView.findViewById(R.id.pb_treasure_copper_hammer);
        silverHammer = (ImageView) decorView.findViewById(R.id.pb_treasure_silver_hammer);
        mysticalHammer = (ImageView) decorView.findViewById(R.id.pb_treasure_mystical_hammer);

        // The hammer drawables are cast to Animatable and started once here, so the layout must
        // give them animatable drawables or the cast throws; showHammer and resetDigButtons only
        // toggle their visibility.
        Animatable anim1 = (Animatable) copperHammer.getDrawable();
        anim1.start();
        Animatable anim2 = (Animatable) silverHammer.getDrawable();
        anim2.start();
        Animatable anim3 = (Animatable) mysticalHammer.getDrawable();
        anim3.start();

        copperNameText = (TextView) decorView.findViewById(R.id.tv_treasure_copper_name);
        silverNameText = (TextView) decorView.findViewById(R.id.tv_treasure_sliver_name);
        mysticalNameText = (TextView) decorView.findViewById(R.id.tv_treasure_mystical_name);

        copperPriceText = (TextView) decorView.findViewById(R.id.tv_treasure_copper_price);
        silverPriceText = (TextView) decorView.findViewById(R.id.tv_treasure_silver_price);
        mysticalPriceText = (TextView) decorView.findViewById(R.id.tv_treasure_mystical_price);

        // Subscribes to coin updates under the key "coin"; onDataChanged writes them to coinText
        // and onDetachedFromWindow unsubscribes.
        getCoinManager().addListener("coin", this);
    }

    /**
     * 显示说明界面
     */
    private void showHelp(List<DigBoxPrice> list) {
        // A ViewStub replaces itself when inflated, so inflation happens only on the first call,
        // and later calls reuse helpLayout.
        if (helpLayout == null) {
            ((ViewStub) findViewById(R.id.vs_treasure_help)).inflate();
            helpLayout = (DiggerHelpLayout) findViewById(R.id.ll_treasure_help);
            helpLayout.setBackClick(this);
        }
        // The coin balance and prices are refreshed each time the help page is shown.
        helpLayout.setBoxPirce(list);
        helpLayout.setVisibility(View.VISIBLE);
        if (successLayout != null) {
            successLayout.setVisibility(View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示成功结果界面
     *
     * @param bean
     */
    void showSuccess(DigGiftBean bean) {
        // Uses the same lazy inflation as showHelp; the success page's back button is routed to
        // this dialog's onClick.
        if (successLayout == null) {
            ((ViewStub) findViewById(R.id.vs_treasure_success)).inflate();
            successLayout = (DiggerSuccessLayout) findViewById(R.id.rl_treasure_success);
            successLayout.setBackClick(this);
        }
        successLayout.showResult(bean);
        successLayout.setVisibility(View.VISIBLE);
        if (helpLayout != null) {
            helpLayout.setVisibility(View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示内容界面
     */
    private void showContent() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (helpLayout != null) {
            helpLayout.setVisibility(View.GONE);
        }
        if (successLayout != null) {
            successLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示锤子
     *
     * @param slot
     */
    private void showHammer(int slot) {
        // Disabling all three boxes blocks a second dig while a request is pending;
        // DiggerDigCallback or DiggerResultTask re-enables them through resetDigButtons.
        copperDigView.setEnabled(false);
        silverDigView.setEnabled(false);
        mysticalDigView.setEnabled(false);

        // A slot outside 0..2 shows no hammer but still leaves the buttons disabled.
        switch (slot) {
            case SLOT_COPPER:
                copperHammer.setVisibility(View.VISIBLE);
                break;
            case SLOT_SILVER:
                silverHammer.setVisibility(View.VISIBLE);
                break;
            case SLOT_MYSTICAL:
                mysticalHammer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 隐藏锤子
     */
    final void resetDigButtons() {
        copperDigView.setEnabled(true);
        silverDigView.setEnabled(true);
        mysticalDigView.setEnabled(true);

        copperHammer.setVisibility(View.GONE);
        silverHammer.setVisibility(View.GONE);
        mysticalHammer.setVisibility(View.GONE);
    }

    /**
     * 显示挖开的宝箱，延迟后显示结果
     *
     * @param slot
     * @param bean
     */
    void playResult(int slot, DigGiftBean bean) {

        // Swaps the chosen box from its normal view to its opened view; showNormalBoxes later
        // reverses this for all three.
        switch (slot) {
            case SLOT_COPPER:
                copperNormalView.setVisibility(View.GONE);
                copperSuccessView.setVisibility(View.VISIBLE);
                break;
            case SLOT_SILVER:
                silverSuccessView.setVisibility(View.VISIBLE);
                silverNormalView.setVisibility(View.GONE);
                break;
            case SLOT_MYSTICAL:
                mysticalSuccessView.setVisibility(View.VISIBLE);
                mysticalNormalView.setVisibility(View.GONE);
                break;
        }

        // Reloading user info lets the coin listener show the balance after the price is spent;
        // the result page follows through DiggerResultTask 1000 ms after the box opens.
        getCoinManager().loadUserInfo();//重新获取币值

        //延迟1s
        new Handler().postDelayed(new DiggerResultTask(this, bean), 1000);
    }

    @Override
    public void onBackPressed() {
        // While the help or success page is visible, back returns to the box content instead of
        // closing the dialog; otherwise default handling applies.
        if (isShowing()) {
            if (helpLayout != null && helpLayout.getVisibility() == View.VISIBLE) {
                showContent();
                return;
            } else if (successLayout != null && successLayout.getVisibility() == View.VISIBLE) {
                showContent();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * 显示原始挖宝箱画面
     */
    final void showNormalBoxes() {
        copperSuccessView.setVisibility(View.GONE);
        silverSuccessView.setVisibility(View.GONE);
        mysticalSuccessView.setVisibility(View.GONE);

        copperNormalView.setVisibility(View.VISIBLE);
        silverNormalView.setVisibility(View.VISIBLE);
        mysticalNormalView.setVisibility(View.VISIBLE);
    }

    private LiveDataManager getCoinManager() {
        return LiveDataManager.getInstance();
    }

    /**
     * 点击挖宝箱请求结果回调
     */
    private void startDig(int slot, long coin) {
        // Without a logged-in user the click does nothing: no hammer is shown and no request is
        // sent.
        String userId = LiveDataManager.getInstance().getLoggedInUserId(context);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        showHammer(slot);

        // The coin price travels with the callback so an insufficient-coins prompt can derive its
        // recharge argument from it.
        ApiRequests.joinDigGift(new DiggerDigCallback(this, slot, coin), slot);
    }

    void updatePrices(List<DigBoxPrice> list) {
        // The balance is refreshed from UserInfoStore on every call, whatever the list holds.
        coinText.setText(""+ UserInfoStore.getCoin());
        // Buttons are enabled only when the list has at least three entries, so a null or shorter
        // list leaves the dialog inert. A null entry keeps that slot's previous texts; a price of
        // 200 shows "200帆币".
        if (list != null && list.size() >= 3) {
            if (list.get(0) != null) {
                copperPriceText.setText(list.get(0).getCoin() + "帆币");
                copperNameText.setText(list.get(0).getSubject());
            }
            if (list.get(1) != null) {
                silverPriceText.setText(list.get(1).getCoin() + "帆币");
                silverNameText.setText(list.get(1).getSubject());
            }
            if (list.get(2) != null) {
                mysticalPriceText.setText(list.get(2).getCoin() + "帆币");
                mysticalNameText.setText(list.get(2).getSubject());
            }
            rechargeView.setEnabled(true);
            explainView.setEnabled(true);
            copperDigView.setEnabled(true);
            silverDigView.setEnabled(true);
            mysticalDigView.setEnabled(true);
        }
    }

    /**
     * 点击挖宝箱请求价格数据
     */
    private void loadPrices() {
        // The response arrives asynchronously in PriceListCallback, which writes priceList and
        // then calls updatePrices.
        ApiRequests.openBox(new PriceListCallback(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_treasure_close_bnt://退出
                dismiss();
                break;
            case R.id.iv_treasure_copper_dig://铜挖宝箱
                // Each dig button reads its price by slot index, and it is clickable only after
                // updatePrices has enabled it for a list of three or more.
                startDig(SLOT_COPPER, priceList.get(0).getCoin());
                break;
            case R.id.iv_treasure_silver_dig://银挖宝箱
                startDig(SLOT_SILVER, priceList.get(1).getCoin());
                break;
            case R.id.iv_treasure_mystical_dig://神秘挖宝箱
                startDig(SLOT_MYSTICAL, priceList.get(2).getCoin());
                break;
            case R.id.iv_treasure_box_recharge:
            case R.id.iv_treasure_help_recharge:
                // Both recharge buttons require login and pass 0 as the third argument, while the
                // insufficient-coins prompt passes price / 100.
                String userId = LiveDataManager.getInstance().getLoggedInUserId(context);
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                RechargeActivity.openRecharge(context, "home|pay", 0);
                break;
            case R.id.tv_box_dig_explain://规则说明
                showHelp(priceList);
                break;
            case R.id.tv_treasure_help_back_bnt:
            case R.id.tv_treasure_success_back:
                showContent();
                break;
        }
    }

    /**
     * Removes the listener registered in bindViews, so LiveDataManager no longer references this
     * dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getCoinManager().removeListener(this);
    }

    @Override
    public void onDataChanged(Object data) {
        // coinText is still null if a coin event arrives before bindViews; the value is shown
        // through toString, so data must not be null.
        if (coinText != null)
            coinText.setText(data.toString());
    }
}
