package com.sohu.qianfan.base.view.webapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 联系客服入口，点击时启动配置 extras 中的 Intent
 */
public final class QFWebViewCServiceFragment extends Fragment {

    public TextView serviceView;
    public QFWebViewDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if getParentFragment() does not return a QFWebViewDialog.
        dialog = (QFWebViewDialog) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the same view when the view is created again.
        if (serviceView != null) {
            return serviceView;
        }
        serviceView = new TextView(getActivity());
        serviceView.setTextColor(0xFF333333);
        serviceView.setTextSize(15);
        serviceView.setText("联系客服");
        serviceView.setGravity(Gravity.CENTER);
        serviceView.setLines(1);
        return serviceView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the Intent stored under "intent" in the config extras. Does nothing if
                // the extras, the intent or getContext() is null. extras is not parceled, so it survives
                // only when the config arrives through pendingConfig.
                if (dialog.getConfig().extras != null) {
                    Intent serviceIntent = dialog.getConfig().extras.getParcelable("intent");
                    if (getContext() != null && serviceIntent != null) {
                        getContext().startActivity(serviceIntent);
                    }
                }
            }
        });
    }
}
