/*
 * Second step of the anchor application form. It builds its view once, fetches the anchor types
 * and renders each one as a radio button. When Next is tapped it checks that both a line option
 * and a type are chosen. validateForm packs the selected tags and the family number into a sorted
 * map and passes it to the step listener's onFormSaved, and only then does onClick move the
 * listener to step 2. The host supplies the listener through setStepListener; without one,
 * validation still runs but nothing is saved or advanced.
 */
package anchor.apply;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.live.LiveNetApi;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.ApplyAnchorTypeBean;
import com.sohu.qianfan.ui.activity.LiveAnchorApplyActivity;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.FlowRadioGroup;

import java.util.List;
import java.util.TreeMap;

public class AnchorTypeFragment extends Fragment implements View.OnClickListener {
    private LiveAnchorApplyActivity.StepListener stepListener;
    private Activity activity;
    private View rootView;

    private FlowRadioGroup typeGroup;
    private RadioGroup lineGroup;
    private EditText familyNumInput;
    /**
     * Package-private so AnchorTypeCallback can store the fetched list here before rendering it.
     */
    List<ApplyAnchorTypeBean> anchorTypes;
    private Gson gson;
    private LayoutInflater inflater;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept. initViews later asks it for the layout inflater, so
        // the fragment must be attached to an Activity before its view is first created.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and returned again when the view is recreated, so
        // initViews and the network fetch run only on the first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_apply_phone_live_step_two, null, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A kept view that is still attached to its old parent is detached here, so onCreateView
        // can hand it to a new container.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        } else {
            rootView = null;
        }
    }

    private void initViews(View rootView) {
        typeGroup = (FlowRadioGroup) rootView.findViewById(R.id.rg_apply_anchor_type);
        lineGroup = (RadioGroup) rootView.findViewById(R.id.rgAnchorLine);
        familyNumInput = (EditText) rootView.findViewById(R.id.etFamilyNum);
        gson = new Gson();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadAnchorTypes();
        rootView.findViewById(R.id.btNext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                // Validation runs first and already passes the form data to the listener; the
                // change to step 2 happens only when both checks pass.
                if (validateForm() && stepListener != null) {
                    stepListener.onStepChanged(2);
                }
                break;
        }

    }

    private void loadAnchorTypes() {
        LiveNetApi.fetchAnchorTypes(new AnchorTypeCallback(this));
    }

    void showAnchorTypes(List<ApplyAnchorTypeBean> anchorTypes) {
        if (anchorTypes == null) {
            return;
        }

        ApplyAnchorTypeBean type;
        for (int i = 0; i < anchorTypes.size(); i++) {
            type = anchorTypes.get(i);
            // Each button is inflated against typeGroup for its layout params but added by hand.
            // Its tag holds the type code, which validateForm later reads back as anchorTypeCode.
            RadioButton button = (RadioButton) inflater.inflate(R.layout.rb_anchor_type2, typeGroup, false);
            button.setGravity(Gravity.CENTER);
            button.setText("" + type.getTypeName());
            button.setTag(type.getTypeCode());
            typeGroup.addView(button);
        }
        typeGroup.invalidate();
    }


    private boolean validateForm() {
        boolean sign = false;
        TreeMap<String, String> data = new TreeMap<>();
        int pId = lineGroup.getCheckedRadioButtonId();
        // RadioGroup reports -1 when no button is checked.
        if (pId == -1) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请选择主播类型");
            return false;
        } else {
            // The checked button is looked up under rootView and its tag becomes the "type" value,
            // so every button in lineGroup needs a tag.
            data.put("type", rootView.findViewById(lineGroup.getCheckedRadioButtonId()).getTag().toString());
        }

        int id = typeGroup.getCheckedRadioButtonId();
        if (id == -1) {
            ToastUtils.showShort(QianFanContext.getInstance(), "请选择主播分类");
            return false;
        } else {
            data.put("anchorTypeCode", rootView.findViewById(typeGroup.getCheckedRadioButtonId()).getTag().toString());
            // A blank family-number field is sent as "0"; for example, empty input gives familyId
            // "0", while "123" is sent unchanged.
            data.put("familyId", !TextUtils.isEmpty(familyNumInput.getText()) ? familyNumInput.getText().toString() : "0");
            sign = true;
            if (stepListener != null) {
                stepListener.onFormSaved(data);
            }

        }

        return sign;
    }

    public void setStepListener(LiveAnchorApplyActivity.StepListener stepListener) {
        this.stepListener = stepListener;
    }
}
