/*
 * Base for dialog fragments that inflate a subclass layout, build a BaseFragmentDialog window and
 * pass cancel and dismiss events on to one-shot listener lists. The fragment lifecycle drives it.
 * onAttach stores the context and onCreateDialog builds the window with it. onCreateView inflates
 * getLayoutId into rootView and onViewCreated calls initViews, where findView becomes usable.
 * Listeners run once and are cleared after they fire or when the fragment is destroyed.
 */
package com.sohu.qianfan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sohu.qianfan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the layout and view setup and may override getGravity or applyWindowParams to
 * change the window.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public Context context;
    /**
     * The same context under the name the Kotlin dialogs read.
     */
    public Context mContext;

    /**
     * Both lists are created lazily on the first add, so they stay null when nobody registers.
     */
    public List<DialogInterface.OnDismissListener> dismissListeners;
    public List<DialogInterface.OnCancelListener> cancelListeners;

    public void addOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (cancelListeners == null) {
            cancelListeners = new ArrayList<>();
        }
        cancelListeners.add(listener);
    }

    public void addOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dismissListeners == null) {
            dismissListeners = new ArrayList<>();
        }
        dismissListeners.add(listener);
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Applies a light dim of 0.2, the gravity from getGravity and a window sized to its content.
     */
    public void applyWindowParams(Window window, WindowManager.LayoutParams attr) {
        attr.dimAmount = 0.2f;
        attr.gravity = getGravity();
        attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);
    }


    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public abstract void initViews();

    public abstract int getLayoutId();

    /**
     * The result is cast to whatever type the caller expects. It works only after onCreateView has
     * set rootView.
     */
    public <VIEW extends View> VIEW findView(int resId) {
        return rootView.findViewById(resId);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListeners != null) {
            // The size is read once, so a listener added during the loop is not called and is then
            // removed by the clear.
            int size = cancelListeners.size();
            for (int i = 0; i < size; i++) {
                cancelListeners.get(i).onCancel(dialog);
            }
            // Clearing makes each registration one-shot: a dialog shown again needs its listeners
            // added again.
            cancelListeners.clear();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListeners != null) {
            int size = dismissListeners.size();
            for (int i = 0; i < size; i++) {
                dismissListeners.get(i).onDismiss(dialog);
            }
            dismissListeners.clear();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on onAttach having stored the context, which the fragment lifecycle runs before
        // this method.
        Dialog dialog = new BaseFragmentDialog(context, R.style.QFBaseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        applyWindowParams(dialogWindow, lp);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Clears any listeners that never fired so the lists drop their references when the
        // fragment goes away.
        if (dismissListeners != null) {
            dismissListeners.clear();
        }
        if (cancelListeners != null) {
            cancelListeners.clear();
        }
        super.onDestroy();
    }
}
