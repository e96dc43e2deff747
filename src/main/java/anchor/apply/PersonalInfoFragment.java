/*
 * Collects the basic details of the anchor application: name, sex, ID number, phone and QQ. Only
 * checks that each one is filled in. On the next button the checks run in that order, and the
 * first gap shows a toast and stops. When all fields are present, they reach the step listener
 * through onFormSaved, and onStepChanged(1) then advances the step. The inflated view is cached,
 * so typed text stays when the user returns to this step.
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
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;
import com.sohu.qianfan.utils.ToastUtils;

import java.util.TreeMap;

/**
 * Discription：填写基础信息
 */
public class PersonalInfoFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText contactEdit;
    private EditText qqEdit;
    private RadioGroup sexGroup;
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
        // Inflating and binding happen once; a returning step gets the same view with its entered
        // values.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_apply_phone_live_step_one, null, false);
            bindViews(rootView);
        }

        return rootView;
    }

    /**
     * 切换fragment时，替换fragment
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets onCreateView add the cached view to a new container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = null;
        }
    }

    private void bindViews(View view) {
        nameEdit = (EditText) view.findViewById(R.id.etName);
        idCardEdit = (EditText) view.findViewById(R.id.etIdentityCardNum);
        contactEdit = (EditText) view.findViewById(R.id.etContactNum);
        qqEdit = (EditText) view.findViewById(R.id.etQQ);
        sexGroup = (RadioGroup) view.findViewById(R.id.rgSex);

        view.findViewById(R.id.btNext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                // Advances only when validateAndCollect returns true, and by then the form has
                // already been passed to the listener.
                if (validateAndCollect() && listener != null) {
                    listener.onStepChanged(1);
                }
                break;
        }
    }

    private boolean validateAndCollect() {
        TreeMap<String, String> params = new TreeMap<>();
        boolean result = true;

        if (TextUtils.isEmpty(nameEdit.getText())) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请填写姓名");
            return false;
        }

        params.put("realname", nameEdit.getText().toString());

        // getCheckedRadioButtonId returns -1 when no button in the group is checked.
        if (sexGroup.getCheckedRadioButtonId() == -1) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请选择性别");
            return false;
        }

        // The sex value is the checked button's tag, so every button in rgSex needs a tag in the
        // layout for toString to work.
        View view = rootView.findViewById(sexGroup.getCheckedRadioButtonId());
        params.put("sex", view.getTag().toString());

        // This and the following checks look only for zero length, so text made of spaces passes
        // and is stored as typed.
        if (TextUtils.isEmpty(idCardEdit.getText())) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请填写身份证号");
            return false;
        }

        params.put("idcardNo", idCardEdit.getText().toString());

        if (TextUtils.isEmpty(contactEdit.getText())) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请填写电话");
            return false;
        }

        params.put("mobile", contactEdit.getText().toString());

        if (TextUtils.isEmpty(qqEdit.getText())) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请填写QQ");
            return false;
        }

        params.put("qq", qqEdit.getText().toString());

        // The TreeMap keeps the keys sorted; the listener receives this map as the data for this
        // step.
        if (result && listener != null) {
            listener.onFormSaved(params);
        }

        return result;
    }

    public void setListener(LiveAnchorApplyActivity.StepListener listener) {
        this.listener = listener;
    }
}
