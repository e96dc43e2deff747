/*
 * Dialog fragment that plays a recorded MP4 muted and looping on a SurfaceView, and offers share
 * buttons plus a way to copy the share link. onCreate reads the path and share config from the
 * arguments; onCreateView inflates the layout, wires the click and surface callbacks, and builds
 * the share manager. Each time the surface is created the player is rebuilt. Playback starts only
 * after both the prepared flag and a non-zero video size have been recorded, whichever comes
 * first. Destroying the view releases the player and calls the orientation manager with the
 * current activity.
 */
package com.sohu.qianfan.live.module.screenrecording.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.share.ShareHelper;
import com.ysbing.yshare_base.YShareConfig;
import com.ysbing.yshare_base.YShareListener;

import app.util.AppPrefs;
import app.util.ToastUtils;

import app.util2.StringUtils;

import java.util.List;
import java.util.Random;

import app.share2.ShareManager;

import app.live2.OrientationManager;
import app.live2.RoomInfoManager;

import app.live.control.BlurBackgroundManager;

public class RecordShareFragment extends DialogFragment implements
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener, View.OnClickListener {

    /**
     * Local path of the recorded file, read from the arguments in onCreate and used as the
     * player's data source.
     */
    public String mp4Path;

    public SurfaceHolder surfaceHolder;
    /**
     * preparePlayer replaces this player and releasePlayer sets it to null, so it is null after
     * the view is destroyed or after a failed prepare.
     */
    public MediaPlayer player = new MediaPlayer();
    /**
     * Together with isPrepared, this flag gates startPlayback; resetState clears both whenever the
     * player is released or rebuilt.
     */
    public boolean hasVideoSize = false;
    public boolean isPrepared = false;
    /**
     * Size from onVideoSizeChanged, which startPlayback applies to the surface; it is zero until a
     * non-zero size arrives.
     */
    public int videoWidth;
    public int videoHeight;

    public ShareManager shareHelper;
    public Activity activity;
    public YShareConfig shareConfig;

    /**
     * Puts the path and share config in the argument bundle, so onCreate can read them back,
     * including after the fragment is recreated.
     */
    public static RecordShareFragment newInstance(String mp4Path, YShareConfig shareConfig) {
        Bundle args = new Bundle();
        args.putString("mp4Path", mp4Path);
        args.putParcelable("shareConfig", shareConfig);
        RecordShareFragment fragment = new RecordShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void resetState() {
        videoWidth = 0;
        videoHeight = 0;
        isPrepared = false;
        hasVideoSize = false;
    }

    public final void initShare() {
        List<String> tempList = AppPrefs.getRecordingShareTemplates();
        if (tempList != null && tempList.size() > 0) {
            // Picks one stored template uniformly at random; with three templates, nextInt(3)
            // yields 0, 1 or 2.
            String template = tempList.get(new Random().nextInt(tempList.size()));
            // Fills the template with the anchor name; when no templates are stored, the config's
            // existing description is kept.
            shareConfig.shareDes = StringUtils.formatShareDes(activity, template, RoomInfoManager.getInstance()
                    .getAnchorName());
        }

        shareConfig.isOtherProcess = true;
        // The config is changed above before this call, because it is passed into the manager
        // here.
        shareHelper = ShareHelper.createShareManager(activity, shareConfig);
        shareHelper.init(new YShareListener() {
            @Override
            public void onShare(@NonNull YShareConfig.ShareChannel shareChannel, @NonNull YShareConfig.ShareResult shareResult, @Nullable Bundle bundle) {
                // Only a successful share closes the dialog; any other result leaves it open for
                // another try.
                if (shareResult == YShareConfig.ShareResult.SHARE_RESULT_SUCCESS) {
                    dismiss();
                }
            }
        });
    }

    public final void bindViews(View view) {
        surfaceHolder = ((SurfaceView) view.findViewById(R.id.surface_recording)).getHolder();
        // Registers for surface callbacks, so the player is built only when surfaceCreated fires.
        surfaceHolder.addCallback(this);
        // The close button and every share button are handled by onClick.
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.layout_pcshow_share_moment).setOnClickListener(this);
        view.findViewById(R.id.layout_pcshow_share_qq).setOnClickListener(this);
        view.findViewById(R.id.layout_pcshow_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.layout_pcshow_share_qzone).setOnClickListener(this);
        view.findViewById(R.id.layout_pcshow_share_sina).setOnClickListener(this);
        view.findViewById(R.id.layout_pcshow_share_clipboard).setOnClickListener(this);
    }

    public final void preparePlayer() {
        // Releases any earlier player and clears the flags first, so a re-created surface does not
        // keep the old player alive.
        releasePlayer();
        resetState();
        try {
            player = new MediaPlayer();
            player.setDataSource(mp4Path);
            player.setDisplay(surfaceHolder);
            // Synchronous prepare on the calling thread; the listeners below are attached only
            // after it returns.
            player.prepare();
            player.setVolume(0, 0);
            player.setLooping(true);
            player.setOnPreparedListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setOnCompletionListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            Log.w("RecordShareFragment", "preparePlayer failed", e);
            releasePlayer();
            resetState();
        }
    }

    public final void releasePlayer() {
        // The null check lets this run more than once, for example from preparePlayer and then
        // again from onDestroyView.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public final void startPlayback() {
        // Sets the surface buffer to the video size, for example 720x1280, before playback starts.
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        player.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        preparePlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    // Playback starts once the player is prepared and the video size is known, in either order
    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        if (hasVideoSize) {
            startPlayback();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero width or height is ignored, so the surface is never given a zero size and the
        // size flag stays unset.
        if (width == 0 || height == 0) {
            return;
        }
        hasVideoSize = true;
        videoWidth = width;
        videoHeight = height;
        if (isPrepared) {
            startPlayback();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below M only this overload assigns the activity; from M on, the Context overload assigns
        // it instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = activity;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBaseTheme);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mp4Path = bundle.getString("mp4Path");
            // Both fields stay null if no arguments were set, so the fragment should be created
            // through newInstance.
            shareConfig = bundle.getParcelable("shareConfig");
        }
        OrientationManager.getInstance().setPlayerState(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_recording_share, container, false);
        BlurBackgroundManager.getInstance().showBlur(layout, RoomInfoManager.getInstance().getPic132());
        bindViews(layout);
        // initShare uses activity and shareConfig, which onAttach and onCreate have already set by
        // this point.
        initShare();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player with the view, since its display surface belongs to the view.
        releasePlayer();
        resetState();
        OrientationManager.getInstance().onActivityResumed(getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.layout_pcshow_share_moment:
                shareHelper.shareToWxMoments();
                break;
            case R.id.layout_pcshow_share_qq:
                shareHelper.shareToQQ();
                break;
            case R.id.layout_pcshow_share_qzone:
                shareHelper.shareToQzone();
                break;
            case R.id.layout_pcshow_share_wechat:
                shareHelper.shareToWxFriends();
                break;
            case R.id.layout_pcshow_share_sina:
                shareHelper.shareToSina(false);
                break;
            case R.id.layout_pcshow_share_clipboard:
                // Copies only the share URL from the config, not the description.
                ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(shareConfig.shareUrl);
                ToastUtils.showToastWithLength("已复制分享链接", Toast.LENGTH_SHORT);
                break;
        }
    }
}
