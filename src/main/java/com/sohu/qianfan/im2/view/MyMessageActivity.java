/*
 * An activity that hosts the IM screens and hands their fragment navigation to the
 * ImFragmentNavigator singleton. Its static starters pack options into intent extras, which
 * onCreate passes to the navigator together with a callback that finishes the activity once the
 * navigator's stack is empty. Key and touch events go to the navigator before normal dispatch.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

public class MyMessageActivity extends BaseActivity {

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        // NEW_TASK lets callers start this activity from a non-activity Context, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets popSelf to true and uid_open to "from_customer", for the navigator to read from the
     * extras in onCreate.
     */
    public static void startFromCustomer(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("popSelf", true);
        bundle.putString("uid_open", "from_customer");
        start(context, bundle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An event the navigator consumes returns true at once and never reaches the activity's
        // normal dispatch or its views.
        if (ImFragmentNavigator.getInstance().handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (ImFragmentNavigator.getInstance().handleTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message2);
        // The extras are null when start was called with a null bundle; they are passed to the
        // navigator as they are.
        Bundle bundle = getIntent().getExtras();
        ImFragmentNavigator.getInstance().init(this, bundle,
                new ImFragmentNavigator.StackEmptyListener() {
                    @Override
                    public void onStackEmpty() {
                        MyMessageActivity.this.finish();
                    }
                });
    }

    @Override
    public void onDestroy() {
        ImFragmentNavigator.noOp();
        super.onDestroy();
    }
}
