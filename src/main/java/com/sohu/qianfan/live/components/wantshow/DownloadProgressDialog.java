/*
 * Dialog showing a download's progress as a circular indicator plus a percentage label. The views
 * are looked up in onViewCreated, so updateProgress may only be called after the view exists;
 * before that both fields are null.
 */
package com.sohu.qianfan.live.components.wantshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.handmark.pulltorefresh.library.customloading.CircularProgressView;
import com.sohu.qianfan.R;

public class DownloadProgressDialog extends DialogFragment {
    public TextView progressText;
    public CircularProgressView progressView;

    /**
     * Writes the same value to both views without animation, on a 0–100 scale because the maximum
     * is set to 100; e.g. 42 shows "42%".
     */
    public void updateProgress(int progress) {
        progressText.setText(progress + "%");
        progressView.setProgressNOAnimation(progress);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = view.findViewById(R.id.cpv_download_progress);
        progressView.setMaxProgress(100);
        progressText = view.findViewById(R.id.tv_download_progress);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fu_download, container);
    }
}
