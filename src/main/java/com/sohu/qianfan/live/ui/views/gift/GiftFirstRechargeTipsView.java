/*
 * Shows a first-recharge tip image in the live room and hides itself whenever there is nothing to
 * show. Each constructor reads the landscape flag before init, so loadTipsImage already knows
 * which icon to use. loadTipsImage checks a RoomSwitch preference, asks the server via
 * checkFirstPay, and loads the landscape or portrait icon URL. A loaded image makes the view
 * visible and posts RechargeSuccessEvent on EventBus. An empty URL, load failure or request error
 * sets it GONE. Clicks only report a statistic and call GuideStatsTracker.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.base.preference.RoomSwitch;
import com.sohu.qianfan.bean.IsFirstPayBean;
import com.sohu.qianfan.preference.QFPreference;
import app.net.ResponseCallback;
import app.util2.QianfanApi;
import com.sohu.qianfan.live.guide.GuideStatsTracker;

import com.sohu.qianfan.R;
import app.image.ConfigHolder;
import app.imageload.EmptyImageLoadingListener;
import app.live.control.LiveStatisticManager;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class GiftFirstRechargeTipsView extends AppCompatImageView implements View.OnClickListener {

    private static final String TAG = "GiftFirstRechargeTipsView";

    private boolean landscape = false;

    public GiftFirstRechargeTipsView(Context context) {
        super(context);
        readAttributes(context, null);
        init();
    }

    public GiftFirstRechargeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init();
    }

    public GiftFirstRechargeTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        init();
    }

    /**
     * Read fresh from the RoomSwitch preference on each call. When it is off, loadTipsImage hides
     * the view without any network request.
     */
    public static boolean isFirstRechargeTipsEnabled() {
        return QFPreference.get(RoomSwitch.class).isRoomFirstRechargeTips();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Index 0 is the first attribute of the GiftFirstRechargeTipsView styleable. With null
        // attrs or no value set, landscape stays false. The array is recycled after reading.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.GiftFirstRechargeTipsView);
        if (attributes != null) {
            landscape = attributes.getBoolean(0, false);
            attributes.recycle();
        }
    }

    private void init() {
        setOnClickListener(this);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadTipsImage();
    }

    /**
     * Public, so it can be called again to re-check the switch and reload the image. Each outcome
     * sets visibility, so the view never stays in a stale shown state after a failure.
     */
    public void loadTipsImage() {
        if (!isFirstRechargeTipsEnabled()) {
            setVisibility(GONE);
            return;
        }

        QianfanApi.checkFirstPay(new ResponseCallback<IsFirstPayBean>() {

            @Override
            public void onSuccess(@NonNull IsFirstPayBean entry) throws Exception {
                String imageUrl = landscape ? entry.getRoomLandscapeIcon() : entry.getRoomIcon();
                if (TextUtils.isEmpty(imageUrl)) {
                    setVisibility(GONE);
                    return;
                }

                // The bitmap is cached in memory. The listener's callbacks, not
                // displayWithDefaults, decide visibility and set the bitmap.
                ConfigHolder.getFreshConfig().setCacheInMemory(true).setTransformation(new EmptyImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, Exception failReason) {
                                setVisibility(GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setImageBitmap(loadedImage);
                                setVisibility(VISIBLE);
                                // The event is a non-static inner class, so each posted instance
                                // holds a reference to this view. Subscribers match on its type
                                // only.
                                EventBus.getDefault().post(new RechargeSuccessEvent());
                            }
                        }).displayWithDefaults(imageUrl, GiftFirstRechargeTipsView.this);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // A request error or failure hides the view, the same as an empty icon URL.
                setVisibility(GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        LiveStatisticManager.getInstance().reportCustom(111079, 111, null);
        GuideStatsTracker.track(v.getContext());
    }

    // 首充提示图加载完成后发出
    public class RechargeSuccessEvent {
    }
}
