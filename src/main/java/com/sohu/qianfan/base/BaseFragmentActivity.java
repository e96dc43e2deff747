/*
 * Base activity that gives screens a fixed setup order, a small in-process event bus, an int-keyed
 * value store and a list of lifecycle delegates. Either setContentView overload runs findView,
 * initViews and initData, then tells each delegate the views exist; setupTabs runs later, from
 * onPostCreate. Events go through dispatchEvent, which moves to the UI thread and delivers tagged
 * events only to callbacks registered under those tags, and untagged events to the global list.
 * Back presses and activity results walk the added fragments and their children before the
 * delegates see them, and the other lifecycle callbacks reach each delegate after the activity's
 * own super call. Setting hideKeyboardOnTouch makes a touch down outside a focused EditText close
 * the soft keyboard.
 */
package com.sohu.qianfan.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.runtime.Event;
import app.runtime.ThemeResources;

public class BaseFragmentActivity extends BaseActivity implements ValueStore {

    /**
     * addResultCallback puts every callback here, tagged or not, so a callback registered under
     * tag "a" still receives all untagged events. Being copy-on-write, the list can be changed by
     * a callback while an untagged event is being delivered.
     */
    public List<ResultCallback> resultCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Tag to the callbacks registered under it; read only for events that carry at least one tag.
     */
    public Map<String, ArrayList<ResultCallback>> tagCallbacks = new HashMap<>();

    /**
     * Stays null until the first addLifecycleListener, which is why every forwarding method checks
     * it for null first.
     */
    public List<BaseLifecycleDelegate> lifecycleListeners;

    /**
     * Storage behind setValue/getValue; putting an existing key replaces its value, and an unknown
     * key reads back as null.
     */
    public SparseArray values = new SparseArray();

    /**
     * setContentView 之后调用，子类在此初始化视图
     */
    public void initViews() {
    }

    /**
     * Gets the window's decor view right after either setContentView overload, before initViews.
     */
    public void findView(View root) {

    }

    /**
     * 在 initViews 之后调用，子类在此初始化数据
     */
    public void initData() {
    }

    /**
     * Runs once onCreate has finished (from onPostCreate), so a screen builds its tabs after it has
     * read its intent.
     */
    public void setupTabs() {
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupTabs();
    }

    /**
     * 事件回调
     */
    public interface ResultCallback {
        void onEvent(Event event);
    }

    // 软键盘点击之外的地方需要隐藏键盘
    public boolean hideKeyboardOnTouch = false;

