/*
 * Runs one screen recording from the user's consent to the upload. onCreate asks the system for
 * capture consent, and onActivityResult binds and starts ScreenRecordService with the granted
 * result. The connection then registers this fragment as the service's view, so the service's
 * later calls (recording started, processing, progress, success, failure) update the bar. The
 * recording flag decides what the stop and cancel buttons do, and bound tracks whether
 * unbindService is still owed. close and onDestroy both detach the view, unbind and stop the
 * service, so either one can end the session.
 */
package com.sohu.qianfan.live.module.screenrecording.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ysbing.yshare_base.YShareConfig;

import app.util.ToastUtils;

/**
 * The room's screen recording panel (the "录屏" item of the more menu). It asks for the screen
 * capture consent, hands the result to ScreenRecordService and is the service's RecordView: the
 * bar at the bottom shows the recording time with a stop and a cancel button, then the upload
 * progress; an uploaded clip opens RecordShareFragment.
 */
public class ScreenRecordFragment extends Fragment implements AudioRecordContract.RecordView, View.OnClickListener {

    public static final String TAG = "ScreenRecordFragment";
    /**
     * Marks the consent request so onActivityResult ignores results that belong to other requests.
     */
    private static final int REQUEST_CAPTURE = 1101;

    private ScreenRecordService service;
    /**
     * Set as soon as binding is asked for, before onServiceConnected runs, so close and onDestroy
     * know an unbindService call is owed even if the service never connected.
     */
    private boolean bound;
    /**
     * True only between onRecordingStarted and the end of the take, and chooses between stopping
     * the take and retrying the upload on the stop button.
     */
    private boolean recording;
    private int seconds;
    private TextView statusText;
    private TextView stopButton;
    private TextView cancelButton;
    /**
     * Posts to the main looper so tick always runs on the UI thread, where it may touch
     * statusText.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            // The clock shows minutes and seconds: at seconds = 75 it shows 75 / 60 = 1 and 75 %
            // 60 = 15, that is 01:15.
            statusText.setText(String.format("录制中 %02d:%02d", seconds / 60, seconds % 60));
            // Reschedules itself every second until removeCallbacks(tick) is called.
            handler.postDelayed(this, 1000);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to ScreenRecordService.RecordBinder, so the connection only works
            // with that service's binder.
            service = ((ScreenRecordService.RecordBinder) binder).getService();
            service.setRecordView(ScreenRecordFragment.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so close and onDestroy skip setRecordView on a service that is gone.
            service = null;
        }
    };

    /** Puts the panel over the activity's content and starts by asking for the capture consent. */
    public static void show(Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ScreenRecordFragment(), TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Consent is asked each time the fragment is created, before any view exists; the bar
        // shows the waiting text until the result arrives.
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        LinearLayout bar = new LinearLayout(requireContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xcc000000);
        // Converts 12 dp to pixels: at density 3.0 the padding is 36 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        statusText = newText("等待录屏授权");
        stopButton = newText("完成");
        cancelButton = newText("取消");
        // Stop stays disabled until onRecordingStarted, so it cannot be pressed before the take
        // begins.
        stopButton.setEnabled(false);
        stopButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A width of 0 with weight 1 gives the status text all the width the buttons leave, which
        // pushes cancel and stop to the right end.
        bar.addView(statusText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(cancelButton);
        bar.addView(stopButton);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private TextView newText(String text) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(15);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            ScreenRecordService.bindAndStartRecording(requireActivity(), data, connection);
            // Marked bound right after the call, whether or not the connection is ever made.
            bound = true;
        } else {
            // Consent refused: nothing was started.
            close();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == stopButton) {
            if (recording) {
                // Keeps the take: the service muxes it and uploads it.
                ScreenRecordService.sendStopRecording(requireActivity(), false);
            } else {
                // The last upload failed: try it again.
                ScreenRecordService.startUpload(requireActivity());
                stopButton.setEnabled(false);
                statusText.setText("上传中");
            }
        } else if (v == cancelButton) {
            if (recording) {
                // Cancel while recording sends the stop with true, the counterpart of the false
                // the stop button sends to keep the take; the panel then closes in either case.
                ScreenRecordService.sendStopRecording(requireActivity(), true);
            }
            close();
        }
    }

    @Override
    public void setPresenter(AudioRecordContract.RecordViewCallback presenter) {
        // The service drives this view directly; there is no presenter to keep.
    }

    @Override
    public void onRecordingStarted() {
        recording = true;
        seconds = 0;
        stopButton.setEnabled(true);
        // Removing any pending tick before posting keeps a second start from running two clocks,
        // which would count twice a second.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    public void onUploadSuccess(String outputPath, YShareConfig shareConfig) {
        // The service may call after the fragment has left its activity; then nothing is shown.
        if (getActivity() == null) {
            return;
        }
        RecordShareFragment.newInstance(outputPath, shareConfig)
                .show(requireActivity().getSupportFragmentManager(), "RecordShareFragment");
        close();
    }

    @Override
    public void onRecordFailed() {
        if (getActivity() == null) {
            return;
        }
        // With recording false, the stop button (now the retry) starts the upload again instead of
        // stopping a take.
        recording = false;
        handler.removeCallbacks(tick);
        statusText.setText("录屏上传失败");
        stopButton.setText("重试");
        stopButton.setEnabled(true);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // The running clock is the progress of the take; it stops when the take ends.
        if (!visible) {
            // Only hiding matters: the clock stops and the text switches to processing; showing
            // does nothing.
            handler.removeCallbacks(tick);
            statusText.setText("处理中");
        }
    }

    @Override
    public void setRecordingEnabled(boolean b) {
        // Both values end the take and disable stop; only true also shows the failure toast and
        // closes the panel.
        recording = false;
        handler.removeCallbacks(tick);
        stopButton.setEnabled(false);
        if (b) {
            // The recorder could not be prepared.
            ToastUtils.showToastDefault("录屏失败");
            close();
        }
    }

    @Override
    public void close() {
        // The tick is removed before the activity check, so the clock stops even when the fragment
        // is already detached.
        handler.removeCallbacks(tick);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (service != null) {
            // Detaches this view first so the service stops calling back into a fragment that is
            // going away.
            service.setRecordView(null);
        }
        if (bound) {
            activity.unbindService(connection);
            bound = false;
        }
        // The service is told to stop whether or not it was bound.
        ScreenRecordService.stopRecordingService(activity);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .remove(this).commitAllowingStateLoss();
    }

    @Override
    public int getNavigationBarHeight() {
        // Looks the platform dimension up by name; getIdentifier returns 0 when it is missing, and
        // then the height is 0.
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    public void onUploadProgress(int progress) {
        if (getActivity() != null) {
            // Shows the percentage as given, for example 42 becomes the upload text with 42%.
            statusText.setText("上传中 " + progress + "%");
        }
    }

    @Override
    public void onDestroy() {
        // onDestroy repeats close's cleanup; because close clears bound, the unbind and service
        // stop run here only when close did not run first.
        handler.removeCallbacks(tick);
        Activity activity = getActivity();
        if (service != null) {
            service.setRecordView(null);
        }
        if (bound && activity != null) {
            activity.unbindService(connection);
            bound = false;
            ScreenRecordService.stopRecordingService(activity);
        }
        super.onDestroy();
    }
}
