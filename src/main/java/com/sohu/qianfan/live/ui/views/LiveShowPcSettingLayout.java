/*
 * Builds a settings panel with three image buttons for effects, sound and video that show their
 * current state and auto-hide. onFinishInflate finds the buttons, registers this view as their
 * click listener and paints their first icons. Each click flips a local flag, or in the video case
 * reads the state from LiveDataManager, redraws that icon and sends a global EventCenter event.
 * Whenever the panel is shown or clicked, a 5000 ms hide timer restarts; when it fires, the panel
 * sets itself GONE.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.DeviceUtil;
import app.live.controller.EventCenter;
import app.live.controller.LiveDataManager;

public class LiveShowPcSettingLayout extends RelativeLayout implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView effectButton;
    private ImageView soundButton;
    private ImageView videoButton;
    /**
     * Starts from DeviceUtil.isLowEndDevice() and is flipped on each effects click; true selects
     * the ic_no_effects icon.
     */
    private boolean effectOn;
    /**
     * Never set at inflation, so it starts false and the sound icon first shows ic_no_sounds; only
     * sound clicks flip it.
     */
    private boolean soundOn;

    public LiveShowPcSettingLayout(Context context) {
        this(context, null);
    }

    public LiveShowPcSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowPcSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // When changeQuickRedirect is set and PatchProxy supports this call, the call goes to
        // PatchProxy and the body below is skipped; every method in this class starts with the
        // same guard.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6377)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6377);
            return;
        }
        super.onFinishInflate();
        // On a low-end device effectOn starts true, which updateEffectIcon shows as the no-effects
        // icon.
        effectOn = DeviceUtil.isLowEndDevice();
        effectButton = (ImageView) findViewById(R.id.iv_show_set_effects);
        soundButton = (ImageView) findViewById(R.id.iv_show_set_sound);
        videoButton = (ImageView) findViewById(R.id.iv_show_set_video);
        effectButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);

        // Video state is not kept here; it is read from LiveDataManager each time it is needed.
        updateVideoIcon(getLiveDataManager().isVideoOn());
        updateEffectIcon(effectOn);
        updateSoundIcon(soundOn);
    }

    public void updateVideoIcon(boolean videoOn) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(videoOn)}, this, changeQuickRedirect, false, 6378)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(videoOn)}, this, changeQuickRedirect, false, 6378);
            return;
        }
        // Only changes the icon; the video state itself lives in LiveDataManager.
        videoButton.setImageResource(videoOn ? R.drawable.ic_output_video : R.drawable.ic_no_video);
    }

    public void updateSoundIcon(boolean soundOn) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(soundOn)}, this, changeQuickRedirect, false, 6379)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(soundOn)}, this, changeQuickRedirect, false, 6379);
            return;
        }
        soundButton.setImageResource(soundOn ? R.drawable.ic_output_sounds : R.drawable.ic_no_sounds);
    }

    private void updateEffectIcon(boolean effectOn) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(effectOn)}, this, changeQuickRedirect, false, 6380)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(effectOn)}, this, changeQuickRedirect, false, 6380);
            return;
        }
        // The mapping is inverted compared with the other icons: true shows ic_no_effects and
        // false shows ic_output_effects.
        effectButton.setImageResource(effectOn ? R.drawable.ic_no_effects : R.drawable.ic_output_effects);
    }

    private void resetHideTimer() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6381)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6381);
            return;
        }
        // Clears any pending hide before reposting it, so showing the panel again moves the
        // deadline out rather than adding a second hide.
        removeCallbacks(hideRunnable);
        updateEffectIcon(effectOn);
        updateSoundIcon(soundOn);
        updateVideoIcon(getLiveDataManager().isVideoOn());
        // Hides the panel 5000 ms after it is shown unless a click or another show restarts the
        // timer.
        postDelayed(hideRunnable, 5000);
    }

    @Override
    public void setVisibility(int visibility) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 6382)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 6382);
            return;
        }
        super.setVisibility(visibility);
        // Showing the panel redraws all three icons and starts the hide timer; any other
        // visibility cancels a pending hide.
        if (visibility == VISIBLE) {
            resetHideTimer();
        } else {
            removeCallbacks(hideRunnable);
        }
    }

    private LiveDataManager getLiveDataManager() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6383)) {
            return (LiveDataManager) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6383);
        }
        return LiveDataManager.getInstance();
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6384)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 6384);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_show_set_sound:
                // Sound and effects keep their state in this view, so the flag is flipped first
                // and the new value goes out with the event.
                soundOn = !soundOn;
                updateSoundIcon(soundOn);
                EventCenter.getInstance().dispatchGlobal("show_setting_sound", soundOn);
                break;
            case R.id.iv_show_set_effects:
                effectOn = !effectOn;
                updateEffectIcon(effectOn);
                EventCenter.getInstance().dispatchGlobal("show_setting_effect", effectOn);
                break;
            case R.id.iv_show_set_video:
                // The icon shows the opposite of the current LiveDataManager value, but the event
                // sent next carries no value and the state in LiveDataManager is not changed here.
                updateVideoIcon(!getLiveDataManager().isVideoOn());
                EventCenter.getInstance().dispatchGlobal("show_setting_audio");
                break;
        }
        // Any click restarts the 5000 ms countdown, so the panel stays open while it is being
        // used.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 5000);
    }

    /**
     * Set up when the instance is created, before onFinishInflate, so setVisibility and onClick
     * can always post it.
     */
    private Runnable hideRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6376)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6376);
                return;
            }
            // Goes through the overridden setVisibility, which also removes any further pending
            // hide.
            setVisibility(GONE);
        }
    };
}
