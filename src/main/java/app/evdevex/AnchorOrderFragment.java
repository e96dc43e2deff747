/*
 * Drives the anchor order rows of a worth list. A broadcast receiver for "order_change" passes the
 * title and time from the intent to the shared WorthAdapter. A child-click listener on that
 * adapter opens the program list, opens a room or program page, or subscribes to or cancels an
 * order. The adapter, activity and homeTab fields come from WorthBaseFragment, and the listener is
 * attached in onDetach, which onInitPresenter runs right after onStart4 has picked up the adapter.
 * Each action reports a stat with the tab code from WorthUtils.
 */
package app.evdevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.homepage.bean.AnchorOrderBean;
import com.sohu.qianfan.homepage.bean.WorthItemBean;
import com.sohu.qianfan.ui.activity.ProgramOrderActivity;

import app.live2.RoomLauncher;
import app.stat.StatReporter;
import app.subscribe.SubscribeHelper;

public class AnchorOrderFragment extends WorthBaseFragment {

    // 预约广播接收
    public BroadcastReceiver orderReceiver;

    @Override
    public void onCreate7(Bundle savedInstanceState) {
        super.onCreate7(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("order_change");
        orderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String orderTitle = intent.getStringExtra("order_title");
                // A missing time extra reads as 0.
                long showTimeTs = intent.getLongExtra("order_time", 0);
                // adapter is set only once onStart4 finds a WorthAdapter on the list, so a
                // broadcast that arrives before then is dropped.
                if (adapter != null) {
                    adapter.notifyOrderChanged(orderTitle, showTimeTs);
                }
            }
        };
        activity.registerReceiver(orderReceiver, filter);
    }

    @Override
    public void onResume5() {
        super.onResume5();
        if (activity != null && orderReceiver != null)
            activity.unregisterReceiver(orderReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            // With no adapter yet, no listener is bound and clicks on these rows do nothing.
            adapter.addItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    WorthItemBean item = AnchorOrderFragment.this.adapter.getItem(position);
                    // The adapter is shared with other row types, so null items and objects that
                    // are not AnchorOrderBean are skipped before the cast.
                    if (item == null || !(item.getObject() instanceof AnchorOrderBean)) {
                        return;
                    }
                    AnchorOrderBean data = (AnchorOrderBean) item.getObject();
                    switch (view.getId()) {
                        case R.id.fl_anchororder_more:
                            // Without a tab the more button does nothing, because both the program
                            // list and the stat code use it.
                            if (homeTab != null) {
                                ProgramOrderActivity.startForTab(getListActivity(), homeTab);
                                StatReporter.report(104007, 104, WorthUtils.getTabCode(homeTab) + "");
                            }
                            break;
                        case R.id.id_item_anchororder:
                            // Jump type 2 opens the live room by room id, and every other value
                            // opens the program page for this tab at the item's hd id.
                            if (data.getJumpType() == 2) {
                                RoomLauncher.launchDefault(data.getRoomid(), getAnchorActivity());
                            } else {
                                ProgramOrderActivity.startForTabHd(getProgramActivity(), homeTab, data.getHdId());
                            }
                            // This click stat is reported on both branches.
                            StatReporter.report(104004, 104, WorthUtils.getTabCode(homeTab) + "");
                            break;
                        case R.id.btn_anchororder_order:
                            handleOrderClick(data, position);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * These three getters all return the same activity field.
     */
    private BaseFragmentActivity getAnchorActivity() {
        return activity;
    }

    private BaseFragmentActivity getProgramActivity() {
        return activity;
    }

    private BaseFragmentActivity getListActivity() {
        return activity;
    }

    private void handleOrderClick(AnchorOrderBean data, int position) {
        subscribeOrder(data, position);
    }

    /**
     * 预约 or 取消预约
     */
    public final void subscribeOrder(final AnchorOrderBean anchorOrder, final int position) {
        // The subscription name prefers the order title and falls back to the item name when the
        // title is empty.
        String name = TextUtils.isEmpty(anchorOrder.getOrderTitle()) ? anchorOrder.getName() : anchorOrder.getOrderTitle();
        SubscribeHelper.subscribe(activity, name, anchorOrder.getOrderUrl(),
                anchorOrder.getShowTimeTs(), 0, new SubscribeHelper.SubscribeCallback() {
                    @Override
                    public void onSubscribeResult(boolean ret) {
                        // The row at the captured position is refreshed whatever the outcome, and
                        // only a successful subscribe reports 104005.
                        adapter.notifyItemChanged(position);
                        if (ret) {
                            StatReporter.report(104005, 104, WorthUtils.getTabCode(homeTab) + "");
                        }
                    }

                    @Override
                    public void onCancelResult(boolean ret) {
                        // Likewise for a cancel: the row is refreshed whatever the outcome, and
                        // only success reports 104006.
                        adapter.notifyItemChanged(position);
                        if (ret) {
                            StatReporter.report(104006, 104, WorthUtils.getTabCode(homeTab) + "");
                        }
                    }
                });
    }
}
