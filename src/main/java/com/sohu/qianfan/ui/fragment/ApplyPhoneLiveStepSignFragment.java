/*
 * Signing step of the anchor application. It fetches the agreement details for the current user,
 * fills them into a list of label/value rows, and lets the user sign once the rules checkbox is
 * ticked. loadSignInfo() runs once per fresh inflation, and its callback passes the raw JSON to
 * populateInfo(), which matches fields to rows by position. The rules link opens a help page in
 * the in-app web view.
 */
package com.sohu.qianfan.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.utils.LiveApi;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;

import java.util.ArrayList;
import java.util.List;

import app.log.qf.Logger;

import app.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ToastUtils;
import app.util.UserPrefs;

public class ApplyPhoneLiveStepSignFragment extends Fragment implements View.OnClickListener{

    public View rootView;
    public LinearLayout infoLayout;
    public Activity activity;
    public LiveAnchorApplyActivity.StepListener stepListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(rootView != null && rootView.getParent() != null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }else{
            rootView =null;
        }
    }

    public final void bindViews(View view){
        infoLayout = (LinearLayout) view.findViewById(R.id.llPartyBInformation);
        view.findViewById(R.id.btNext).setOnClickListener(this);
        view.findViewById(R.id.tvLiveRegulation).setOnClickListener(this);
    }

    /**
     * Builds ten strings in a fixed order: nine plain fields, then the contract period. optString
     * returns an empty string for a missing key, so an absent field shows blank instead of
     * failing.
     */
    public final void populateInfo(String json){
        List<String> infoList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            infoList.add(jsonObject.optString("realname"));
            infoList.add(jsonObject.optString("idCardNo"));
            infoList.add(jsonObject.optString("mobile"));
            infoList.add(jsonObject.optString("qq"));
            infoList.add(jsonObject.optString("email"));
            infoList.add(jsonObject.optString("address"));
            infoList.add(jsonObject.optString("nickname"));
            infoList.add(jsonObject.optString("uid"));
            infoList.add(jsonObject.optString("playAddress"));
            String day = jsonObject.optString("day");
            String month = jsonObject.optString("month");
            String year = jsonObject.optString("year");
            String nextDay = jsonObject.optString("nextDay");
            String nextMonthmonth = jsonObject.optString("nextMonth");
            String nextYear = jsonObject.optString("nextYear");
            // The period is shown only when all six parts are present. For example, parts y, m, d
            // and ny, nm, nd give "y-m-d至ny-nm-nd", while a single empty part gives an empty
            // string.
            if(!TextUtils.isEmpty(day)
                    && !TextUtils.isEmpty(month)
                    && !TextUtils.isEmpty(year)
                    && !TextUtils.isEmpty(nextDay)
                    && !TextUtils.isEmpty(nextMonthmonth)
                    && !TextUtils.isEmpty(nextYear)){
                infoList.add(String.format("%s-%s-%s至%s-%s-%s",year,month,day,nextYear,nextMonthmonth,nextDay));
            }else{
                infoList.add("");
            }
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
        // Rows sit at even child indexes, with other children between them. With 19 children,
        // ceil(19 / 2.0) = 10 rows at indexes 0, 2, ..., 18, and row i gets infoList.get(i).
        int pairs =(int) Math.ceil(infoLayout.getChildCount() / 2.0f);
        for(int i = 0;i < pairs;i++){
            View pair = infoLayout.getChildAt(i*2);
            // Each row is expected to be a LinearLayout whose second child is the value TextView;
            // rows past the end of the list keep their current text.
            if(pair instanceof LinearLayout){
                View value = ((LinearLayout)pair).getChildAt(1);
                if(i < infoList.size()){
                    ((TextView)value).setText(infoList.get(i));
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                CheckBox cbConfirmRegulation = (CheckBox) rootView.findViewById(R.id.cbConfirmRegulation);
                // Signing requires the rules checkbox; without it a toast asks the user to read
                // and confirm the agreement.
                if(cbConfirmRegulation.isChecked()){
                    stepListener.onSign();
                }else{
                    ToastUtils.showToastDefault("请阅读并确认协议");
                }
                break;
            case R.id.tvLiveRegulation:
                QFWebViewActivity.openUrl(activity, "https://help.example/help/h5/operation_standard/anchor.html");
                break;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and the network request happen only on inflation, so recreating the view from
        // the cached root does not fetch again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_apply_phone_live_step_sign, null, false);
            bindViews(rootView);
            loadSignInfo();
        }
        return rootView;
    }

    public final void loadSignInfo() {
        // The request is keyed by the stored user id. Only onSuccess is overridden, so failures go
        // to ResponseCallback's default handling.
        LiveApi.getAgreement(UserPrefs.getUserId(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String result) throws Exception {
                StringBuilder sb = new StringBuilder();
                sb.append("resutl is ").append(result);
                populateInfo(result);
            }
        });
    }

    public void setStepListener(LiveAnchorApplyActivity.StepListener stepListener) {
        this.stepListener = stepListener;
    }
}
