/*
 * First step of the phone-live anchor application: it collects real name, sex, ID card number,
 * phone and QQ. Pressing next runs submit(), which checks the fields in order and stops at the
 * first missing one with a toast. Otherwise it hands a key-sorted map to the step listener, and
 * onClick then asks the listener to move to step 1. The root view is inflated once and cached
 * across view recreation.
 */
package com.sohu.qianfan.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;

import java.util.TreeMap;

import app.util.ToastUtils;

public class ApplyPhoneLiveStepOneFragment extends Fragment implements View.OnClickListener{

    public View rootView;
    public EditText nameEdit;
    public EditText idCardEdit;
    public EditText phoneEdit;
    public EditText qqEdit;
    public RadioGroup sexGroup;
    public Activity activity;
    /**
     * Set by the host through setStepListener; while it is null the form still validates, but
     * nothing is saved or advanced.
     */
    public LiveAnchorApplyActivity.StepListener stepListener;

    @Override
    public void onDestroyView() {
        // Detaching the cached root from its old parent lets onCreateView return it again without
        // an already-has-a-parent error. When the root has no parent, the cache is dropped and the
        // next onCreateView inflates a fresh one.
        super.onDestroyView();
        if(rootView != null && rootView.getParent() != null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }else{
            rootView = null;
        }
    }

    /**
     * Only checks for empty text, not format. Example: a filled name with no sex chosen shows the
     * sex toast, returns false and sends nothing.
     */
    public final boolean submit(){
        TreeMap<String,String> info = new TreeMap<>();
        if(TextUtils.isEmpty(nameEdit.getText())){
            ToastUtils.showToastDefault("请填写姓名");
            return false;
        }
        info.put("realname",nameEdit.getText().toString());
        if(sexGroup.getCheckedRadioButtonId() == -1){
            ToastUtils.showToastDefault("请选择性别");
            return false;
        }
        // The value sent is the tag of the checked RadioButton, found under rootView, so each sex
        // button needs a tag in the layout.
        info.put("sex",rootView.findViewById(sexGroup.getCheckedRadioButtonId()).getTag().toString());
        if(TextUtils.isEmpty(idCardEdit.getText())){
            ToastUtils.showToastDefault("请填写身份证号");
            return false;
        }
        info.put("idcardNo",idCardEdit.getText().toString());
        if(TextUtils.isEmpty(phoneEdit.getText())){
            ToastUtils.showToastDefault("请填写电话");
            return false;
        }
        info.put("mobile",phoneEdit.getText().toString());
        if(TextUtils.isEmpty(qqEdit.getText())){
            ToastUtils.showToastDefault("请填写QQ");
            return false;
        }
        info.put("qq",qqEdit.getText().toString());
        if(stepListener != null){
            stepListener.onFormSaved(info);
        }
        return true;

    }

    public final void bindViews(View rootView) {
        nameEdit = (EditText) rootView.findViewById(R.id.etName);
        idCardEdit = rootView.findViewById(R.id.etIdentityCardNum);
        phoneEdit = (EditText) rootView.findViewById(R.id.etContactNum);
        qqEdit = (EditText) rootView.findViewById(R.id.etQQ);
        sexGroup = (RadioGroup) rootView.findViewById(R.id.rgSex);
        rootView.findViewById(R.id.btNext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                // submit() runs first, so the form is saved before the step changes; a false
                // result keeps the user on this step.
                if(submit() && stepListener != null){
                    stepListener.onStepChanged(1);
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof  Activity) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews runs only for a fresh inflation, so a reused root does not get its listeners
        // attached twice.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_apply_phone_live_step_one, null, false);
            bindViews(rootView);
        }
        return rootView;
    }

    public void setStepListener(LiveAnchorApplyActivity.StepListener stepListener) {
        this.stepListener = stepListener;
    }
}
