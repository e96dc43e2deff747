/*
 * Runs the agreement-signing step of the anchor application. When the view is first created, it
 * requests the user's sign-up data through LiveNetApi with a SignInfoCallback, and that callback
 * passes the response string back to fillSignInfo to fill the party information rows. The inflated
 * view is cached in rootView, so inflation, binding and the request each happen once per fragment
 * instance. Tapping next requires the confirmation checkbox before the step listener's onSign is
 * called.
 */
package anchor.apply;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.live.LiveNetApi;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.ui.activity.ApplyPhoneLiveActivity;
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discription：签署协议
 */
public class AgreementFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout infoLayout;

    private LiveAnchorApplyActivity.StepListener listener;
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view skips inflating, binding and reloading, so rows filled by an earlier
        // response keep their text.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_apply_phone_live_step_sign, null, false);
            bindViews(rootView);
            loadSignInfo();
        }

        return rootView;
    }

    public void setListener(LiveAnchorApplyActivity.StepListener listener) {
        this.listener = listener;
    }

    /**
     * 切换fragment时，替换fragment
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view from its old container lets onCreateView return it again,
        // since a view that still has a parent cannot be added to another.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = null;
        }
    }

    private void bindViews(View view) {
        infoLayout = (LinearLayout) view.findViewById(R.id.llPartyBInformation);
        view.findViewById(R.id.btNext).setOnClickListener(this);
        view.findViewById(R.id.tvLiveRegulation).setOnClickListener(this);
    }

    private void loadSignInfo() {
        LiveNetApi.fetchAgreement(UserInfoStore.getUserId(), new SignInfoCallback(this));
    }

    /**
     * Builds the values in row order and writes them into the rows of infoLayout. optString gives
     * an empty string for a missing key, so absent fields show as blank. If the JSON cannot be
     * parsed, the list stays empty or partial.
     */
    void fillSignInfo(String data) {
        ArrayList<String> items = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            items.add(json.optString("realname"));
            items.add(json.optString("idCardNo"));
            items.add(json.optString("mobile"));
            items.add(json.optString("qq"));
            items.add(json.optString("email"));
            items.add(json.optString("address"));
            items.add(json.optString("nickname"));
            items.add(json.optString("uid"));
            items.add(json.optString("playAddress"));
            String sday = json.optString("day");
            String smonth = json.optString("month");
            String syear = json.optString("year");
            String eday = json.optString("nextDay");
            String emonth = json.optString("nextMonth");
            String eyear = json.optString("nextYear");
            // The period needs all six date parts. If any is missing, an empty string is added
            // instead, so the list still ends with its tenth entry and indexes stay aligned with
            // the rows.
            if (!TextUtils.isEmpty(sday) && !TextUtils.isEmpty(smonth) && !TextUtils.isEmpty(syear)
                    && !TextUtils.isEmpty(eday) && !TextUtils.isEmpty(emonth) && !TextUtils.isEmpty(eyear)) {
                // Order is start year-month-day, the 至 separator, then end year-month-day.
                String string = String.format("%s-%s-%s至%s-%s-%s", syear, smonth, sday, eyear, emonth, eday);
                items.add(string);
            } else {
                items.add("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 每两个子view中的第一个是一行信息，把值填入该行的第二个子view
        int count = (int) Math.ceil(((float) infoLayout.getChildCount()) / 2);
        for (int i = 0; i < count; i++) {
            View label = infoLayout.getChildAt(i * 2);
            // A non-LinearLayout child still uses up index i, so value i is not shown anywhere.
            if (!(label instanceof LinearLayout)) {
                continue;
            }

            View tv = ((LinearLayout) label).getChildAt(1);
            // Covers the case where parsing failed and there are fewer values than rows.
            if (i < items.size()) {
                ((TextView) tv).setText(items.get(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                // Expects setListener to have been called before this button is tapped.
                CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.cbConfirmRegulation);
                if (!checkBox.isChecked()) {
                    ToastUtils.showShort(QianFanContext.getInstance(), "请阅读并确认协议");
                } else {
                    listener.onSign();
                }
                break;
            case R.id.tvLiveRegulation:
                ApplyPhoneLiveActivity.start(activity, "http://www.live-app.example/help/h5/operation_standard/anchor.html", "直播公约");
                break;
        }
    }
}
