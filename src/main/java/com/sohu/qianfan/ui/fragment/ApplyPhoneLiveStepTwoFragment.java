/*
 * Second step of the anchor application: the user picks an anchor line, an anchor category and,
 * optionally, a family id. Categories are fetched from the server when the view is first bound and
 * added as radio buttons tagged with their type code. Pressing next runs collectForm(), which
 * checks both groups and hands the map to the step listener; onClick then asks the listener to
 * move to step 2.
 */
package com.sohu.qianfan.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.utils.LiveApi;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ApplyAnchorTypeBean;
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;
import com.sohu.qianfan.view.FlowRadioGroup;

import java.util.List;
import java.util.TreeMap;

import app.log.qf.Logger;

import app.net.ResponseCallback;

import app.util.ToastUtils;

public class ApplyPhoneLiveStepTwoFragment extends Fragment implements View.OnClickListener{

    public View rootView;
    public FlowRadioGroup typeGroup;
    public LayoutInflater inflater;
    /**
     * The last list received from the server; it stays null until the request succeeds.
     */
    public List<ApplyAnchorTypeBean> anchorTypes;
    public Gson gson;
    public Activity activity;
    /**
     * Anchor line choice; the tag of its checked button becomes the type value.
     */
    public RadioGroup lineGroup;
    public EditText familyIdEdit;
    public LiveAnchorApplyActivity.StepListener stepListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(rootView != null && rootView.getParent() != null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }else{
            rootView = null;
        }
    }

    /**
     * Fills the keys type from lineGroup's checked tag, anchorTypeCode from typeGroup's checked
     * tag, and familyId from the text field. It stops with a toast at the first group that has no
     * choice.
     */
    public final boolean collectForm(){
        TreeMap<String,String> treeMap = new TreeMap<>();
        if(lineGroup.getCheckedRadioButtonId()==-1){
            ToastUtils.showToastDefault("请选择主播类型");
            return false;
        }else{
            treeMap.put("type",rootView.findViewById(lineGroup.getCheckedRadioButtonId()).getTag().toString());
        }
        if(typeGroup.getCheckedRadioButtonId()==-1){
            ToastUtils.showToastDefault("请选择主播分类");
            return false;
        }else{
            treeMap.put("anchorTypeCode",rootView.findViewById(typeGroup.getCheckedRadioButtonId()).getTag().toString());
        }
        // An empty family field sends "0": a blank field gives familyId=0, and "123" gives
        // familyId=123.
        treeMap.put("familyId",TextUtils.isEmpty(familyIdEdit.getText())?"0":familyIdEdit.getText().toString());
        if(stepListener != null){
            stepListener.onFormSaved(treeMap);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                // collectForm() runs first, so the form is saved before the step changes; a false
                // result keeps the user on this step.
                if(collectForm() && stepListener != null){
                    stepListener.onStepChanged(2);
                }
                break;
        }
    }

    /**
     * Appends one inflated button per bean, in list order; a null list leaves the group as it is.
     */
    public final void fillAnchorTypes(List<ApplyAnchorTypeBean> anchorTypes) {
        if(anchorTypes == null){
            return;
        }
        //填充主播分类
        for(int i=0;i < anchorTypes.size();i++){
            ApplyAnchorTypeBean anchorTypeBean = anchorTypes.get(i);
            // Inflated against typeGroup with attachToRoot false, so the layout params come from
            // the group, and then added explicitly below.
            RadioButton radioButton = (RadioButton)inflater.inflate(R.layout.rb_anchor_type2, typeGroup,false);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setText(""+anchorTypeBean.getTypeName());
            // The tag carries the type code that collectForm() later sends as anchorTypeCode.
            radioButton.setTag(anchorTypeBean.getTypeCode());
            typeGroup.addView(radioButton);
        }
        typeGroup.invalidate();
    }

    public final void  bindViews(View rootView){
        typeGroup = (FlowRadioGroup) rootView.findViewById(R.id.rg_apply_anchor_type);
        lineGroup = (RadioGroup) rootView.findViewById(R.id.rgAnchorLine);
        familyIdEdit = (EditText) rootView.findViewById(R.id.etFamilyNum);
        gson = new Gson();
        // Uses the stored activity, so this depends on onAttach having set it before onCreateView;
        // the fragment lifecycle attaches first.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Categories arrive asynchronously. If the user presses next before any have been added,
        // collectForm() shows the category toast.
        loadAnchorTypes();
        rootView.findViewById(R.id.btNext).setOnClickListener(this);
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
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_apply_phone_live_step_two, null, false);
            bindViews(rootView);
        }
        return rootView;
    }

    public final void loadAnchorTypes() {
        LiveApi.getAnchorTypes(new ResponseCallback<List<ApplyAnchorTypeBean>>() {
            @Override
            public void onSuccess(@NonNull List<ApplyAnchorTypeBean> listResult) {
                anchorTypes = listResult;
                fillAnchorTypes(anchorTypes);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                Logger.logMessage("test", "" + e.toString());
            }
        });
    }

    public void setStepListener(LiveAnchorApplyActivity.StepListener stepListener) {
        this.stepListener = stepListener;
    }
}
