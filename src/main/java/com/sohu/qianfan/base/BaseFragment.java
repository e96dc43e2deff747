/*
 * Base fragment that relays its lifecycle callbacks to a list of BaseLifecycleDelegate objects and
 * runs loadData at most once per created view. onAttach stores the host as a BaseActivity and
 * gives the delegates the activity and this fragment. onViewCreated runs initView, bindListeners
 * and the delegates' view hooks before marking the view created. onActivityCreated then tries the
 * lazy load and runs initData and initPresenter, each followed by the matching delegate hook.
 * Value lookups, result callbacks and events go to the host only when it is a
 * BaseFragmentActivity; otherwise they do nothing or return null or false.
 */
package com.sohu.qianfan.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.runtime.Event;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements ValueStore {

    /**
     * Set in onAttach by casting the context, so a host that is not a BaseActivity throws
     * ClassCastException there.
     */
    public BaseActivity activity;
    /**
     * Created on the first addListener call and null until then, which every relay loop checks.
     * Delegates are called in the order they were added.
     */
    public List<BaseLifecycleDelegate> listeners;
    //fragment view 是否已加载
    public boolean viewCreated = false;
    //fragment lazy模式下是否已加载数据
    public boolean lazyLoaded = false;

    public boolean isLazyLoadEnabled(){
        return false;
    }

    //视图已创建后，首次满足getUserVisibleHint()时触发一次
    public void loadData(){

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onViewCreated finishes; tryLazyLoad then returns at once and the
        // load waits for onActivityCreated or a later hint. Delegates hear the new hint only after
        // the load attempt.
        tryLazyLoad();
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onVisibilityChanged(isVisibleToUser);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lazy load is tried both here and from setUserVisibleHint. lazyLoaded keeps loadData to one run per
        // view.
        tryLazyLoad();
        // initData, initPresenter and the delegates' onCreate run in this fixed order, so each
        // delegate hook runs after the fragment's own matching step.
        initData();
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onInitData();
            }
        }
        initPresenter();
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onInitPresenter();
            }
        }
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                // Delegates receive the saved state here, as well as in onRestoreInstanceState
                // from onCreate.
                delegate.onCreate(savedInstanceState);
            }
        }
    }

    /**
     * Runs loadData only when the view exists, getUserVisibleHint() is true and nothing has loaded yet. The flag
     * is set after loadData returns, so a loadData that throws is retried on the next call.
     */
    public final void tryLazyLoad(){
        if(!viewCreated){
            return;
        }
        // Example: with the view created and the hint false, nothing happens. When the hint turns
        // true, loadData runs and lazyLoaded becomes true. Later hint changes then load nothing
        // until onDestroyView clears the flag.
        if(getUserVisibleHint() && !lazyLoaded){
            loadData();
            lazyLoaded = true;
        }
    }

    public void initPresenter() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void addListener(BaseLifecycleDelegate delegate){
        if(listeners == null){
            listeners = new ArrayList<>();
        }
        // Duplicates are not filtered, so a delegate added twice receives each callback twice. If
        // the host is already known, the delegate gets it at once; otherwise onAttach supplies it
        // later. setFragment is called only from onAttach.
        listeners.add(delegate);
        if(activity != null && activity instanceof BaseFragmentActivity){
            delegate.setActivity((BaseFragmentActivity) activity);
        }

    }

    public boolean removeListener(BaseLifecycleDelegate delegate){
        if(listeners == null){
            return false;
        }
        // The delegate's activity is cleared even when it was never in the list. The return value
        // tells whether it was actually removed.
        delegate.activity = null;
        return listeners.remove(delegate);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onAttach(context);
                // Delegates added before attach get both the activity and the fragment here.
                // Delegates added afterwards get only the activity, from addListener.
                if(context instanceof BaseFragmentActivity){
                    delegate.setActivity((BaseFragmentActivity) context);
                    delegate.setFragment(this);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    public void initData(){

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onReload();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onShow();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onLoadData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onPause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags makes the next view of this same fragment instance eligible for a
        // fresh loadData.
        viewCreated = false;
        lazyLoaded = false;
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onDestroyView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onDestroy();
            }
        }
    }

    public void registerActivityListener(BaseFragmentActivity.ResultCallback processor){
        // Does nothing unless the host is a BaseFragmentActivity, which includes the time before
        // onAttach, when activity is still null.
        BaseActivity activity = this.activity;
        if(activity instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) activity).addResultCallback(processor);
        }
    }

    public void unregisterActivityListener(BaseFragmentActivity.ResultCallback processor){
        BaseActivity activity = this.activity;
        if(activity instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) activity).removeResultCallback(processor);
        }
    }

    @Override
    public Object getValue(int key) {
        // Returns null without a BaseFragmentActivity host, just as setValue then returns false
        // and stores nothing.
        if(activity instanceof BaseFragmentActivity){
            return ((BaseFragmentActivity) activity).getValue(key);
        }
        return null;
    }

    @Override
    public boolean setValue(int key, Object value) {
        if(activity instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) activity).setValue(key, value);
            return true;
        }
        return false;
    }

    public void postEvent(final Event event) {
        if (activity instanceof BaseFragmentActivity) {
            // On the main thread the event is posted right away; from any other thread it goes
            // through runOnUiThread, so the host's postEvent always runs on the UI thread. The
            // event is dropped when the host is not a BaseFragmentActivity.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ((BaseFragmentActivity) activity).postEvent(event);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseFragmentActivity) activity).postEvent(event);
                    }
                });
            }
        }
    }

    public void postTaggedEvent(final String tag,final Event event) {
        if (activity instanceof BaseFragmentActivity) {
            // Same threading rule as postEvent, with the tag passed through.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ((BaseFragmentActivity) activity).postTaggedEvent(tag,event);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseFragmentActivity) activity).postTaggedEvent(tag,event);
                    }
                });
            }
        }
    }

    /**
     * 发送只带事件码的Event
     */
    public void postCode(int event) {
        postEvent(new Event(event));
    }

    /**
     * 发送带数据的Event
     */
    public void postCodeWithData(int event, Object data) {
        postEvent(new Event(event, data));
    }

    public void initView(View view) {
    }

    /**
     * Sets the views' listeners; runs right after initView.
     */
    protected void bindListeners() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindListeners();
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onViewCreated(view);
            }
        }
        if(listeners != null){
            for(BaseLifecycleDelegate delegate : listeners) {
                delegate.onViewStateRestored(view, savedInstanceState);
                // With its views, a delegate binds its listeners, as an activity's delegates do (onDetach).
                delegate.onDetach();
            }
        }
        // Set last, so a visibility hint that arrives while the hooks above run cannot trigger
        // loadData too early. onActivityCreated, which follows, makes the first attempt.
        viewCreated = true;
    }



    public Object getExtra(String key) {
        // Throws NullPointerException when the fragment is detached, because getActivity returns
        // null, or when the intent carries no extras, because getExtras returns null.
        return this.getActivity().getIntent().getExtras().get(key);
    }

}
