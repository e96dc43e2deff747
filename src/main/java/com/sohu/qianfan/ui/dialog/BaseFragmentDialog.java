/*
 * A dialog that closes itself when a menu event or an orientation event arrives through EventBus.
 * It hands itself to the shared Dispatcher when it is attached to a window and again when it is
 * detached.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.sohu.qianfan.base.view.BaseDialog;

import app.event.Dispatcher;
import app.live2.EventKeys;
import app.live2.OrientationManager;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

public class BaseFragmentDialog extends BaseDialog {

    public BaseFragmentDialog(@NonNull Context context) {
        super(context);
    }

    public BaseFragmentDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public BaseFragmentDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Any menu event closes the dialog, whatever its content. Like onOrientation, it is called
     * only while this object is registered on an EventBus.
     */
    @Subscribe
    public void onDimiss(EventKeys.MenuEvent menuEvent) {
        dismiss();
    }

    @Subscribe
    public void onOrientation(OrientationManager.OrientationEvent orEvent) {
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Goes through the Dispatcher bound to the default EventBus, the same bus the @Subscribe
        // handlers listen on.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }
}
