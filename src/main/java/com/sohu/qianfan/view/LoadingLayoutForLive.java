/*
 * Chooses between a loading view and a no-network view according to AppUtils' network check,
 * inflating the no-network view lazily from a ViewStub. Both are found in onFinishInflate. The
 * state is re-evaluated on attach and each time this view or an ancestor becomes visible.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.sohu.qianfan.R;

import app.util2.AppUtils;

public class LoadingLayoutForLive extends RelativeLayout {

    public ViewStub viewStub;
    public View mLoadingLayout;
    public View inflatedView;

    public LoadingLayoutForLive(Context context) {
        super(context);
    }

    /**
     * With a network, the loading view shows and any inflated offline view hides. Without one, the
     * loading view hides and the offline view shows. This relies on onFinishInflate having found
     * the stub before the first offline check.
     */
    public final void updateLoadingState(){
        if (AppUtils.isNetworkAvailable(getContext())) {
            if(mLoadingLayout != null){
                mLoadingLayout.setVisibility(View.VISIBLE);
            }
            if(inflatedView != null){
                inflatedView.setVisibility(View.GONE);
            }
        }else{
            if(mLoadingLayout != null){
                mLoadingLayout.setVisibility(View.GONE);
            }
            // A ViewStub can be inflated only once, so the inflated view is cached in a field and
            // reused on later calls.
            if(inflatedView == null){
                inflatedView = viewStub.inflate();
            }
            inflatedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            updateLoadingState();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateLoadingState();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mLoadingLayout = findViewById(R.id.forlive_loading_layout);
        viewStub = (ViewStub) findViewById(R.id.forlive_viewstub);
    }

    public LoadingLayoutForLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayoutForLive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingLayoutForLive(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