    public void setHideKeyboardOnTouch(boolean hideKeyboardOnTouch) {
        this.hideKeyboardOnTouch = hideKeyboardOnTouch;
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its bounds in
     * window coordinates; a null or non-EditText focus gives false, so the keyboard is left alone.
     * The comparisons are strict, so for a field at left 100, width 300, a touch at x = 100 or x =
     * 400 counts as outside.
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击在编辑框内
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    public boolean hideKeyboardIfNeeded(MotionEvent event) {
        boolean isHide = false;
        // Only ACTION_DOWN is checked, so one gesture can close the keyboard at most once, at its
        // start.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                // v is non-null here because isTouchOutside returns true only for an EditText; a
                // view with no window token is skipped.
                if (v.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    isHide = imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        }
        return isHide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result is ignored and the event always continues to super, so the touch still
        // reaches the views under it.
        if (hideKeyboardOnTouch) {
            // 隐藏键盘
            hideKeyboardIfNeeded(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean setValue(int key, Object value) {
        values.put(key, value);
        // Always reports success.
        return true;
    }

    @Override
    public Object getValue(int key) {
        return values.get(key);
    }

    /**
     * 返回指定参数
     */
    public Object getIntentExtra(String name) {
        // Null when there is no intent, no extras or no such key.
        if (null != getIntent() && null != getIntent().getExtras()) {
            return getIntent().getExtras().get(name);
        }
        return null;
    }

    /**
     * 添加事件回调监听
     */
    public void addResultCallback(ResultCallback callback) {
        this.addResultCallback(callback, null);
    }

    /**
     * A null or empty tag registers the callback only in the global list. A non-empty tag also
     * adds it once to that tag's list, created on first use, and the same callback may sit under
     * several tags.
     */
    public void addResultCallback(ResultCallback callback, String tag) {
        if (!resultCallbacks.contains(callback)) {
            resultCallbacks.add(callback);
        }
        if (!TextUtils.isEmpty(tag)) {
            ArrayList<ResultCallback> arrayList;
            if (tagCallbacks.containsKey(tag)) {
                arrayList = tagCallbacks.get(tag);
            } else {
                arrayList = new ArrayList<>();
                tagCallbacks.put(tag, arrayList);
            }
            if (!arrayList.contains(callback)) {
                arrayList.add(callback);
            }
        }
    }

    /**
     * The same delegate can be added twice; it is bound to this activity at once, so delegates
     * added after onCreate still get their activity.
     */
    public void addLifecycleListener(BaseLifecycleDelegate callback) {
        if (null == lifecycleListeners) {
            lifecycleListeners = new ArrayList<>();
        }
        lifecycleListeners.add(callback);
        callback.setActivity(this);
    }

    /**
     * The tag is added to the event itself, so it goes only to callbacks under this tag and under
     * any tags it already had.
     */
    public void postTaggedEvent(String tag, Event event) {
        event.addTag(tag);
        dispatchEvent(event);
    }

    /**
     * Hands an older Message2 on as an Event: its what, arg1, flag, payload and tags carry over.
     */
    public void dispatchMessage(Message2 message) {
        Event event = new Event(message.what, message.obj);
        event.arg1 = message.arg1;
        // arg1 is copied into both arg1 and value.
        event.value = message.arg1;
        event.flag = message.flag;
        event.tags = message.tags;
        dispatchEvent(event);
    }

    /**
     * Only adds the tag to the message; nothing is dispatched.
     */
    public void tagMessage(String tag, Message2 message) {
        message.addTag(tag);
    }

    /**
     * 移除响应的监听
     */
    public void removeResultCallback(ResultCallback callback) {
        // Also drops it from the first tag list found to contain it, then stops scanning.
        resultCallbacks.remove(callback);
        for (String key : tagCallbacks.keySet()) {
            if (tagCallbacks.get(key).contains(callback)) {
                tagCallbacks.get(key).remove(callback);
                break;
            }
        }
    }

    public boolean removeLifecycleListener(BaseLifecycleDelegate callback) {
        if (null == lifecycleListeners) {
            return false;
        }
        // Detaches the delegate from this activity even when it was never in the list; false means
        // no listener was ever added or this one was absent.
        callback.activity = null;
        return lifecycleListeners.remove(callback);
    }

    /**
     * 在主线程派发事件
     */
    public void postEvent(Event event) {
        dispatchEvent(event);
    }

    /**
     * 事件分发：带 tag 的事件只发给对应 tag 的回调，否则发给全部回调
     */
    public final void dispatchEvent(final Event event) {
        // runOnUiThread runs the block straight away when called on the main thread and posts it
        // otherwise, so callers on the main thread get synchronous delivery.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With tags ["a","b"], a callback registered under both receives the event twice,
                // and a tag with no registrations is skipped; untagged events go to every callback
                // in the global list.
                if (null != event.tags && event.tags.size() != 0) {
                    for (String tag : event.tags) {
                        if (tagCallbacks.containsKey(tag)) {
                            for (BaseFragmentActivity.ResultCallback callback : tagCallbacks.get(tag)) {
                                callback.onEvent(event);
                            }
                        }
                    }
                } else {
                    for (BaseFragmentActivity.ResultCallback callback : resultCallbacks) {
                        callback.onEvent(event);
                    }
                }
            }
        });
    }

    /**
     * 事件分发
     */
    public void dispatchEvent(int event) {
        postEvent(new Event(event));
    }

    /**
     * 事件分发
     */
    public void dispatchEvent(int event, Object object) {
        postEvent(new Event(event, object));
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean consumed = false;
        if (fragments == null) {
            super.onBackPressed();
            return;
        }

        // The first top-level fragment whose subtree consumes the press stops the loop.
        for (Fragment fragment : fragments) {
            // Fragments not added are skipped together with their children.
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            consumed = dispatchBackPressed(fragment);
            if (consumed) {
                break;
            }
        }
        // Delegates are asked only when no fragment consumed it; the first one returning true ends
        // handling without the default back action.
        if (!consumed) {
            if (null != lifecycleListeners) {
                for (BaseLifecycleDelegate listener : lifecycleListeners) {
                    if (listener.handleBackPressed()) {
                        return;
                    }
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * 派发点击后退
     */
    public final boolean dispatchBackPressed(Fragment fragment) {
        // Children are asked before the fragment itself, depth first, stopping at the first child
        // subtree that consumes.
        List<Fragment> innerFragments = fragment.getChildFragmentManager().getFragments();
        boolean consumed = false;
        if (innerFragments != null) {
            for (Fragment innerFragment : innerFragments) {
                if (innerFragment == null || !innerFragment.isAdded()) {
                    continue;
                }
                consumed = dispatchBackPressed(innerFragment);
                if (consumed) {
                    break;
                }
            }
        }
        // If no child consumed, a BaseFragment's isLazyLoadEnabled result decides; any other
        // fragment type reports false.
        if (!consumed && fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).isLazyLoadEnabled();
        }
        return consumed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every added fragment, and its nested children, gets the result whatever the
        // requestCode. Delegates get it after all fragments.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                fragment = fragments.get(i);
                if (fragment == null || !fragment.isAdded()) {
                    continue;
                }
                dispatchActivityResult(fragment, requestCode, resultCode, data);
            }
        }
        if (null != lifecycleListeners) {
            for (BaseLifecycleDelegate lifecycleListener : lifecycleListeners) {
                lifecycleListener.onActivityResult4(requestCode, resultCode, data);
            }
        }

    }

    /**
     * 派发 onActivityResult
     */
    public final void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // The parent gets the result before its children, and each added child's subtree is
        // handled in list order.
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> innerFragments = fragment.getChildFragmentManager().getFragments();
        if (innerFragments != null) {
            for (int i = 0; i < innerFragments.size(); i++) {
                Fragment innerFragment = innerFragments.get(i);
                if (innerFragment == null || !innerFragment.isAdded()) {
                    continue;
                }
                dispatchActivityResult(innerFragment, requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before any delegate sees onCreate.
        ThemeResources.getInstance().applyGrayscale(this);
        // Reaches only delegates registered before this point; each is bound again and handed the
        // saved state, which may be null.
        if (null != lifecycleListeners) {
            for (BaseLifecycleDelegate lifecycleListener : lifecycleListeners) {
                lifecycleListener.setActivity(this);
                lifecycleListener.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Because the hooks run inside setContentView, calling it a second time runs findView,
        // initViews, initData and the delegate calls again.
        findView(getWindow().getDecorView());
        initViews();
        initData();
        if (null != lifecycleListeners) {
            for (BaseLifecycleDelegate listener : lifecycleListeners) {
                // Each delegate gets onViewCreated, onStart4 and onDetach in that order before the
                // next delegate starts.
                listener.onViewCreated(getWindow().getDecorView());
                listener.onStart4();
                listener.onDetach();
            }
        }
    }

    @Override
    public void setContentView(View view) {
        // Same sequence as the layout-id overload.
        super.setContentView(view);
        findView(getWindow().getDecorView());
        initViews();
        initData();
        if (null != lifecycleListeners) {
            for (BaseLifecycleDelegate listener : lifecycleListeners) {
                listener.onViewCreated(getWindow().getDecorView());
                listener.onStart4();
                listener.onDetach();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Delegates see the new intent after super, in registration order.
        if (null != lifecycleListeners) {
            for (BaseLifecycleDelegate listener : lifecycleListeners) {
                listener.onNewIntent2(intent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each activity lifecycle callback from here on forwards to one delegate method after
        // super: onStart to onShow, onStop to onLoadData, onRestart to onDestroyView, onResume to
        // onReload, onPause to onDestroy5, onDestroy to onPause4.
        if (null != lifecycleListeners) {
            for (BaseLifecycleDelegate listener : lifecycleListeners) {
                listener.onShow();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != lifecycleListeners) {
            for (BaseLifecycleDelegate listener : lifecycleListeners) {
                listener.onLoadData();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (null != lifecycleListeners) {
            for (BaseLifecycleDelegate listener : lifecycleListeners) {
                listener.onDestroyView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != lifecycleListeners) {
            for (BaseLifecycleDelegate listener : lifecycleListeners) {
                listener.onReload();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != lifecycleListeners) {
            for (BaseLifecycleDelegate listener : lifecycleListeners) {
                listener.onDestroy5();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != lifecycleListeners) {
            for (BaseLifecycleDelegate lifecycleListener : lifecycleListeners) {
                lifecycleListener.onPause4();
            }
        }
    }
}
