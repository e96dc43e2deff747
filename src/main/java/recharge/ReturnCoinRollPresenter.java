/*
 * Drives the return-coin roll row on the recharge screen. It finds the row's views, opens the roll
 * list when the row is tapped, and shows either the user's roll count or the value of the selected
 * roll. The selection is set from outside through setSelectedRoll. refreshRollInfo then either
 * prices the selection against activity.getSelectedFanbi() or, when nothing is selected, fetches
 * the count from QianfanApi. checkUseCondition rejects an amount below the roll's minimum. After
 * release the activity reference is null, so methods that use it must not be called.
 */
package recharge;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.bean.ReturnCoinRollBean;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.recharge.ReturnCoinRollActivity;

import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.QianfanApi;
import androidx.core.content.ContextCompat;
import app.net.ResponseCallback;

public class ReturnCoinRollPresenter {


    public RechargeActivity activity;

    // 已选中的返币券
    public ReturnCoinRollBean.ListBean selectedRoll;

    public TextView detailsView;
    public TextView valueView;

    public ReturnCoinRollPresenter(@NonNull RechargeActivity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * When the layout is absent, the two text views stay null, the row gets no click handler, and
     * every later text update is skipped.
     */
    public final void initViews() {
        View rollLayout = activity.findViewById(R.id.return_coin_layout);
        if (rollLayout != null) {
            detailsView = rollLayout.findViewById(R.id.return_fan_coin_details_view);
            valueView = rollLayout.findViewById(R.id.return_fan_coin_value_view);
            rollLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开返币券列表
                    long ticketNumId = selectedRoll == null ? -1 : selectedRoll.getId();
                    // The list opens with the selected roll's id, or -1 when nothing is selected.
                    ReturnCoinRollActivity.start(activity, ticketNumId);
                    StatReporter.report(107062, 107, "");
                }
            });
            rollLayout.setVisibility(View.VISIBLE);
        }
    }

    public void submitSelectedRoll() {
        // With no selection this does nothing.
        if (selectedRoll != null) {
            QianfanApi.cancelTicketBind(selectedRoll.getId());
        }
    }

    @SuppressLint("DefaultLocale")
    public boolean checkUseCondition(double selectedFanbi) {
        if (selectedRoll != null) {
            double needFanbi = selectedRoll.getAttach() / 100.0;
            if (selectedFanbi < needFanbi) {
                ToastUtils.showToastDefault(BaseApplication.getAppContext().getString(R.string.return_coin_use_condition, String.format("%.2f", needFanbi - selectedFanbi)));
                return false;
            }
        }
        return true;
    }

    public void refreshRollInfo() {
        if (selectedRoll == null) {
            // The count arrives asynchronously. The text changes only if both views were found. A
            // positive total shows the count and the not-used text; zero or less clears the
            // details and shows the no-roll text in grey.
            QianfanApi.fetchTicketNum(UserPrefs.getUserId(), new ResponseCallback<Integer>() {
                @Override
                public void onSuccess(@NonNull Integer total) throws Exception {
                    if (total != null) {
                        if (detailsView != null && valueView != null) {
                            if (total > 0) {
                                detailsView.setText(BaseApplication.getAppContext().getString(R.string.how_return_coin_roll_num, "" + total));
                                valueView.setText(BaseApplication.getAppContext().getString(R.string.return_coin_roll_not_use));
                                valueView.setTextColor(ContextCompat.getColor(activity, R.color.common_fab10a));
                            } else {
                                detailsView.setText("");
                                valueView.setText(BaseApplication.getAppContext().getString(R.string.nothing_return_coin_roll));
                                valueView.setTextColor(ContextCompat.getColor(activity, R.color.common_999999));
                            }
                        }
                    }
                }
            });
        } else {
            // With a roll selected no request is made; the value is recomputed from the currently
            // chosen amount.
            updateRollText(activity.getSelectedFanbi());
        }
    }

    public void updateRollText(long num) {
        if (selectedRoll != null) {
            if (detailsView != null && valueView != null) {
                // Type 1 is a percentage of the amount, truncated toward zero. Example: amount 333
                // with num 3 gives 9.99, which is shown as 9. Type 2 is a fixed coin amount equal
                // to num. Any other type leaves the text unchanged.
                if (selectedRoll.getType() == 1) {
                    detailsView.setText(
                            BaseApplication.getAppContext().getString(R.string.has_select_return_coin_roll, selectedRoll.getNum() + "%"));
                    Float denan = num * selectedRoll.getNum() * 0.01f;
                    valueView.setText(
                            BaseApplication.getAppContext().getString(R.string.return_coin_roll_value, "" + denan.longValue()));
                    valueView.setTextColor(ContextCompat.getColor(activity, R.color.common_fab10a));
                } else if (selectedRoll.getType() == 2) {
                    detailsView.setText(
                            BaseApplication.getAppContext().getString(R.string.has_select_return_coin_roll, selectedRoll.getNum() + "帆币"));
                    valueView.setText(BaseApplication.getAppContext().getString(R.string.return_coin_roll_value, "" + selectedRoll.getNum()));
                    valueView.setTextColor(ContextCompat.getColor(activity, R.color.common_fab10a));
                }
            }
        }
    }

    public void release() {
        activity = null;
    }

    public ReturnCoinRollBean.ListBean getSelectedRoll() {
        return selectedRoll;
    }

    public void setSelectedRoll(ReturnCoinRollBean.ListBean selectedRoll) {
        this.selectedRoll = selectedRoll;
    }

    public void clearSelection() {
        // Dropping the selection switches the row back to the fetched roll count.
        selectedRoll = null;
        refreshRollInfo();
    }
}
